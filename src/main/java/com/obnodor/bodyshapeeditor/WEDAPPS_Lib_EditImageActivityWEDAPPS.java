package com.obnodor.bodyshapeeditor;

import android.app.Activity;
import android.graphics.Bitmap;

public class WEDAPPS_Lib_EditImageActivityWEDAPPS extends Activity {
    public static Bitmap photo;
}
