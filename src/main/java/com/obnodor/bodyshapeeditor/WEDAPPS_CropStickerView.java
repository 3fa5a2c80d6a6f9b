package com.obnodor.bodyshapeeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The sticker editor of the face crop screen: a saved crop drawn centred over its background,
 * cleaned up with the eraser, the splash and the light, turned and flipped, then written back to
 * its file. Each edit changes the crop's pixels and can be undone; a turn or flip stays pending,
 * drawn but not in the pixels, until it is kept or dropped.
 */
public class WEDAPPS_CropStickerView extends View {
    /**
     * The background: 0 the repeat pattern, 1 black, 2 white.
     */
    public int backgroundStyle;
    /**
     * The pending clockwise turn: 0, 90, 180 or 270.
     */
    public int angle;
    /**
     * True while a turn or flip is pending.
     */
    public boolean orientationPending;
    Bitmap bitmap;
    String path;
    int width, height;
    boolean mirrorX, mirrorY, splash, erasing;
    int seekWidth, offsetY, colorSimilarity;
    ArrayList<Bitmap> undo = new ArrayList<>(), redo = new ArrayList<>();
    float lastX, lastY, cursorX, cursorY;
    Paint pattern = new Paint(), cursor = new Paint();

    /**
     * width and height are the editor's; they follow its size once it is laid out. mode is
     * WEDAPPS_Face.FACE_CROP_VIEW, the one mode the editor is opened in.
     */
    public WEDAPPS_CropStickerView(Context context, Bitmap bitmap, String path, int width, int height, int mode) {
        super(context);
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.path = path;
        this.width = width;
        this.height = height;
        pattern.setShader(new BitmapShader(BitmapFactory.decodeResource(getResources(), R.drawable.repeat),
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        cursor.setStyle(Paint.Style.STROKE);
        cursor.setStrokeWidth(3);
        cursor.setColor(Color.parseColor("#ef6c00"));
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * 0 takes in only the tapped colour, 2000 every colour.
     */
    public void setColorSmilarity(int similarity) {
        colorSimilarity = similarity;
    }

    public void setSeekWidth(int width) {
        seekWidth = width;
    }

    /**
     * The next tap erases the tapped colour instead of a stroke.
     */
    public void setSplash() {
        splash = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
    }

    /**
     * The crop shrinks to fit the editor when it is larger.
     */
    float fit() {
        return Math.min(1f, Math.min(width, height) / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
    }

    /**
     * From the crop's pixels to the screen: flipped, turned, fitted and centred.
     */
    Matrix shown() {
        Matrix matrix = new Matrix();
        matrix.postTranslate(-bitmap.getWidth() * 0.5f, -bitmap.getHeight() * 0.5f);
        matrix.postScale(mirrorY ? -1 : 1, mirrorX ? -1 : 1);
        matrix.postRotate(angle);
        matrix.postScale(fit(), fit());
        matrix.postTranslate(width * 0.5f, height * 0.5f);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (backgroundStyle == 1)
            canvas.drawColor(Color.BLACK);
        else if (backgroundStyle == 2)
            canvas.drawColor(Color.WHITE);
        else
            canvas.drawPaint(pattern);
        canvas.drawBitmap(bitmap, shown(), null);
        if (erasing)
            canvas.drawCircle(cursorX, cursorY, seekWidth * 0.5f, cursor);
    }

    /**
     * A drag erases along the cursor, offsetY above the finger; after setSplash a tap clears the
     * tapped colour.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        cursorX = event.getX();
        cursorY = event.getY() - (splash ? 0 : offsetY);
        float[] point = {cursorX, cursorY};
        Matrix toCrop = new Matrix();
        shown().invert(toCrop);
        toCrop.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (splash) {
                    splash = false;
                    splash((int) point[0], (int) point[1]);
                    break;
                }
                remember();
                erasing = true;
                erase(point[0], point[1], point[0], point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (erasing)
                    erase(lastX, lastY, point[0], point[1]);
                break;
            case MotionEvent.ACTION_UP:
                erasing = false;
                break;
        }
        lastX = point[0];
        lastY = point[1];
        invalidate();
        return true;
    }

    int[] pixels() {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    void setPixels(int[] pixels) {
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Clears the crop's pixels within half the eraser width of the stroke from (x0, y0) to
     * (x1, y1), given in the crop's pixels.
     */
    void erase(float x0, float y0, float x1, float y1) {
        float radius = seekWidth * 0.5f / fit();
        int left = Math.max(0, (int) (Math.min(x0, x1) - radius));
        int top = Math.max(0, (int) (Math.min(y0, y1) - radius));
        int right = Math.min(bitmap.getWidth(), (int) Math.ceil(Math.max(x0, x1) + radius));
        int bottom = Math.min(bitmap.getHeight(), (int) Math.ceil(Math.max(y0, y1) + radius));
        if (right <= left || bottom <= top)
            return;
        int w = right - left;
        int[] pixels = new int[w * (bottom - top)];
        bitmap.getPixels(pixels, 0, w, left, top, w, bottom - top);
        float dx = x1 - x0, dy = y1 - y0, length = dx * dx + dy * dy;
        for (int y = top; y < bottom; y++)
            for (int x = left; x < right; x++) {
                float px = x + 0.5f - x0, py = y + 0.5f - y0;
                float t = length == 0 ? 0 : Math.max(0, Math.min(1, (px * dx + py * dy) / length));
                if (Math.hypot(px - t * dx, py - t * dy) <= radius)
                    pixels[(y - top) * w + x - left] = 0;
            }
        bitmap.setPixels(pixels, 0, w, left, top, w, bottom - top);
    }

    /**
     * Clears every pixel whose colour, alpha included, lies within colorSimilarity of the pixel
     * at (x, y); the distance of black to white, alpha included, counts as 2000.
     */
    void splash(int x, int y) {
        if (x < 0 || y < 0 || x >= bitmap.getWidth() || y >= bitmap.getHeight())
            return;
        remember();
        int tapped = bitmap.getPixel(x, y);
        int[] pixels = pixels();
        for (int i = 0; i < pixels.length; i++) {
            int a = Color.alpha(pixels[i]) - Color.alpha(tapped), r = Color.red(pixels[i]) - Color.red(tapped);
            int g = Color.green(pixels[i]) - Color.green(tapped), b = Color.blue(pixels[i]) - Color.blue(tapped);
            if (Math.sqrt(a * a + r * r + g * g + b * b) * 2000 / 510 <= colorSimilarity)
                pixels[i] = 0;
        }
        setPixels(pixels);
    }

    /**
     * Lightens the crop one step: each colour channel goes a fifth of the way to white.
     */
    public void lighten() {
        remember();
        int[] pixels = pixels();
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = Color.argb(Color.alpha(c), Color.red(c) + (255 - Color.red(c)) / 5,
                    Color.green(c) + (255 - Color.green(c)) / 5, Color.blue(c) + (255 - Color.blue(c)) / 5);
        }
        setPixels(pixels);
        invalidate();
    }

    /**
     * Keeps the crop as it is before an edit, for undo; an edit ends what redo could bring back.
     */
    void remember() {
        undo.add(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        redo.clear();
    }

    public void undoLastPath() {
        if (undo.isEmpty())
            return;
        redo.add(bitmap);
        bitmap = undo.remove(undo.size() - 1);
        invalidate();
    }

    public void redoLastPath() {
        if (redo.isEmpty())
            return;
        undo.add(bitmap);
        bitmap = redo.remove(redo.size() - 1);
        invalidate();
    }

    public void rotateImageClockWise() {
        angle = (angle + 90) % 360;
        orientationPending = true;
        invalidate();
    }

    public void rotateImageAntiClockWise() {
        angle = (angle + 270) % 360;
        orientationPending = true;
        invalidate();
    }

    /**
     * Flips the crop top to bottom, in its own unturned axes.
     */
    public void setMirrorX() {
        mirrorX = !mirrorX;
        orientationPending = true;
        invalidate();
    }

    /**
     * Flips the crop left to right, in its own unturned axes.
     */
    public void setMirrorY() {
        mirrorY = !mirrorY;
        orientationPending = true;
        invalidate();
    }

    /**
     * The crop as it shows: flipped, then turned, pixel for pixel.
     */
    Bitmap oriented() {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        boolean turned = angle % 180 != 0;
        int outWidth = turned ? h : w;
        int[] in = pixels(), out = new int[in.length];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int fx = mirrorY ? w - 1 - x : x, fy = mirrorX ? h - 1 - y : y;
                int tx = angle == 90 ? h - 1 - fy : angle == 180 ? w - 1 - fx : angle == 270 ? fy : fx;
                int ty = angle == 90 ? fx : angle == 180 ? h - 1 - fy : angle == 270 ? w - 1 - fx : fy;
                out[ty * outWidth + tx] = in[y * w + x];
            }
        Bitmap result = Bitmap.createBitmap(outWidth, turned ? w : h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, outWidth, 0, 0, outWidth, turned ? w : h);
        return result;
    }

    /**
     * keep puts a pending turn or flip into the crop's pixels; either way none is pending after.
     */
    public void saveAfterOrientation(boolean keep) {
        if (keep && orientationPending) {
            remember();
            bitmap = oriented();
        }
        removeOrientation();
    }

    public void removeOrientation() {
        angle = 0;
        mirrorX = mirrorY = orientationPending = false;
        invalidate();
    }

    /**
     * Writes the crop as it shows, a pending turn or flip included, back to its file.
     */
    public void saveSticker() {
        ((WEDAPPS_FaceCropScreen) getContext()).refreshCroppedImages(oriented(), path);
    }
}
