/*
 * Drives the face crop screen: a photo picked through the face editor's cut, taps that put face
 * markers on it, cropping the marked faces into thumbnails and PNG files in the ".Crop Faces"
 * folder, deleting them, editing one, and swapping the photo. Storage is marked mounted before
 * each test, and the app folder and cache are emptied after it. The 300x200 red and blue photo is
 * scaled by 2.4 to the 720 pixel width, so taps at x 180 and 540 fall on photo x 75 and 225, in
 * the red and blue halves.
 */
package com.obnodor.bodyshapeeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.qualeNor.faceeditor.WEDAPPS_Face;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

/** The face crop screen on a 720x1280 phone, opened as the face editor's cut opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FaceCropTest {

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void deleteFiles() {
        delete(appFolder());
        delete(RuntimeEnvironment.getApplication().getCacheDir());
    }

    /**
     * Depth first: listFiles gives null for a plain file or a missing one, so the loop is skipped
     * and only the delete runs; a folder is emptied before it is deleted.
     */
    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        file.delete();
    }

    static File appFolder() {
        return new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    static File cropFolder() {
        return new File(appFolder(), ".Crop Faces");
    }

    /** A PNG, its left half one colour and its right half another. */
    static File png(File file, int width, int height, int left, int right) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        // Columns from width / 2 on take the right colour: for a width of 300 that is x 150 to
        // 299.
        for (int x = width / 2; x < width; x++)
            for (int y = 0; y < height; y++)
                bitmap.setPixel(x, y, right);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static File cached(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    /** The gallery's answer to a pick: the path followed by '|'. */
    static Intent picked(File file) {
        return new Intent().putExtra("data", file.getPath() + "|");
    }

    /** Picks a 300x200 red|blue photo through the face editor's cut; it shows as 720x480. */
    static WEDAPPS_FaceCropScreen openCropScreen() throws Exception {
        // The cut starts the gallery for a result; the answer makes the main screen start the crop
        // screen, which is then built from that intent.
        Activity main = Robolectric.buildActivity(WEDAPPS_Face_editor_MainActivity.class).setup().get();
        main.findViewById(R.id.cut).performClick();
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, picked(png(cached("photo.png"), 300, 200, Color.RED, Color.BLUE)));
        Intent crop = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(WEDAPPS_FaceCropScreen.class, crop).setup().get();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static void drag(View view, float x, float y, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /** Marks a face on the red half and one on the blue half, then crops them. */
    static void markTwoFacesAndCrop(WEDAPPS_FaceCropScreen screen) throws Exception {
        // A drag that does not move acts as a tap, and each tap adds one marker.
        drag(screen.facecropView, 180, 440, 180, 440);
        drag(screen.facecropView, 540, 440, 540, 440);
        screen.findViewById(R.id.crop).performClick();
        // Cropping ends by hiding the loading view; the loop idles the main looper every 10 ms so
        // posted work runs, and gives up after 500 rounds, about five seconds, leaving the checks
        // to fail.
        for (int i = 0; i < 500 && screen.loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void markedFacesAreCutIntoThumbnailsAndSavedPngs() throws Exception {
        WEDAPPS_FaceCropScreen screen = openCropScreen();
        screen.findViewById(R.id.crop).performClick();
        // With no marker, crop only shows this toast.
        assertEquals("Put marker on image", ShadowToast.getTextOfLatestToast());

        markTwoFacesAndCrop(screen);
        assertEquals(2, screen.croppedImages.getChildCount());
        assertEquals(2, WEDAPPS_FaceCropScreen.croopedArray.size());
        File[] saved = cropFolder().listFiles();
        assertEquals(2, saved.length);
        assertEquals(2, screen.listview.getAdapter().getCount());
        // Each crop is cut to its marker (the photo is 720 wide) and shows the colour under it.
        HashSet<Integer> colours = new HashSet<>();
        for (File file : saved) {
            Bitmap crop = BitmapFactory.decodeFile(file.getPath());
            // Under 360, so a crop centred at 180 ends before x 360 and one centred at 540 starts
            // after it: neither takes in both halves.
            assertTrue(crop.getWidth() < 360);
            colours.add(centre(crop));
        }
        assertEquals(new HashSet<>(Arrays.asList(Color.RED, Color.BLUE)), colours);
    }

    @Test
    public void nextHandleAndDragActOnTheTouchedMarker() throws Exception {
        WEDAPPS_FaceCropScreen screen = openCropScreen();
        View view = screen.facecropView;
        drag(view, 180, 440, 180, 440);
        drag(view, 540, 440, 540, 440);
        WEDAPPS_Face first = screen.facecropView.faceList.get(0);
        WEDAPPS_Face second = screen.facecropView.faceList.get(1);
        // The marker made last is the touched one, and next moves the touch to the other.
        assertSame(second, screen.facecropView.currentAction.touched);
        screen.findViewById(R.id.next).performClick();
        assertSame(first, screen.facecropView.currentAction.touched);

        // The handle at the touched marker's corner, pulled over the centre (which changes
        // nothing), then twice as far and a quarter turn on.
        float hx = screen.facecropView.boundry.getWidth() / 2f, hy = screen.facecropView.boundry.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, 180 + hx, 440 + hy);
        touch(view, MotionEvent.ACTION_MOVE, 180, 440);
        // The drop's offset from the centre, (-2hy, 2hx), is the handle's offset (hx, hy) turned a
        // quarter clockwise on screen and doubled: with hx 50 and hy 30 the finger goes from (230,
        // 470) to (120, 540), giving scale 2 and angle 90.
        drag(view, 180 + hx, 440 + hy, 180 - 2 * hy, 440 + 2 * hx);
        assertEquals(2, first.scaleFactorX, 0.01);
        assertEquals(90, first.angle, 0.01);
        // The other marker keeps its scale, so the handle acted only on the touched one.
        assertEquals(1, second.scaleFactorX, 0.01);

        // The down lands near the second marker, which becomes the touched one and moves 20 across
        // to 560; no marker is added and the first stays at 180.
        drag(view, 550, 450, 570, 480);
        assertSame(second, screen.facecropView.currentAction.touched);
        assertEquals(2, screen.facecropView.faceList.size());
        assertEquals(560, second.getCoordx(), 0.01);
        assertEquals(270, second.getCoordy(), 0.01);
        assertEquals(180, first.getCoordx(), 0.01);
    }

    @Test
    public void thumbnailAndSavedCropDeletes() throws Exception {
        WEDAPPS_FaceCropScreen screen = openCropScreen();
        markTwoFacesAndCrop(screen);
        Bitmap second = WEDAPPS_FaceCropScreen.croopedArray.get(1);
        screen.croppedImages.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The menu's second item deletes; the remaining thumbnail is renumbered to tag "0", its
        // new index in croopedArray.
        assertEquals(1, screen.croppedImages.getChildCount());
        assertEquals(Arrays.asList(second), WEDAPPS_FaceCropScreen.croopedArray);
        assertEquals("0", screen.croppedImages.getChildAt(0).getTag());

        File first = screen.files.get(0);
        // A tap on a saved crop's row opens a dialog whose delete removes both the file and the
        // row.
        screen.listview.performItemClick(screen.listview.getAdapter().getView(0, null, screen.listview), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_lay).performClick();
        assertFalse(first.exists());
        assertEquals(1, cropFolder().listFiles().length);
        assertEquals(1, screen.listview.getAdapter().getCount());
    }

    @Test
    public void stripEditSavesTheCleanedFaceInItsThumbnailArrayEntryAndFile() throws Exception {
        WEDAPPS_FaceCropScreen screen = openCropScreen();
        markTwoFacesAndCrop(screen);
        Bitmap first = WEDAPPS_FaceCropScreen.croopedArray.get(0);
        ImageView thumbnail = (ImageView) screen.croppedImages.getChildAt(1);
        int colour = centre(WEDAPPS_FaceCropScreen.croopedArray.get(1));
        thumbnail.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The menu's first item opens the editor for that crop; idling lets it appear as
        // currentTouch, holding the second crop's pixels.
        shadowOf(Looper.getMainLooper()).idle();
        WEDAPPS_CropStickerView editor = screen.currentTouch;
        assertEquals(colour, centre(editor.bitmap));

        float x = editor.getWidth() / 2f, y = editor.getHeight() / 2f;
        // A 10 pixel stroke across the middle of the editor clears the pixels there.
        drag(editor, x - 5, y, x + 5, y);
        screen.findViewById(R.id.save_sticker).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_apply).performClick();
        // The looper's clock is run 500 ms ahead so delayed work posted by the save has run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Bitmap edited = WEDAPPS_FaceCropScreen.croopedArray.get(1);
        // A centre of 0 is a fully transparent pixel: the edit must be in array entry 1, shown in
        // that thumbnail as the same bitmap, and written to one of the two files.
        assertEquals(0, centre(edited));
        assertSame(edited, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
        assertSame(first, WEDAPPS_FaceCropScreen.croopedArray.get(0));
        HashSet<Integer> saved = new HashSet<>();
        for (File file : cropFolder().listFiles())
            saved.add(centre(BitmapFactory.decodeFile(file.getPath())));
        assertEquals(new HashSet<>(Arrays.asList(0, centre(first))), saved);

        // Edit on the other face: its editor replaces the closed one.
        screen.croppedImages.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Only one editor may sit in the container at a time.
        android.view.ViewGroup container = screen.findViewById(R.id.stic_editor_view);
        assertEquals(1, container.getChildCount());
        assertSame(screen.currentTouch, container.getChildAt(0));
    }

    @Test
    public void addedImageReplacesThePhotoAndItsMarkers() throws Exception {
        WEDAPPS_FaceCropScreen screen = openCropScreen();
        drag(screen.facecropView, 180, 440, 180, 440);
        screen.findViewById(R.id.addimage).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(WEDAPPS_GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // A 200x300 all green photo answers the gallery; the screen must take it as its photo and
        // drop the marker made on the old one.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, picked(png(cached("other.png"), 200, 300, Color.GREEN, Color.GREEN)));
        Bitmap photo = screen.image.image;
        assertEquals(200, photo.getWidth());
        assertEquals(300, photo.getHeight());
        assertEquals(Color.GREEN, centre(photo));
        assertTrue(screen.facecropView.faceList.isEmpty());
    }
}
