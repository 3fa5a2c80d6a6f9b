package com.obnodor.bodyshapeeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class WEDAPPS_CropStickerView extends View {
    public int value;
    public int angle;
    public boolean orientation;

    public WEDAPPS_CropStickerView(Context context, Bitmap bitmap, String path, int width, int height, int mode) {
        super(context);
    }

    public void setOffsetY(int offsetY) {
    }

    public void setColorSmilarity(int similarity) {
    }

    public void setSeekWidth(int width) {
    }

    public void setSplash() {
    }

    public void imageEffects() {
    }

    public void undoLastPath() {
    }

    public void redoLastPath() {
    }

    public void rotateImageClockWise() {
    }

    public void rotateImageAntiClockWise() {
    }

    public void setMirrorX() {
    }

    public void setMirrorY() {
    }

    public void saveAfterOrientation(boolean keep) {
    }

    public void removeOrientation() {
    }

    public void saveSticker() {
    }
}
