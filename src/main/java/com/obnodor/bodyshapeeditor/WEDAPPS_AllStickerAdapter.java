package com.obnodor.bodyshapeeditor;

import android.content.Context;

/**
 * Lists the stickers of the assets "ALL/" folder, as WEDAPPS_FlowerStickerAdapter does.
 */
public class WEDAPPS_AllStickerAdapter extends WEDAPPS_FlowerStickerAdapter {

    public WEDAPPS_AllStickerAdapter(Context con, String[] imgsticker) {
        super(con, imgsticker);
    }

    @Override
    String folder() {
        return "ALL/";
    }

    @Override
    void select(WEDAPPS_PhotoEditor photoEditor, int position) {
        photoEditor.setStickerAll(position);
    }
}
