package com.obnodor.bodyshapeeditor;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.os.Bundle;
import android.widget.SeekBar;

/**
 * The enhancer: contrast, brightness, saturation and sharpness of the photo editor's photo, each
 * on a seek bar from 0 to 100, with a live preview. The first three leave the photo as it is at
 * 50, sharpness at 0.
 */
public class WEDAPPS_CBSSActivity extends WEDAPPS_EditScreen {
    SeekBar contrast, brightness, saturation, sharpness;
    Bitmap small;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreen(R.layout.wedapps_activity_cbss);
        contrast = (SeekBar) findViewById(R.id.contrast);
        brightness = (SeekBar) findViewById(R.id.brightness);
        saturation = (SeekBar) findViewById(R.id.saturation);
        sharpness = (SeekBar) findViewById(R.id.sharpness);
        small = previewOf(WEDAPPS_PhotoEditor.edBitmap);
        preview.setImageBitmap(small);
        SeekBar.OnSeekBarChangeListener change = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                preview.setImageBitmap(enhance(small));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        contrast.setOnSeekBarChangeListener(change);
        brightness.setOnSeekBarChangeListener(change);
        saturation.setOnSeekBarChangeListener(change);
        sharpness.setOnSeekBarChangeListener(change);
    }

    /**
     * Contrast scales each channel about 128 by 0 to 2, brightness adds -100 to 100, saturation
     * goes from grey (0) to twice as strong (100), sharpness from none to a kernel of 1.
     */
    Bitmap enhance(Bitmap bitmap) {
        float c = contrast.getProgress() / 50f;
        float shift = (brightness.getProgress() - 50) * 2 + 128 * (1 - c);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation.getProgress() / 50f);
        matrix.postConcat(new ColorMatrix(new float[]{
                c, 0, 0, 0, shift,
                0, c, 0, 0, shift,
                0, 0, c, 0, shift,
                0, 0, 0, 1, 0}));
        return filter(bitmap, matrix.getArray(), sharpness.getProgress() / 100f);
    }

    @Override
    Bitmap result() {
        return enhance(WEDAPPS_PhotoEditor.edBitmap);
    }
}
