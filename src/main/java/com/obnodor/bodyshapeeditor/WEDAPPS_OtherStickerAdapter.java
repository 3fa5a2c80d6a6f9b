package com.obnodor.bodyshapeeditor;

import android.content.Context;

/**
 * Lists the stickers of the assets "Other/" folder, as WEDAPPS_FlowerStickerAdapter does.
 */
public class WEDAPPS_OtherStickerAdapter extends WEDAPPS_FlowerStickerAdapter {

    public WEDAPPS_OtherStickerAdapter(Context con, String[] imgsticker) {
        super(con, imgsticker);
    }

    @Override
    String folder() {
        return "Other/";
    }

    @Override
    void select(WEDAPPS_PhotoEditor photoEditor, int position) {
        photoEditor.setStickerOther(position);
    }
}
