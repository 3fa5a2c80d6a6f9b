/*
 * Drives the sticker editor inside the face crop screen: each test opens the one saved crop
 * through the list's Edit, works the editor's buttons and touches, and checks the editor's bitmap
 * or the file Save rewrites. The helpers x and y turn crop pixels into touch points, assuming the
 * crop is drawn unscaled at the editor's centre. The crop is written again before each test and
 * the app folder is deleted after it. Each test therefore starts from the same 40x20 image, red on
 * its left half and blue on its right.
 */
package com.obnodor.bodyshapeeditor;

import static com.obnodor.bodyshapeeditor.FaceCropTest.cropFolder;
import static com.obnodor.bodyshapeeditor.FaceCropTest.drag;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

/** The sticker editor, opened on a saved 40x20 red|blue crop by the saved list's Edit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StickerEditorTest {
    WEDAPPS_FaceCropScreen screen;
    WEDAPPS_CropStickerView editor;
    File crop;

    @Before
    public void openScreenWithOneSavedCrop() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cropFolder().mkdirs();
        crop = FaceCropTest.png(new File(cropFolder(), "1.png"), 40, 20, Color.RED, Color.BLUE);
        // This static image is state shared with the screen, so it must be in place before the
        // screen is built.
        WEDAPPS_Face_editor_MainActivity.fetchedImage = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        screen = Robolectric.buildActivity(WEDAPPS_FaceCropScreen.class).setup().get();
    }

    @After
    public void deleteFiles() {
        FaceCropTest.delete(FaceCropTest.appFolder());
    }

    void openEditor() {
        // Clicking the first row opens its dialog, and that dialog's Edit opens the editor; idling
        // the main looper runs the posted work that shows the editor before currentTouch is read.
        screen.listview.performItemClick(screen.listview.getAdapter().getView(0, null, screen.listview), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_lay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor = screen.currentTouch;
    }

    /** Where the crop's pixel (x, y) shows in the editor. */
    float x(int x) {
        // The crop is drawn unscaled and centred, so pixel x sits half the spare width in, plus x,
        // and 0.5 aims at the pixel's middle; in a 100-pixel-wide editor, x(5) = 30 + 5 + 0.5 =
        // 35.5.
        return (editor.getWidth() - 40) / 2f + x + 0.5f;
    }

    float y(int y) {
        return (editor.getHeight() - 20) / 2f + y + 0.5f;
    }

    void click(int id) {
        screen.findViewById(id).performClick();
    }

    void answerSaveDialog(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Idles half a second of main-looper time, so delayed work after the dialog's button, such
        // as the save, has run before the file or frame is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    Bitmap saved() {
        // Decodes the file anew on each call, so it shows what Save last wrote.
        return BitmapFactory.decodeFile(crop.getPath());
    }

    @Test
    public void strokeErasesAtTheCursorUndoRedoAndSave() {
        openEditor();
        // With a cursor offset of 10, a stroke 10 pixels below row 10 erases row 10 itself while
        // row 0 stays red, so the eraser acts at the cursor, not under the finger.
        screen.cursorOffset.setProgress(10);
        drag(editor, x(5), y(10) + 10, x(35), y(10) + 10);
        assertEquals(0, editor.bitmap.getPixel(20, 10));
        assertEquals(Color.RED, editor.bitmap.getPixel(10, 0));
        click(R.id.undo);
        assertEquals(Color.BLUE, editor.bitmap.getPixel(20, 10));
        click(R.id.redo);
        assertEquals(0, editor.bitmap.getPixel(20, 10));

        // Save then Apply must close the sticker frame and write the erased pixel to the file,
        // while untouched pixels keep their colour.
        click(R.id.save_sticker);
        answerSaveDialog(R.id.img_apply);
        assertEquals(View.GONE, screen.stickerFrame.getVisibility());
        assertEquals(0, saved().getPixel(20, 10));
        assertEquals(Color.BLUE, saved().getPixel(30, 0));
    }

    @Test
    public void backDialogCancelClosesWithoutSaving() {
        openEditor();
        // With no offset this drag erases row 10 in the editor; the file still being red there
        // shows that Cancel discards the change.
        drag(editor, x(5), y(10), x(35), y(10));
        click(R.id.sticker_back);
        answerSaveDialog(R.id.img_cancle);
        assertEquals(View.GONE, screen.stickerFrame.getVisibility());
        assertEquals(Color.RED, saved().getPixel(10, 10));
    }

    @Test
    public void splashClearsOneColourAndLightLightens() {
        openEditor();
        // At full similarity, a splash tap on red clears the red yet leaves the blue half; Light
        // then brightens that blue to rgb(51, 51, 255), keeping its blue channel at 255.
        screen.colorSimilarity.setProgress(100);
        click(R.id.splash);
        drag(editor, x(5), y(5), x(5), y(5));
        assertEquals(0, editor.bitmap.getPixel(5, 5));
        assertEquals(Color.BLUE, editor.bitmap.getPixel(30, 5));
        click(R.id.light);
        assertEquals(Color.rgb(51, 51, 255), editor.bitmap.getPixel(30, 5));
    }

    /** Turns the crop a quarter clockwise, answers the orientation panel, clicks more, saves. */
    Bitmap turnAnswerAndSave(int panelButton, int... more) {
        openEditor();
        click(R.id.orientation);
        click(R.id.rotate_clock);
        click(panelButton);
        for (int id : more)
            click(id);
        click(R.id.save_sticker);
        answerSaveDialog(R.id.img_apply);
        return saved();
    }

    @Test
    public void keptTurnAndFlipAreSavedDroppedTurnIsNot() {
        // Apply keeps the clockwise quarter turn: 40x20 becomes 20x40, with the red left half
        // moved to the top and the blue to the bottom.
        Bitmap turned = turnAnswerAndSave(R.id.apply);
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
        assertEquals(Color.RED, turned.getPixel(10, 5));
        assertEquals(Color.BLUE, turned.getPixel(10, 35));

        // This second run opens the already turned 20x40 crop saved just above; Cancel drops the
        // new turn, so it stays 20 wide, and the vertical flip alone moves blue to the top.
        Bitmap flipped = turnAnswerAndSave(R.id.cancel, R.id.flip_y);
        assertEquals(20, flipped.getWidth());
        assertEquals(Color.BLUE, flipped.getPixel(10, 5));
        assertEquals(Color.RED, flipped.getPixel(10, 35));
    }
}
