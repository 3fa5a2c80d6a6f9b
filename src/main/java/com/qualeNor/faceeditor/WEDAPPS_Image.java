package com.qualeNor.faceeditor;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public class WEDAPPS_Image {
    public Bitmap image, originalImage, boundry;

    public WEDAPPS_Image(Bitmap image, float x, float y, Context context) {
        this.image = image;
    }

    public void setFaceList(List<WEDAPPS_Face> faceList) {
    }

    public void setCurrentAction(Object currentAction) {
    }

    public void setBoundry(Bitmap boundry) {
    }

    public void setImage(Bitmap image) {
    }
}
