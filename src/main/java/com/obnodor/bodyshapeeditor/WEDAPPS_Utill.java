package com.obnodor.bodyshapeeditor;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * Bitmaps and flags that the body editor screens hand to each other through static fields.
 */
public class WEDAPPS_Utill {
    /** The photo picked or shot in WEDAPPS_Editor_MainActivity, before cropping. */
    public static Bitmap selected;
    /** The cropped photo that the photo editor starts from. */
    public static Bitmap finalbmp;
    /** The sticker that the photo editor adds next. */
    public static Bitmap bmpsticker;
    /** The photo that the enhancer, orientation or effects screen hands back. */
    public static Bitmap edited_bitmap;
    public static boolean from_gallery, from_camera;
    /** Set with edited_bitmap; the photo editor's onResume shows that bitmap once and clears it. */
    public static boolean from_filter;

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
