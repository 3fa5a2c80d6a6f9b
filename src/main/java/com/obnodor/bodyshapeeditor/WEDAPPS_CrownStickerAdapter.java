package com.obnodor.bodyshapeeditor;

import android.content.Context;

/**
 * Lists the stickers of the assets "Crown/" folder, as WEDAPPS_FlowerStickerAdapter does.
 */
public class WEDAPPS_CrownStickerAdapter extends WEDAPPS_FlowerStickerAdapter {

    public WEDAPPS_CrownStickerAdapter(Context con, String[] imgsticker) {
        super(con, imgsticker);
    }

    @Override
    String folder() {
        return "Crown/";
    }

    @Override
    void select(WEDAPPS_PhotoEditor photoEditor, int position) {
        photoEditor.setStickerCrown(position);
    }
}
