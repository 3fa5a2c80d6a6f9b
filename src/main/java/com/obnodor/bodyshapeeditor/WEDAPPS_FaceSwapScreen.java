package com.obnodor.bodyshapeeditor;

import android.app.Activity;
import android.graphics.Bitmap;

public class WEDAPPS_FaceSwapScreen extends Activity {
    public static Bitmap orgBitmap;
}
