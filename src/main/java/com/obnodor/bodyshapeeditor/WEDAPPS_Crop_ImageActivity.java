package com.obnodor.bodyshapeeditor;

import android.app.Activity;

public class WEDAPPS_Crop_ImageActivity extends Activity {
}
