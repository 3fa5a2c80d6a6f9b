package com.obnodor.bodyshapeeditor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

/**
 * The effects screen. The photo editor sets photo before starting it for a result; apply returns
 * RESULT_OK with the changed photo in WEDAPPS_Utill.edited_bitmap, back returns no result.
 */
public class WEDAPPS_Lib_EditImageActivityWEDAPPS extends WEDAPPS_EditScreen {
    public static Bitmap photo;

    static final float[] GREY = {
            0.299f, 0.587f, 0.114f, 0, 0,
            0.299f, 0.587f, 0.114f, 0, 0,
            0.299f, 0.587f, 0.114f, 0, 0,
            0, 0, 0, 1, 0};
    static final float[] SEPIA = {
            0.393f, 0.769f, 0.189f, 0, 0,
            0.349f, 0.686f, 0.168f, 0, 0,
            0.272f, 0.534f, 0.131f, 0, 0,
            0, 0, 0, 1, 0};
    static final float[] NEGATIVE = {
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0};

    /**
     * The colour matrix of the chosen effect; until one is tapped, the identity.
     */
    float[] effect = {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0};
    Bitmap small;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreen(R.layout.wedapps_activity_effects);
        small = previewOf(photo);
        preview.setImageBitmap(small);
        int[] ids = {R.id.grey, R.id.sepia, R.id.negative};
        final float[][] effects = {GREY, SEPIA, NEGATIVE};
        for (int i = 0; i < ids.length; i++) {
            final float[] chosen = effects[i];
            findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    effect = chosen;
                    preview.setImageBitmap(filter(small, effect, 0));
                }
            });
        }
    }

    @Override
    Bitmap result() {
        return filter(photo, effect, 0);
    }
}
