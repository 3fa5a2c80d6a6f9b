package com.qualeNor.colorpicker;

import android.app.Dialog;
import android.content.Context;

public class WEDAPPS_ColorPickerDialog extends Dialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    public WEDAPPS_ColorPickerDialog(Context context, int initialColor, OnColorSelectedListener listener) {
        super(context);
    }
}
