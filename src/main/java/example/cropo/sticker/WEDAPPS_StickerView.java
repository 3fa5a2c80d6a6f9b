package example.cropo.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.obnodor.bodyshapeeditor.R;

/**
 * One sticker over a photo. The view covers the photo; the sticker starts centred in it. A drag on
 * the sticker moves it, a drag on the handle at its bottom-right corner scales and turns it about
 * its centre, and a tap on the handle at its top-left corner deletes it. The frame and the handles
 * show only while the sticker is in edit. Touches outside the sticker go to the views beneath.
 */
public class WEDAPPS_StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(WEDAPPS_StickerView stickerView);

        void onTop(WEDAPPS_StickerView stickerView);
    }

    private static final int MODE_NONE = 0, MODE_DRAG = 1, MODE_ZOOM_ROTATE = 2;

    private Bitmap mBitmap;
    private final Bitmap deleteBitmap, resizeBitmap;
    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint();
    private boolean isInEdit, isPlaced;
    private OperationListener operationListener;
    private int mode = MODE_NONE;
    private float lastX, lastY;

    public WEDAPPS_StickerView(Context context) {
        super(context);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.close);
        resizeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scale);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        isPlaced = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Centres the sticker once the view has a size, scaled down to at most half of the view.
     */
    private void place() {
        if (mBitmap == null || isPlaced || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(1f, Math.min(getWidth() * 0.5f / mBitmap.getWidth(),
                getHeight() * 0.5f / mBitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) * 0.5f,
                (getHeight() - mBitmap.getHeight() * scale) * 0.5f);
        isPlaced = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /**
     * The sticker's corners on the view, clockwise from top-left: x0, y0, x1, y1, ...
     */
    private float[] corners() {
        float[] points = {0, 0, mBitmap.getWidth(), 0, mBitmap.getWidth(), mBitmap.getHeight(),
                0, mBitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, matrix, null);
        if (isInEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            canvas.drawBitmap(deleteBitmap, c[0] - deleteBitmap.getWidth() * 0.5f,
                    c[1] - deleteBitmap.getHeight() * 0.5f, null);
            canvas.drawBitmap(resizeBitmap, c[4] - resizeBitmap.getWidth() * 0.5f,
                    c[5] - resizeBitmap.getHeight() * 0.5f, null);
        }
    }

    private static boolean onHandle(Bitmap handle, float hx, float hy, float x, float y) {
        return Math.abs(x - hx) <= handle.getWidth() * 0.5f && Math.abs(y - hy) <= handle.getHeight() * 0.5f;
    }

    private boolean onSticker(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= mBitmap.getWidth() && point[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        float[] c = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isInEdit && onHandle(deleteBitmap, c[0], c[1], x, y)) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                if (isInEdit && onHandle(resizeBitmap, c[4], c[5], x, y)) {
                    mode = MODE_ZOOM_ROTATE;
                } else if (onSticker(x, y)) {
                    mode = MODE_DRAG;
                    if (operationListener != null) {
                        operationListener.onTop(this);
                        if (!isInEdit) {
                            operationListener.onEdit(this);
                        }
                    }
                } else {
                    return false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_ZOOM_ROTATE) {
                    // Both turn about the sticker's centre: the scale follows the finger's distance
                    // from it, the angle the finger's direction from it.
                    float cx = (c[0] + c[4]) * 0.5f, cy = (c[1] + c[5]) * 0.5f;
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    float angle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                    matrix.postScale(scale, scale, cx, cy);
                    matrix.postRotate(angle, cx, cy);
                }
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
