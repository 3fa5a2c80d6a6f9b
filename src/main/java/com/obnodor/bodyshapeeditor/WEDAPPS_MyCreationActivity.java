package com.obnodor.bodyshapeeditor;

import android.app.Activity;

public class WEDAPPS_MyCreationActivity extends Activity {
}
