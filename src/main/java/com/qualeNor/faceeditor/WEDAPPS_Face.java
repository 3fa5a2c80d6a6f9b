package com.qualeNor.faceeditor;

import android.graphics.Bitmap;

/**
 * One face marker on the photo: its centre in the photo's pixels, its turn in degrees and its
 * scale. WEDAPPS_CloningHandler cuts the face out under it and keeps the cut-out in faceBitmap.
 */
public class WEDAPPS_Face {
    /**
     * The mode the sticker editor is opened with from the face crop screen.
     */
    public static final int FACE_CROP_VIEW = 1;
    float x, y;
    public float angle;
    public float scaleFactorX = 1, scaleFactorY = 1;
    public Bitmap faceBitmap;

    public WEDAPPS_Face(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getCoordx() {
        return x;
    }

    public float getCoordy() {
        return y;
    }

    /**
     * The bottom right corner of a marker of the given size around this face, scaled and turned
     * with it, in the photo's pixels. The scale handle is drawn and touched there.
     */
    float[] corner(Bitmap boundry) {
        double r = Math.toRadians(angle);
        float dx = boundry.getWidth() * 0.5f * scaleFactorX;
        float dy = boundry.getHeight() * 0.5f * scaleFactorY;
        return new float[]{(float) (x + dx * Math.cos(r) - dy * Math.sin(r)),
                (float) (y + dx * Math.sin(r) + dy * Math.cos(r))};
    }
}
