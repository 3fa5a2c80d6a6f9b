package com.qualeNor.faceeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.obnodor.bodyshapeeditor.R;

import java.util.List;

/**
 * The photo of the face crop screen, drawn unscaled and centred at (x, y), with a marker outline
 * over each face and the scale handle at the touched one. The face list, the current action and
 * the outline are the crop view's own objects, handed over by the screen.
 */
public class WEDAPPS_Image {
    /**
     * image is the photo drawn; originalImage the photo the faces are cut from. Markers are drawn
     * over the photo, never into it, so both are the same bitmap.
     */
    public Bitmap image, originalImage, boundry;
    float x, y;
    List<WEDAPPS_Face> faceList;
    WEDAPPS_FaceCropView.Action currentAction;
    Bitmap handle;

    public WEDAPPS_Image(Bitmap image, float x, float y, Context context) {
        this.image = image;
        originalImage = image;
        this.x = x;
        this.y = y;
        handle = BitmapFactory.decodeResource(context.getResources(), R.drawable.scale);
    }

    public void setFaceList(List<WEDAPPS_Face> faceList) {
        this.faceList = faceList;
    }

    public void setCurrentAction(WEDAPPS_FaceCropView.Action currentAction) {
        this.currentAction = currentAction;
    }

    public void setBoundry(Bitmap boundry) {
        this.boundry = boundry;
    }

    /**
     * Puts a new photo in place. The markers belong to the old photo's faces, so they go.
     */
    public void setImage(Bitmap image) {
        this.image = image;
        originalImage = image;
        faceList.clear();
        currentAction.touched = null;
    }

    float left() {
        return x - image.getWidth() * 0.5f;
    }

    float top() {
        return y - image.getHeight() * 0.5f;
    }

    void draw(Canvas canvas) {
        canvas.drawBitmap(image, left(), top(), null);
        canvas.save();
        canvas.translate(left(), top());
        for (WEDAPPS_Face face : faceList) {
            canvas.save();
            canvas.rotate(face.angle, face.x, face.y);
            canvas.scale(face.scaleFactorX, face.scaleFactorY, face.x, face.y);
            canvas.drawBitmap(boundry, face.x - boundry.getWidth() * 0.5f,
                    face.y - boundry.getHeight() * 0.5f, null);
            canvas.restore();
        }
        if (currentAction.touched != null) {
            float[] corner = currentAction.touched.corner(boundry);
            canvas.drawBitmap(handle, corner[0] - handle.getWidth() * 0.5f,
                    corner[1] - handle.getHeight() * 0.5f, null);
        }
        canvas.restore();
    }
}
