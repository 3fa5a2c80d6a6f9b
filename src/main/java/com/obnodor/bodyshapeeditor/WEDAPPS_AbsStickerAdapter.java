package com.obnodor.bodyshapeeditor;

import android.content.Context;

/**
 * Lists the abs thumbnails from the assets "ABS/" folder; a tap adds drawable s1..s20 at the same
 * position.
 */
public class WEDAPPS_AbsStickerAdapter extends WEDAPPS_FlowerStickerAdapter {

    public WEDAPPS_AbsStickerAdapter(Context con, String[] imgsticker) {
        super(con, imgsticker);
    }

    @Override
    String folder() {
        return "ABS/";
    }

    @Override
    void select(WEDAPPS_PhotoEditor photoEditor, int position) {
        photoEditor.setStickerAbs(position);
    }
}
