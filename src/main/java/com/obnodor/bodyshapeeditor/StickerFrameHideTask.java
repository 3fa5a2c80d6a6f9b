package com.obnodor.bodyshapeeditor;

import android.view.View;

/**
 * Hides the sticker frame once the slide-out delay ends.
 */
class StickerFrameHideTask implements Runnable {
    final WEDAPPS_FaceCropScreen screen;

    StickerFrameHideTask(WEDAPPS_FaceCropScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.stickerFrame.setVisibility(View.GONE);
    }
}
