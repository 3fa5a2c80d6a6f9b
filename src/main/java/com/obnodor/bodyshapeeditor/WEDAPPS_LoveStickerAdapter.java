package com.obnodor.bodyshapeeditor;

import android.content.Context;

/**
 * Lists the stickers of the assets "Love/" folder, as WEDAPPS_FlowerStickerAdapter does.
 */
public class WEDAPPS_LoveStickerAdapter extends WEDAPPS_FlowerStickerAdapter {

    public WEDAPPS_LoveStickerAdapter(Context con, String[] imgsticker) {
        super(con, imgsticker);
    }

    @Override
    String folder() {
        return "Love/";
    }

    @Override
    void select(WEDAPPS_PhotoEditor photoEditor, int position) {
        photoEditor.setStickerLove(position);
    }
}
