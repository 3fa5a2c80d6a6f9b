/*
 * Cuts a face-shaped patch out of the source bitmap for each face and trims it to its visible
 * pixels. The mask image is drawn rotated and scaled about the face's coordinates onto a blank
 * layer. The source is then composited into that layer with SRC_IN and a blurred edge, and
 * trimBitmap crops the result to its non-transparent bounding box. runCropMethod builds one crop
 * per face in list order, so crop i belongs to faces.get(i), and setResultBitmap writes a bitmap
 * back onto a face by that same index.
 */
package com.qualeNor.faceeditor;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * orgBitmap, mask and faces must be non-null before runCropMethod is called.
 */
public class WEDAPPS_CloningHandler {


    Bitmap orgBitmap;
    List<WEDAPPS_Face> faces;

    Bitmap mask;
    /**
     * Rebuilt from scratch on each runCropMethod call, in the same order as faces.
     */
    List<Bitmap> cropBitmapsList;
    /**
     * Holds only the most recent crop, because each loop pass overwrites it.
     */
    Bitmap cropBitmap;

    public List<WEDAPPS_Face> getFaces() {
        return faces;
    }

    public WEDAPPS_CloningHandler() {

    }
    public List<Bitmap> getCropBitmapsList() {
        return cropBitmapsList;
    }
    public void runCropMethod() {
        cropBitmapsList = new ArrayList<>();
        for (WEDAPPS_Face faceTemp : faces) {
            cropBitmap = getCropBitmap(faceTemp);
            cropBitmapsList.add(cropBitmap);
        }
    }

    public Bitmap getCropBitmap(WEDAPPS_Face faceTemp) {
        //copy of the original bitmap
        Bitmap orgOutBitmapCopy = Bitmap.createBitmap(orgBitmap.getWidth(), orgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the original into a fresh ARGB_8888 bitmap so that it can serve as the composite
        // source.
        Canvas canvasClip = new Canvas(orgOutBitmapCopy);
        canvasClip.drawBitmap(orgBitmap, 0, 0, null);
        //Paint for clipping shape
        Paint paintClip = new Paint();
        //keep only the source pixels inside the mask
        paintClip.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //clip bitmap extra edge blur
        paintClip.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));

        //ClipBitmapCopy
        Bitmap clipOutBitmapCopy = Bitmap.createBitmap(orgBitmap.getWidth(), orgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasClipCopy = new Canvas(clipOutBitmapCopy);
        canvasClipCopy.save();
        // Rotation and scale both pivot on the face point, and the mask is centred there by
        // offsetting half its size; a 200x100 mask at (300,400) is drawn from (200,350) before the
        // transform applies.
        canvasClipCopy.rotate(faceTemp.angle, faceTemp.getCoordx(), faceTemp.getCoordy());
        canvasClipCopy.scale(faceTemp.scaleFactorX, faceTemp.scaleFactorY, faceTemp.getCoordx(), faceTemp.getCoordy());
        canvasClipCopy.drawBitmap(mask, faceTemp.getCoordx() - mask.getWidth() * 0.5f, faceTemp.getCoordy() - mask.getHeight() * 0.5f, null);

        // Restoring first draws the source untransformed and pixel-aligned with the original,
        // while SRC_IN keeps it only where the transformed mask has alpha.
        canvasClipCopy.restore();
        canvasClipCopy.drawBitmap(orgOutBitmapCopy, 0, 0, paintClip);

        return trimBitmap(clipOutBitmapCopy);
    }

    public Bitmap trimBitmap(Bitmap bmp) {

        Log.i("tag ", "saveBitmap start ");
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Log.i("size", "before transBitmap size is width " + bmp.getWidth() + " height " + bmp.getHeight());

        //height start
        int top = 0;
        // Finds the first row holding any pixel whose ARGB value is non-zero, meaning not fully
        // transparent black; the later scans do the same for the other three edges.
        findTop:
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                if (bmp.getPixel(j, i) != 0) {
                    top = i;
                    break findTop;
                }
            }
        }

        //height end
        int bottom = 0;
        findBottom:
        for (int i = height - 1; i >= 0; i--) {
            for (int j = 0; j < width; j++) {
                if (bmp.getPixel(j, i) != 0) {
                    bottom = i;
                    break findBottom;
                }
            }
        }

        //width left start
        int left = 0;
        findLeft:
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                if (bmp.getPixel(i, j) != 0) {
                    left = i;
                    break findLeft;
                }
            }
        }

        //width right end
        int right = -1;
        findRight:
        for (int i = width - 1; i >= 0; i--) {
            for (int j = 0; j < height; j++) {
                if (bmp.getPixel(i, j) != 0) {
                    right = i;
                    break findRight;
                }
            }
        }

        // Bounds are inclusive, so left 10 and right 19 give a width of 10.
        int clipWidth = right - left + 1;

        // A fully transparent bitmap leaves left at 0 and right at -1, so this returns null;
        // callers must handle null entries.
        if (clipWidth > 0) {
            Log.d("Tag", "bitmap is not null" + clipWidth);
            // The height is likewise inclusive, and a null matrix makes this a plain sub-region
            // copy.
            return Bitmap.createBitmap(bmp, left, top, clipWidth, bottom - top + 1, null, false);

        } else {
            Log.d("Tag", "bitmap is null");
            return null;

        }


    }


    /**
     * The index must be valid for faces, since List.get throws otherwise.
     */
    public void setResultBitmap(Bitmap bitmap, int index) {
        faces.get(index).faceBitmap = bitmap;
    }


}
