package com.qualeNor.faceeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class WEDAPPS_FaceCropView extends View {
    public WEDAPPS_Image image;
    public List<WEDAPPS_Face> faceList = new ArrayList<>();
    public Object currentAction;
    public Bitmap boundry;

    public WEDAPPS_FaceCropView(Context context, WEDAPPS_Image image, int width, int height) {
        super(context);
        this.image = image;
    }

    public void setTouchedFaceToNext() {
    }

    public void getBitmapFromView(ImageView loading) {
    }
}
