package com.obnodor.bodyshapeeditor;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The enhancer, orientation and effects screens: a header with back and apply over a preview of
 * the photo editor's photo. Apply hands the changed photo back in WEDAPPS_Utill.edited_bitmap with
 * from_filter set, which the editor's onResume shows; back leaves the photo as it was.
 */
abstract class WEDAPPS_EditScreen extends Activity {
    ImageView preview;

    /**
     * The changed photo at full size, built when apply is tapped.
     */
    abstract Bitmap result();

    void setScreen(int layout) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(layout);
        preview = (ImageView) findViewById(R.id.preview);
        // Back and apply are sized as the photo editor's back and done, 90x90 of a 1080x1920 design.
        LinearLayout.LayoutParams btnparams = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 90) / 1080, (getResources().getDisplayMetrics().heightPixels * 90) / 1920);
        btnparams.gravity = Gravity.CENTER;
        findViewById(R.id.btn_bck).setLayoutParams(btnparams);
        findViewById(R.id.apply).setLayoutParams(btnparams);
        findViewById(R.id.btn_bck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = result();
                // The editor's photo becomes the changed one, so the next screen starts from it.
                WEDAPPS_PhotoEditor.edBitmap = bitmap;
                WEDAPPS_Utill.edited_bitmap = bitmap;
                WEDAPPS_Utill.from_filter = true;
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * A copy no wider than the screen, for a live preview that stays quick on a large photo.
     */
    Bitmap previewOf(Bitmap photo) {
        int width = getResources().getDisplayMetrics().widthPixels;
        if (photo.getWidth() <= width) {
            return photo;
        }
        return Bitmap.createScaledBitmap(photo, width, Math.max(1, photo.getHeight() * width / photo.getWidth()), true);
    }

    /**
     * Applies a 4x5 colour matrix (as android.graphics.ColorMatrix holds it) to every pixel, then
     * sharpens by the given amount with a 3x3 kernel: centre 1 + 4 * amount, each side -amount.
     * The border pixels are left unsharpened.
     */
    static Bitmap filter(Bitmap src, float[] m, float sharpness) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            int r = Color.red(px[i]), g = Color.green(px[i]), b = Color.blue(px[i]), a = Color.alpha(px[i]);
            out[i] = Color.argb(clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]),
                    clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]),
                    clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]),
                    clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]));
        }
        if (sharpness > 0) {
            px = out.clone();
            for (int y = 1; y < h - 1; y++) {
                for (int x = 1; x < w - 1; x++) {
                    int i = y * w + x;
                    int[] around = {px[i - 1], px[i + 1], px[i - w], px[i + w]};
                    float[] c = {Color.red(px[i]), Color.green(px[i]), Color.blue(px[i])};
                    for (int k = 0; k < 3; k++) {
                        c[k] *= 1 + 4 * sharpness;
                        for (int n : around) {
                            c[k] -= sharpness * ((n >> (16 - 8 * k)) & 0xff);
                        }
                    }
                    out[i] = Color.argb(Color.alpha(px[i]), clamp(c[0]), clamp(c[1]), clamp(c[2]));
                }
            }
        }
        Bitmap dst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        dst.setPixels(out, 0, w, 0, 0, w, h);
        return dst;
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
