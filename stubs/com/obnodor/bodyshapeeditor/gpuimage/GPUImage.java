package com.obnodor.bodyshapeeditor.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for a GPU image renderer. The app never sets a filter on it, so rendering a bitmap
 * through it gives the same pixels back, as a copy.
 */
public class GPUImage {

    public GPUImage(Context context) {
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
