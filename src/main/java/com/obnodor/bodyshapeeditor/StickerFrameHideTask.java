package com.obnodor.bodyshapeeditor;

/**
 * Hides the sticker frame once the slide-out delay ends; 8 is View.GONE.
 */
class StickerFrameHideTask implements Runnable {
    final WEDAPPS_FaceCropScreen screen;

    StickerFrameHideTask(WEDAPPS_FaceCropScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.stickerFrame.setVisibility(8);
    }
}
