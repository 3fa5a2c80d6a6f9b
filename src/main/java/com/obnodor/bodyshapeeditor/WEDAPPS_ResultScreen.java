package com.obnodor.bodyshapeeditor;

import android.app.Activity;

public class WEDAPPS_ResultScreen extends Activity {
}
