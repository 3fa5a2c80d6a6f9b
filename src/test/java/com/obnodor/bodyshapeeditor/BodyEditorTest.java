/*
 * Drives the body editor's screens, from the main screen's gallery and camera buttons through the
 * crop screen to the photo editor, its sticker, enhancer, orientation and effects screens, and the
 * save that opens the share screen. The screens pass the photo along in static fields of
 * WEDAPPS_Utill and WEDAPPS_Editor_MainActivity, so each test sets the fields it needs before it
 * builds the screen that reads them. Moves between screens are made by hand: open takes the intent
 * the last screen started and builds that screen from it, and results are handed back with
 * receiveResult.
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
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import example.cropo.sticker.WEDAPPS_StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BodyEditorTest {

    /**
     * Fails on the class check when a different screen was started; the new screen gets the very
     * intent that was started, extras and all, and setup takes it to resumed before it is
     * returned.
     */
    static <T extends Activity> T open(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /**
     * All three events share one timestamp and the move jumps straight to the end point, so the
     * view sees the whole drag as one step.
     */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * Returns the bitmap object the editor's image view holds, so tests can use assertSame to
     * check that a screen shows exactly the bitmap left in a static field; the casts expect a
     * BitmapDrawable.
     */
    static Bitmap shown(WEDAPPS_PhotoEditor editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    @Test
    public void galleryPhotoIsCroppedToTheMovedAndResizedRectangleAndOpensThePhotoEditor() {
        Uri picked = Uri.parse("content://media/external/images/media/7");
        Activity main = Robolectric.buildActivity(WEDAPPS_Editor_MainActivity.class).setup().get();
        main.findViewById(R.id.gallery_image).performClick();
        // The gallery button must have started an activity for a result; answering that intent
        // with RESULT_OK and the uri as data runs the main screen's result handling.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(WEDAPPS_Utill.from_gallery);
        // Robolectric's MediaStore gives a blank stand-in bitmap: these quarters take its place.
        // Red, blue on top; green, yellow below.
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // One buffer holds a 100x50 quarter; each table row is x, y and colour, and setPixels with
        // stride 100, the quarter's width, writes it at that corner, so the top left quarter keeps
        // the red from eraseColor.
        int[] quarter = new int[100 * 50];
        for (int[] q : new int[][]{{100, 0, Color.BLUE}, {0, 50, Color.GREEN}, {100, 50, Color.YELLOW}}) {
            Arrays.fill(quarter, q[2]);
            photo.setPixels(quarter, 0, 100, q[0], q[1], 100, 50);
        }
        // Set after the result is handled and before the crop screen is built, so this photo is
        // the one the crop screen takes at setup.
        WEDAPPS_Utill.selected = photo;

        WEDAPPS_Crop_ImageActivity crop = open(main, WEDAPPS_Crop_ImageActivity.class);
        RectF image = new RectF(crop.cropView.image);
        // The bottom right corner to the middle, then the rectangle as far right as it goes.
        drag(crop.cropView, image.right, image.bottom, image.centerX(), image.centerY());
        // For the expected 100x50 blue crop, the rectangle the first drag shrank must end over the
        // top right quarter: this move of the image's width less 30 is more than the half width it
        // has to go, so the rectangle stops at the right edge.
        drag(crop.cropView, image.left + 30, image.top + 30, image.right, image.top + 30);
        crop.findViewById(R.id.done).performClick();

        Bitmap cropped = WEDAPPS_Utill.finalbmp;
        assertEquals(100, cropped.getWidth());
        assertEquals(50, cropped.getHeight());
        assertEquals(Color.BLUE, cropped.getPixel(0, 0));
        assertEquals(Color.BLUE, cropped.getPixel(99, 49));
        WEDAPPS_PhotoEditor editor = open(crop, WEDAPPS_PhotoEditor.class);
        // The editor must show the very bitmap the crop left in finalbmp.
        assertSame(cropped, shown(editor));
    }

    @Test
    public void aPhotoTakenWhileTheBodyEditorWasRecreatedStillOpensTheCropScreen() {
        // The camera button's capture needs a media provider, so the test's table is registered
        // before the click.
        MediaStoreTable.register();
        ActivityController<WEDAPPS_Editor_MainActivity> controller = Robolectric.buildActivity(WEDAPPS_Editor_MainActivity.class).setup();
        controller.get().findViewById(R.id.camera_image).performClick();
        Intent capture = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        Activity main = controller.recreate().get();
        // Cleared after the recreation, so the check below passes only if handling the result sets
        // the capture path again on the new main screen; the result carries no data intent.
        WEDAPPS_Editor_MainActivity.cemera_imgPath = null;
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        // The crop screen turns the photo by this file's EXIF angle.
        assertTrue(WEDAPPS_Editor_MainActivity.cemera_imgPath.getPath().contains("MyCapture_"));
        assertEquals(WEDAPPS_Crop_ImageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraPhotoIsTurnedUprightByItsExifAngleAndBackReturnsToTheBodyEditor() throws Exception {
        // As the body editor leaves a camera photo; its camera button itself cannot start here,
        // since Android's file to content uri step for a capture needs a media provider.
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(shot.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        WEDAPPS_Editor_MainActivity.cemera_imgPath = Uri.fromFile(shot);
        WEDAPPS_Utill.selected = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        WEDAPPS_Utill.from_gallery = false;
        WEDAPPS_Utill.from_camera = true;

        Activity crop = Robolectric.buildActivity(WEDAPPS_Crop_ImageActivity.class).setup().get();
        // Deleted right after setup, so the checks below rest only on what the crop screen did
        // while it was set up.
        shot.delete();
        // The quarter turn swaps the sides: 40x20 becomes 20 wide and 40 high.
        assertEquals(20, WEDAPPS_Utill.selected.getWidth());
        assertEquals(40, WEDAPPS_Utill.selected.getHeight());
        crop.onBackPressed();
        assertTrue(crop.isFinishing());
        assertEquals(WEDAPPS_Editor_MainActivity.class.getName(),
                shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTapOnAStickerOfEachKindAddsItToThePhotoAndItsDeleteHandleRemovesIt() {
        WEDAPPS_Utill.finalbmp = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        WEDAPPS_PhotoEditor editor = Robolectric.buildActivity(WEDAPPS_PhotoEditor.class).setup().get();
        FrameLayout frame = (FrameLayout) editor.findViewById(R.id.framelayout);
        editor.findViewById(R.id.tatto).performClick();
        int[][] kinds = {{R.id.txtall, R.id.recyclerView}, {R.id.txtlove, R.id.recyclerLove},
                {R.id.txtflower, R.id.recyclerFlower}, {R.id.txtcrown, R.id.recyclerCrown},
                {R.id.txtanimal, R.id.recyclerAnimal}, {R.id.txtother, R.id.recyclerOther}, {R.id.abs, R.id.recyclerabs}};
        for (int[] kind : kinds) {
            editor.findViewById(kind[0]).performClick();
            // Idled so the tab's list has laid out its rows before the first is tapped, and again
            // after the tap so the sticker is in the frame.
            shadowOf(Looper.getMainLooper()).idle();
            ((RecyclerView) editor.findViewById(kind[1])).getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The frame holds the photo and one sticker; the delete at the end of each pass brings
            // it back to one child, so every kind starts from the same count.
            assertEquals(2, frame.getChildCount());
            assertTrue(frame.getChildAt(1) instanceof WEDAPPS_StickerView);

            // The new sticker is in edit, centred, at most half the photo's size; its delete
            // handle sits on its top left corner.
            Bitmap sticker = WEDAPPS_Utill.bmpsticker;
            // Repeats WEDAPPS_StickerView.place: for a 400x400 sticker in a 600x400 frame the
            // scale is min(1, 0.75, 0.5) = 0.5 and the top left corner lands at ((600 - 200) / 2,
            // (400 - 200) / 2) = (200, 100).
            float scale = Math.min(1f, Math.min(frame.getWidth() * 0.5f / sticker.getWidth(), frame.getHeight() * 0.5f / sticker.getHeight()));
            float x = (frame.getWidth() - sticker.getWidth() * scale) / 2, y = (frame.getHeight() - sticker.getHeight() * scale) / 2;
            // A down alone is enough, since the sticker view deletes on a down within half a
            // handle of its top left corner while it is in edit.
            frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            assertEquals(1, frame.getChildCount());
        }
    }

    @Test
    public void enhancerOrientationAndEffectsChangeThePhotoAndTheEditorShowsIt() {
        Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(100, 100, 100));
        photo.setPixel(0, 0, Color.RED);
        WEDAPPS_Utill.finalbmp = photo;
        ActivityController<WEDAPPS_PhotoEditor> controller = Robolectric.buildActivity(WEDAPPS_PhotoEditor.class).setup();
        WEDAPPS_PhotoEditor editor = controller.get();

        editor.findViewById(R.id.enhancer).performClick();
        Activity cbss = open(editor, WEDAPPS_CBSSActivity.class);
        ((SeekBar) cbss.findViewById(R.id.brightness)).setProgress(100);
        cbss.findViewById(R.id.apply).performClick();
        assertTrue(cbss.isFinishing());
        controller.pause().resume();
        // Brightness at 100 adds 100 to each channel: grey 100 becomes 200, and the red corner's
        // 255, 0, 0 becomes 255, 100, 100, as checked after the turn below.
        assertEquals(Color.rgb(200, 200, 200), shown(editor).getPixel(10, 10));
        // The bitmap handed in is unchanged, so the enhancer wrote its result to a new bitmap.
        assertEquals(Color.rgb(100, 100, 100), photo.getPixel(10, 10));

        editor.findViewById(R.id.orientation).performClick();
        Activity orientation = open(editor, WEDAPPS_OrientationActivity.class);
        // A clockwise quarter turn and a flip; the turn swaps the sides, so the 30x20 photo comes
        // back 20 wide and 30 high.
        orientation.findViewById(R.id.rotate_clock).performClick();
        orientation.findViewById(R.id.flip_y).performClick();
        orientation.findViewById(R.id.apply).performClick();
        controller.pause().resume();
        assertEquals(20, shown(editor).getWidth());
        assertEquals(30, shown(editor).getHeight());
        // The red corner: a quarter turn takes it top right, the flip down takes it bottom right.
        assertEquals(Color.rgb(255, 100, 100), shown(editor).getPixel(19, 29));

        editor.findViewById(R.id.effects).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(editor).getNextStartedActivityForResult();
        Activity effects = Robolectric.buildActivity(WEDAPPS_Lib_EditImageActivityWEDAPPS.class, forResult.intent).setup().get();
        effects.findViewById(R.id.negative).performClick();
        effects.findViewById(R.id.apply).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(effects).getResultCode());
        // The effects screen's result reaches the editor only by hand, with the intent the editor
        // started it with.
        shadowOf(editor).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        controller.pause().resume();
        // Negative takes each channel from 255: the corner's 255, 100, 100 becomes 0, 155, 155,
        // and grey 200 becomes 55.
        assertEquals(Color.rgb(0, 155, 155), shown(editor).getPixel(19, 29));
        assertEquals(Color.rgb(55, 55, 55), shown(editor).getPixel(10, 10));

        // Back leaves the photo as it was, and the effects screen then returns no result.
        Bitmap before = shown(editor);
        editor.findViewById(R.id.enhancer).performClick();
        cbss = open(editor, WEDAPPS_CBSSActivity.class);
        ((SeekBar) cbss.findViewById(R.id.contrast)).setProgress(0);
        // Back after moving contrast to 0 must leave the editor showing the same bitmap object.
        cbss.findViewById(R.id.btn_bck).performClick();
        controller.pause().resume();
        assertSame(before, shown(editor));
        editor.findViewById(R.id.effects).performClick();
        effects = Robolectric.buildActivity(WEDAPPS_Lib_EditImageActivityWEDAPPS.class,
                shadowOf(editor).getNextStartedActivityForResult().intent).setup().get();
        effects.findViewById(R.id.grey).performClick();
        effects.findViewById(R.id.btn_bck).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(effects).getResultCode());
    }

    @Test
    public void doneOpensTheShareScreenOnlyOnceItsJpegIsWritten() throws Exception {
        Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        WEDAPPS_Utill.finalbmp = photo;
        WEDAPPS_PhotoEditor editor = Robolectric.buildActivity(WEDAPPS_PhotoEditor.class).setup().get();
        editor.setStickerAll(0);
        shadowOf(Looper.getMainLooper()).idle();
        View frame = editor.findViewById(R.id.framelayout);
        File sdcard = new File("/sdcard");
        File folder = new File(sdcard, editor.getString(R.string.app_name));
        // Whether /sdcard and the app folder existed beforehand, so the finally block removes only
        // what this test made.
        boolean hadSdcard = sdcard.exists(), hadFolder = folder.exists();
        File saved = null;
        try {
            // A file where the folder should be: the write fails and the editor stays open.
            sdcard.mkdirs();
            // A plain file takes the folder's name, so the folder cannot be made and the first
            // done has to fail its write.
            assertTrue(folder.createNewFile());
            editor.findViewById(R.id.done).performClick();
            assertEquals(null, shadowOf(editor).getNextStartedActivity());
            assertFalse(editor.isFinishing());
            folder.delete();

            editor.findViewById(R.id.done).performClick();
            Intent share = shadowOf(editor).getNextStartedActivity();
            assertEquals(WEDAPPS_ShareImageActivity.class.getName(), share.getComponent().getClassName());
            saved = new File(share.getStringExtra("path"));
            assertEquals(folder, saved.getParentFile());
            byte[] jpeg = java.nio.file.Files.readAllBytes(saved.toPath());
            // 0xff 0xd8 is the JPEG start of image marker.
            assertEquals(0xff, jpeg[0] & 0xff);
            assertEquals(0xd8, jpeg[1] & 0xff);
            // The white photo with the sticker (dark grey in its middle) on it, as the frame shows them.
            Bitmap written = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            // As wide as the frame, so the frame's view is what gets written.
            assertEquals(frame.getWidth(), written.getWidth());
            assertTrue(Color.red(written.getPixel(frame.getWidth() / 2, frame.getHeight() / 2)) < 60);
            assertTrue(Color.red(written.getPixel(frame.getWidth() / 8, frame.getHeight() / 2)) > 200);
            assertTrue(editor.isFinishing());
        } finally {
            if (saved != null) {
                saved.delete();
            }
            if (!hadFolder) {
                folder.delete();
            }
            if (!hadSdcard) {
                sdcard.delete();
            }
        }
    }
}
