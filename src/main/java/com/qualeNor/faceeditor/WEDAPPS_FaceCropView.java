package com.qualeNor.faceeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.obnodor.bodyshapeeditor.R;
import com.obnodor.bodyshapeeditor.WEDAPPS_FaceCropScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Face marking on the photo of the face crop screen. A tap on the photo puts a marker there and
 * makes it the touched one; a drag that starts on a marker moves it; a drag from the handle at
 * the touched marker's corner scales and turns it. The crop cuts every marked face out.
 */
public class WEDAPPS_FaceCropView extends View {

    /**
     * Which marker the finger holds and whether it holds its handle. One object, shared with the
     * image, which draws the handle at the touched marker.
     */
    public static class Action {
        public WEDAPPS_Face touched;
        boolean scaling;
    }

    public WEDAPPS_Image image;
    public List<WEDAPPS_Face> faceList = new ArrayList<>();
    public Action currentAction = new Action();
    /**
     * The marker's outline; mask is the face shape cut out under it, of the same size.
     */
    public Bitmap boundry;
    Bitmap mask;
    float lastX, lastY;

    /**
     * width and height are the photo's. A marker is a third of its shorter side tall.
     */
    public WEDAPPS_FaceCropView(Context context, WEDAPPS_Image image, int width, int height) {
        super(context);
        this.image = image;
        Bitmap art = BitmapFactory.decodeResource(getResources(), R.drawable.face_boundry);
        int markerHeight = Math.min(width, height) / 3;
        int markerWidth = markerHeight * art.getWidth() / art.getHeight();
        boundry = Bitmap.createScaledBitmap(art, markerWidth, markerHeight, true);
        mask = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(getResources(), R.drawable.face_mask),
                markerWidth, markerHeight, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        image.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In the photo's pixels.
        float x = event.getX() - image.left(), y = event.getY() - image.top();
        WEDAPPS_Face touched = currentAction.touched;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float handleRadius = image.handle.getWidth() * 0.5f;
                currentAction.scaling = touched != null
                        && Math.hypot(x - touched.corner(boundry)[0], y - touched.corner(boundry)[1]) <= handleRadius;
                if (!currentAction.scaling) {
                    touched = faceAt(x, y);
                    if (touched == null && x >= 0 && y >= 0
                            && x < image.image.getWidth() && y < image.image.getHeight()) {
                        touched = new WEDAPPS_Face(x, y);
                        faceList.add(touched);
                    }
                    currentAction.touched = touched;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touched == null)
                    break;
                if (currentAction.scaling) {
                    if (x == touched.x && y == touched.y) {
                        // A step onto the centre would shrink the marker to nothing for good.
                        return true;
                    }
                    // The handle keeps its place on the marker: the marker grows with the
                    // handle's distance from the centre and turns with its direction.
                    float ratio = (float) (Math.hypot(x - touched.x, y - touched.y)
                            / Math.hypot(lastX - touched.x, lastY - touched.y));
                    touched.scaleFactorX *= ratio;
                    touched.scaleFactorY *= ratio;
                    touched.angle += (float) Math.toDegrees(Math.atan2(y - touched.y, x - touched.x)
                            - Math.atan2(lastY - touched.y, lastX - touched.x));
                } else {
                    touched.x += x - lastX;
                    touched.y += y - lastY;
                }
                break;
            case MotionEvent.ACTION_UP:
                currentAction.scaling = false;
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /**
     * The last drawn marker whose (scaled, turned) outline box holds the point, or null.
     */
    WEDAPPS_Face faceAt(float x, float y) {
        for (int i = faceList.size() - 1; i >= 0; i--) {
            WEDAPPS_Face face = faceList.get(i);
            double r = Math.toRadians(-face.angle);
            float dx = x - face.x, dy = y - face.y;
            double ux = (dx * Math.cos(r) - dy * Math.sin(r)) / face.scaleFactorX;
            double uy = (dx * Math.sin(r) + dy * Math.cos(r)) / face.scaleFactorY;
            if (Math.abs(ux) <= boundry.getWidth() * 0.5f && Math.abs(uy) <= boundry.getHeight() * 0.5f)
                return face;
        }
        return null;
    }

    public void setTouchedFaceToNext() {
        if (faceList.isEmpty())
            return;
        currentAction.touched = faceList.get(
                (faceList.indexOf(currentAction.touched) + 1) % faceList.size());
        invalidate();
    }

    /**
     * Cuts every marked face out of the photo on a worker thread while loading shows, then hands
     * each cut-out to the screen. A marker moved off the photo cuts out nothing and is skipped.
     *
     * @throws IllegalStateException when no face is marked
     */
    public void cropFaces(final ImageView loading) {
        if (faceList.isEmpty())
            throw new IllegalStateException("No face marker");
        final WEDAPPS_CloningHandler handler = new WEDAPPS_CloningHandler();
        handler.orgBitmap = image.originalImage;
        handler.mask = mask;
        handler.faces = new ArrayList<>(faceList);
        loading.setVisibility(VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.runCropMethod();
                loading.post(new Runnable() {
                    @Override
                    public void run() {
                        List<Bitmap> crops = handler.getCropBitmapsList();
                        for (int i = 0; i < crops.size(); i++) {
                            if (crops.get(i) == null)
                                continue;
                            handler.setResultBitmap(crops.get(i), i);
                            ((WEDAPPS_FaceCropScreen) getContext()).setBitmapInCroppedImages(crops.get(i));
                        }
                        loading.setVisibility(GONE);
                    }
                });
            }
        }).start();
    }
}
