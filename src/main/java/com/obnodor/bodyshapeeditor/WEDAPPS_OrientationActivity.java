package com.obnodor.bodyshapeeditor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Turns the photo editor's photo a quarter turn clockwise per tap, and flips it across or down.
 */
public class WEDAPPS_OrientationActivity extends WEDAPPS_EditScreen {
    Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreen(R.layout.wedapps_activity_orientation);
        photo = WEDAPPS_PhotoEditor.edBitmap;
        preview.setImageBitmap(photo);
        View.OnClickListener turn = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photo = turn(photo, v.getId());
                preview.setImageBitmap(photo);
            }
        };
        // The tool buttons are sized as the photo editor's, 135x125 of a 1080x1920 design.
        LinearLayout.LayoutParams txtparams = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 135) / 1080, (getResources().getDisplayMetrics().heightPixels * 125) / 1920);
        txtparams.gravity = Gravity.CENTER;
        for (int id : new int[]{R.id.rotate_clock, R.id.flip_x, R.id.flip_y}) {
            findViewById(id).setLayoutParams(txtparams);
            findViewById(id).setOnClickListener(turn);
        }
    }

    /**
     * Moves the pixels themselves: rotate_clock a quarter turn clockwise, flip_x left to right,
     * flip_y top to bottom.
     */
    static Bitmap turn(Bitmap src, int id) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (id == R.id.rotate_clock) {
                    out[x * h + (h - 1 - y)] = px[y * w + x];
                } else if (id == R.id.flip_x) {
                    out[y * w + (w - 1 - x)] = px[y * w + x];
                } else {
                    out[(h - 1 - y) * w + x] = px[y * w + x];
                }
            }
        }
        boolean turned = id == R.id.rotate_clock;
        Bitmap dst = Bitmap.createBitmap(turned ? h : w, turned ? w : h, Bitmap.Config.ARGB_8888);
        dst.setPixels(out, 0, dst.getWidth(), 0, 0, dst.getWidth(), dst.getHeight());
        return dst;
    }

    @Override
    Bitmap result() {
        return photo;
    }
}
