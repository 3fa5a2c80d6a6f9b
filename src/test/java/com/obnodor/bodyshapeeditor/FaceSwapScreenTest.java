/*
 * Drives the face editor's screens end to end under Robolectric, taking each started intent from
 * the shadow, launching the next activity by hand and feeding gallery picks back as results. Small
 * helpers write solid-colour PNGs into the app cache, build the gallery's pick result, make plain
 * face bitmaps, check which screen was started next, fake a double tap and look for a colour in a
 * bitmap. The screens pass pictures through statics (croopedArray, orgBitmap, fetchedImage), so
 * the tests set or read these directly. The tests cover the cut path through cropping, text and
 * saving, the paste path with added faces, an undecodable pick, and the outside editor's round
 * trip.
 */
package com.obnodor.bodyshapeeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FaceSwapScreenTest {

    /**
     * Writes a width-by-height PNG filled with one colour into the app's cache dir and returns the
     * file; a file already there under that name is overwritten, and the quality of 100 has no
     * effect on lossless PNG.
     */
    static File png(String name, int width, int height, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The gallery's result for a picked photo. */
    static Intent picked(File file) {
        // The path is followed by a "|", the same form GalleryTest expects the gallery to return
        // in "data".
        return new Intent().putExtra("data", file.getPath() + "|");
    }

    /**
     * A 60×60 solid bitmap that can go straight into croopedArray, so a test gets a face without
     * drawing a crop.
     */
    static Bitmap face(int color) {
        Bitmap face = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        face.eraseColor(color);
        return face;
    }

    /**
     * Pops the next activity started for result and fails unless it targets the given screen
     * class; if nothing was started for result, reading next.intent throws instead.
     */
    static ShadowActivity.IntentForResult nextForResult(Activity activity, Class<?> screen) {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        return next;
    }

    /**
     * Sends two down/up pairs 100 ms apart at the same point, each touch lasting 10 ms, which is
     * well inside the platform's double-tap timeout, so gesture detection reads it as a double
     * tap.
     */
    static void doubleTap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        for (long at : new long[] {t, t + 100}) {
            view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(at, at + 10, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /**
     * Scans row by row and returns true at the first pixel whose red, green and blue each differ
     * from the target by less than 40, e.g. (230, 20, 10) matches pure red; softened edges
     * therefore still count, and an empty bitmap returns false.
     */
    static boolean holds(Bitmap bitmap, int red, int green, int blue) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(p) - red) < 40 && Math.abs(Color.green(p) - green) < 40
                        && Math.abs(Color.blue(p) - blue) < 40) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void faceCutInCropScreenLandsOnBackgroundGetsTextAndIsSavedAndShared() throws Exception {
        // Cut path: main screen, then gallery, then crop screen, then swap screen.
        WEDAPPS_Face_editor_MainActivity main = Robolectric.buildActivity(WEDAPPS_Face_editor_MainActivity.class).setup().get();
        main.findViewById(R.id.cut).performClick();
        shadowOf(main).receiveResult(nextForResult(main, WEDAPPS_GalleryActivity.class).intent,
                Activity.RESULT_OK, picked(png("face.png", 300, 400, Color.YELLOW)));
        Intent cropIntent = shadowOf(main).getNextStartedActivity();
        ActivityController<WEDAPPS_FaceCropScreen> crop = Robolectric.buildActivity(WEDAPPS_FaceCropScreen.class, cropIntent).setup();
        // Adding a green face to the static list gives crop_done a face to pass on without a real
        // crop.
        WEDAPPS_FaceCropScreen.croopedArray.add(face(Color.GREEN));
        crop.get().findViewById(R.id.crop_done).performClick();
        ShadowActivity.IntentForResult swapIntent = nextForResult(crop.get(), WEDAPPS_FaceSwapScreen.class);
        assertEquals(0, swapIntent.requestCode);

        // On setup the swap screen opens the gallery itself to pick a background.
        WEDAPPS_FaceSwapScreen swap = Robolectric.buildActivity(WEDAPPS_FaceSwapScreen.class, swapIntent.intent).setup().get();
        ShadowActivity.IntentForResult gallery = nextForResult(swap, WEDAPPS_GalleryActivity.class);
        assertEquals("Select Background", gallery.intent.getStringExtra("title"));
        shadowOf(swap).receiveResult(gallery.intent, Activity.RESULT_OK, picked(png("background.png", 400, 300, Color.RED)));
        // From here only the swap screen is left alive; idling the main looper runs whatever the
        // pick and the teardown posted.
        crop.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        swap.findViewById(R.id.swap_text).performClick();
        ShadowActivity.IntentForResult textIntent = nextForResult(swap, WEDAPPS_TextActivity.class);
        Bitmap merged = WEDAPPS_FaceSwapScreen.orgBitmap;
        // The merged picture keeps both the red background and the green face.
        assertTrue(holds(merged, 255, 0, 0) && holds(merged, 0, 255, 0));
        WEDAPPS_TextActivity text = Robolectric.buildActivity(WEDAPPS_TextActivity.class, textIntent.intent).setup().get();
        // The text screen's fit keeps the merged size, so the text lands where it was placed.
        assertEquals(merged.getWidth(), WEDAPPS_Face_editor_MainActivity.fetchedImage.getWidth());
        assertEquals(merged.getHeight(), WEDAPPS_Face_editor_MainActivity.fetchedImage.getHeight());
        View textView = text.findViewById(R.id.customView);
        // A double tap near the top centre of the text view opens the add-text dialog.
        doubleTap(textView, textView.getWidth() / 2f, 100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_add)).setText("WWW");
        dialog.findViewById(R.id.img_apply).performClick();
        text.findViewById(R.id.save_text).performClick();
        // Saving opens one more dialog, and its apply finishes the text screen, after which
        // orgBitmap holds blue pixels from the text.
        ShadowDialog.getLatestDialog().findViewById(R.id.img_apply).performClick();
        assertTrue(text.isFinishing());
        assertTrue(holds(WEDAPPS_FaceSwapScreen.orgBitmap, 0, 0, 255));

        // Even a cancelled return makes the swap screen show orgBitmap with the text, and the
        // frame keeps a single child because the face is already merged in.
        shadowOf(swap).receiveResult(textIntent.intent, Activity.RESULT_CANCELED, null);
        ImageView shown = swap.findViewById(R.id.swap_background);
        assertTrue(holds(((BitmapDrawable) shown.getDrawable()).getBitmap(), 0, 0, 255));
        assertEquals(1, ((FrameLayout) swap.findViewById(R.id.swap_frame)).getChildCount());

        // Saving writes under a folder named after the app; noting whether it existed lets cleanup
        // remove only what this run created.
        File folder = new File("/sdcard/" + swap.getString(R.string.app_name));
        boolean folderWasThere = folder.exists();
        swap.findViewById(R.id.swap_save).performClick();
        Intent share = shadowOf(swap).getNextStartedActivity();
        assertEquals(WEDAPPS_ShareImageActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("path"));
        try {
            assertEquals(folder, saved.getParentFile());
            Bitmap file;
            try (FileInputStream in = new FileInputStream(saved)) {
                file = BitmapFactory.decodeStream(in);
            }
            // The saved file holds the background, face and text colours together.
            assertTrue(holds(file, 255, 0, 0) && holds(file, 0, 255, 0) && holds(file, 0, 0, 255));
            assertEquals(Activity.RESULT_OK, shadowOf(swap).getResultCode());
            // The swap screen returns OK with FINISH_CROP_SCREEN set to true and finishes.
            assertTrue(shadowOf(swap).getResultIntent().getBooleanExtra(WEDAPPS_FaceCropScreen.FINISH_CROP_SCREEN, false));
            assertTrue(swap.isFinishing());
        } finally {
            saved.delete();
            if (!folderWasThere) {
                folder.delete();
            }
        }
    }

    @Test
    public void addFaceCutsAnotherPhotoAndItsFacesJoinTheBackground() throws Exception {
        // Paste path: a background is picked first and the swap screen opens straight from the
        // main screen, with no crop step.
        WEDAPPS_Face_editor_MainActivity main = Robolectric.buildActivity(WEDAPPS_Face_editor_MainActivity.class).setup().get();
        // Clearing the static list keeps faces left by another test out of the frame, so it starts
        // with the background as its only child.
        WEDAPPS_FaceCropScreen.croopedArray = new ArrayList<>();
        main.findViewById(R.id.paste).performClick();
        shadowOf(main).receiveResult(nextForResult(main, WEDAPPS_GalleryActivity.class).intent,
                Activity.RESULT_OK, picked(png("background.png", 400, 300, Color.RED)));
        WEDAPPS_FaceSwapScreen swap = Robolectric.buildActivity(WEDAPPS_FaceSwapScreen.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        FrameLayout frame = swap.findViewById(R.id.swap_frame);
        assertEquals(1, frame.getChildCount());

        swap.findViewById(R.id.swap_add_face).performClick();
        ShadowActivity.IntentForResult gallery = nextForResult(swap, WEDAPPS_GalleryActivity.class);
        shadowOf(swap).receiveResult(gallery.intent, Activity.RESULT_OK, picked(png("face.png", 40, 30, Color.YELLOW)));
        // The added photo is decoded into fetchedImage before the crop screen is started.
        assertEquals(Color.YELLOW, WEDAPPS_Face_editor_MainActivity.fetchedImage.getPixel(5, 5));
        ShadowActivity.IntentForResult crop = nextForResult(swap, WEDAPPS_FaceCropScreen.class);
        assertTrue(crop.intent.getBooleanExtra("isFromFaceSwap", false));
        // Faces arrive through this static list, not through the result intent, so even a
        // cancelled crop result adds both: 1 background + 2 faces = 3 children.
        WEDAPPS_FaceCropScreen.croopedArray = new ArrayList<>(Arrays.asList(face(Color.GREEN), face(Color.BLUE)));
        shadowOf(swap).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertEquals(3, frame.getChildCount());

        // Opened from the crop screen, a background pick that is given up leaves the screen.
        WEDAPPS_FaceSwapScreen fromCrop = Robolectric.buildActivity(WEDAPPS_FaceSwapScreen.class,
                new Intent().putExtra("isFromFaceCropScreen", true)).setup().get();
        shadowOf(fromCrop).receiveResult(nextForResult(fromCrop, WEDAPPS_GalleryActivity.class).intent,
                Activity.RESULT_CANCELED, null);
        assertTrue(fromCrop.isFinishing());
    }

    @Test
    public void imageThatCannotBeDecodedPickedByCutOrPasteClosesTheScreen() throws Exception {
        // An empty file named .jpg cannot be decoded into a bitmap.
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        broken.createNewFile();
        WEDAPPS_Face_editor_MainActivity main = Robolectric.buildActivity(WEDAPPS_Face_editor_MainActivity.class).setup().get();
        main.findViewById(R.id.cut).performClick();
        shadowOf(main).receiveResult(nextForResult(main, WEDAPPS_GalleryActivity.class).intent, Activity.RESULT_OK, picked(broken));
        // The crop screen is already finishing once setup returns.
        assertTrue(Robolectric.buildActivity(WEDAPPS_FaceCropScreen.class, shadowOf(main).getNextStartedActivity()).setup().get().isFinishing());

        main.findViewById(R.id.paste).performClick();
        shadowOf(main).receiveResult(nextForResult(main, WEDAPPS_GalleryActivity.class).intent, Activity.RESULT_OK, picked(broken));
        // The swap screen does the same for a pasted background.
        assertTrue(Robolectric.buildActivity(WEDAPPS_FaceSwapScreen.class, shadowOf(main).getNextStartedActivity()).setup().get().isFinishing());
    }

    @Test
    public void outsideEditorsResultOpensTheResultScreen() throws Exception {
        WEDAPPS_Face_editor_MainActivity main = Robolectric.buildActivity(WEDAPPS_Face_editor_MainActivity.class).setup().get();
        File photo = png("photo.png", 40, 30, Color.RED);
        // Request 10 is delivered directly with a pick, and the main screen passes the photo to an
        // outside editor with ACTION_EDIT under request 99.
        main.onActivityResult(10, Activity.RESULT_OK, picked(photo));
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(99, edit.requestCode);
        assertEquals(Intent.ACTION_EDIT, edit.intent.getAction());
        assertEquals(Uri.fromFile(photo), edit.intent.getData());

        File edited = png("edited.png", 40, 30, Color.BLUE);
        // The editor's answer carries the edited file's Uri under "extra-output-uri".
        shadowOf(main).receiveResult(edit.intent, Activity.RESULT_OK,
                new Intent().putExtra("extra-output-uri", Uri.fromFile(edited)));
        WEDAPPS_ResultScreen result = Robolectric.buildActivity(WEDAPPS_ResultScreen.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) result.findViewById(R.id.result_image)).getDrawable()).getBitmap();
        // The result screen shows the very fetchedImage bitmap, now decoded from the blue edited
        // file rather than the red original.
        assertSame(WEDAPPS_Face_editor_MainActivity.fetchedImage, shown);
        assertEquals(Color.BLUE, shown.getPixel(20, 15));
    }
}
