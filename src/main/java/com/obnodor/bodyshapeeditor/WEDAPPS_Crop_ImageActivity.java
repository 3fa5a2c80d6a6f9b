package com.obnodor.bodyshapeeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Crops WEDAPPS_Utill.selected: the user moves a rectangle over the photo and resizes it from its
 * corners; done puts the pixels inside it in WEDAPPS_Utill.finalbmp and opens the photo editor.
 */
public class WEDAPPS_Crop_ImageActivity extends Activity {
    CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked, so the camera photo below is not turned again on a rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.wedapps_activity_crop_image);
        if (WEDAPPS_Utill.from_camera) {
            // A camera photo is stored as the sensor saw it; its EXIF angle turns it upright.
            WEDAPPS_Utill.selected = WEDAPPS_Face_editor_MainActivity.rotate(WEDAPPS_Utill.selected,
                    (int) WEDAPPS_Face_editor_MainActivity.rotationForImage(this, WEDAPPS_Editor_MainActivity.cemera_imgPath));
        }
        cropView = (CropView) findViewById(R.id.crop_view);
        cropView.bitmap = WEDAPPS_Utill.selected;

        LinearLayout.LayoutParams btnparams = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 90) / 1080, (getResources().getDisplayMetrics().heightPixels * 90) / 1920);
        btnparams.gravity = Gravity.CENTER;
        findViewById(R.id.btn_bck).setLayoutParams(btnparams);
        findViewById(R.id.done).setLayoutParams(btnparams);
        findViewById(R.id.btn_bck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WEDAPPS_Utill.finalbmp = cropView.crop();
                startActivity(new Intent(WEDAPPS_Crop_ImageActivity.this, WEDAPPS_PhotoEditor.class));
                finish();
            }
        });
    }

    /**
     * The body editor's main screen finished itself when it opened this one, so back starts it again.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, WEDAPPS_Editor_MainActivity.class));
        finish();
    }

    /**
     * Draws the photo fitted to the view and the crop rectangle over it. A touch near a corner
     * (within 60 of a 1080-wide design) drags that corner, a touch inside drags the rectangle;
     * both stay on the photo.
     */
    public static class CropView extends View {
        Bitmap bitmap;
        /** Where the photo is drawn, and the crop rectangle, in view pixels. */
        final RectF image = new RectF(), crop = new RectF();
        final Paint paint = new Paint();
        final float handle = getResources().getDisplayMetrics().widthPixels * 60 / 1080f;
        /** 0 top left, 1 top right, 2 bottom right, 3 bottom left, 4 the whole rectangle. */
        int dragging = -1;
        float lastX, lastY;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(3);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float iw = bitmap.getWidth() * scale, ih = bitmap.getHeight() * scale;
            image.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
            crop.set(image);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, null, image, null);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(crop, paint);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < 4; i++) {
                canvas.drawCircle(cornerX(i), cornerY(i), handle / 3, paint);
            }
        }

        float cornerX(int i) {
            return i == 0 || i == 3 ? crop.left : crop.right;
        }

        float cornerY(int i) {
            return i < 2 ? crop.top : crop.bottom;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dragging = crop.contains(x, y) ? 4 : -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(x - cornerX(i), y - cornerY(i)) < handle) {
                        dragging = i;
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && dragging == 4) {
                crop.offset(clamp(x - lastX, image.left - crop.left, image.right - crop.right),
                        clamp(y - lastY, image.top - crop.top, image.bottom - crop.bottom));
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && dragging >= 0) {
                // A corner follows the finger, keeping the rectangle at least one handle wide.
                if (dragging == 0 || dragging == 3) {
                    crop.left = clamp(x, image.left, crop.right - handle);
                } else {
                    crop.right = clamp(x, crop.left + handle, image.right);
                }
                if (dragging < 2) {
                    crop.top = clamp(y, image.top, crop.bottom - handle);
                } else {
                    crop.bottom = clamp(y, crop.top + handle, image.bottom);
                }
            }
            lastX = x;
            lastY = y;
            invalidate();
            return true;
        }

        static float clamp(float v, float min, float max) {
            return Math.max(min, Math.min(max, v));
        }

        /**
         * The photo's pixels under the crop rectangle, at the photo's own resolution.
         */
        Bitmap crop() {
            float scale = bitmap.getWidth() / image.width();
            int left = Math.round((crop.left - image.left) * scale), top = Math.round((crop.top - image.top) * scale);
            int width = Math.min(bitmap.getWidth() - left, Math.round(crop.width() * scale));
            int height = Math.min(bitmap.getHeight() - top, Math.round(crop.height() * scale));
            return Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height));
        }
    }
}
