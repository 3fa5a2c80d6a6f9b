/*
 * The constructor works in order: it sizes the panel, seeds the three bars from initialColor,
 * paints the preview once, then attaches one shared listener so every bar move repaints the
 * preview. color() reads the bars at call time, so the preview and the value passed on apply both
 * match what the bars show. The dialog keeps no colour of its own.
 */
package com.qualeNor.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.obnodor.bodyshapeeditor.R;

/**
 * Picks a colour with red, green and blue bars over a preview, starting from the given colour.
 * Apply hands the previewed colour, opaque, to the listener and closes the dialog.
 */
public class WEDAPPS_ColorPickerDialog extends Dialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    SeekBar red, green, blue;
    View preview;

    public WEDAPPS_ColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wedapps_color_picker);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        LinearLayout main = (LinearLayout) findViewById(R.id.main);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) main.getLayoutParams();
        // 800 of 1080 design pixels: a 1080-wide screen gives 800, a 720-wide one 720*800/1080 =
        // 533.
        layoutParams.width = (metrics.widthPixels * 800) / 1080;
        main.setLayoutParams(layoutParams);

        preview = findViewById(R.id.color_preview);
        red = (SeekBar) findViewById(R.id.red_seek);
        green = (SeekBar) findViewById(R.id.green_seek);
        blue = (SeekBar) findViewById(R.id.blue_seek);
        // The bars are seeded before the listener is attached, so these calls repaint nothing; the
        // preview is painted once below instead. Any alpha in initialColor is dropped here.
        red.setProgress(Color.red(initialColor));
        green.setProgress(Color.green(initialColor));
        blue.setProgress(Color.blue(initialColor));
        preview.setBackgroundColor(color());

        // One listener serves all three bars. It ignores which bar moved and fromUser because
        // color() rereads every bar.
        SeekBar.OnSeekBarChangeListener previewListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                preview.setBackgroundColor(color());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        red.setOnSeekBarChangeListener(previewListener);
        green.setOnSeekBarChangeListener(previewListener);
        blue.setOnSeekBarChangeListener(previewListener);

        ImageView apply = (ImageView) findViewById(R.id.img_apply);
        LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) apply.getLayoutParams();
        // 190x90 of a 1080x1920 design, e.g. 126x60 on a 720x1280 screen.
        buttonParams.width = (metrics.widthPixels * 190) / 1080;
        buttonParams.height = (metrics.heightPixels * 90) / 1920;
        apply.setLayoutParams(buttonParams);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is called without a null check, before dismiss, with the colour the
                // bars show at the tap.
                listener.onColorSelected(color());
                dismiss();
            }
        });
    }

    /**
     * Color.rgb packs alpha 0xFF with the three progress values: bars at 255, 128 and 0 give
     * 0xFFFF8000.
     */
    int color() {
        return Color.rgb(red.getProgress(), green.getProgress(), blue.getProgress());
    }
}
