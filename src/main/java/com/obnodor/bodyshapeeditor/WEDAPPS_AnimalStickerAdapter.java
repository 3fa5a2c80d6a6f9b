package com.obnodor.bodyshapeeditor;

import android.content.Context;

/**
 * Lists the stickers of the assets "Animal/" folder, as WEDAPPS_FlowerStickerAdapter does.
 */
public class WEDAPPS_AnimalStickerAdapter extends WEDAPPS_FlowerStickerAdapter {

    public WEDAPPS_AnimalStickerAdapter(Context con, String[] imgsticker) {
        super(con, imgsticker);
    }

    @Override
    String folder() {
        return "Animal/";
    }

    @Override
    void select(WEDAPPS_PhotoEditor photoEditor, int position) {
        photoEditor.setStickerAnimal(position);
    }
}
