package com.qualeNor.faceeditor;

import android.graphics.Bitmap;

public class WEDAPPS_Face {
    public static final int FACE_CROP_VIEW = 1;
    public float angle;
    public float scaleFactorX = 1, scaleFactorY = 1;
    public Bitmap faceBitmap;

    public float getCoordx() {
        return 0;
    }

    public float getCoordy() {
        return 0;
    }
}
