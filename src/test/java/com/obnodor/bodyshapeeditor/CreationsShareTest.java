/*
 * Tests the creations list and the share screen, which works on one saved image named by the
 * "path" extra. Images are written into the app's folder under /sdcard through
 * MediaStoreTable.writeImage; every file a test makes goes into made and is deleted after the
 * test, with the folder and /sdcard removed too when the test made them. share builds the share
 * screen for a file, and next checks the class of the screen started last.
 */
package com.obnodor.bodyshapeeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreationsShareTest {
    /** Where WEDAPPS_PhotoEditor.SaveImage writes; the names sort after any real save's. */
    final File sdcard = new File("/sdcard");
    final File folder = new File(sdcard, RuntimeEnvironment.getApplication().getString(R.string.app_name));
    /**
     * JUnit makes a new instance for each test, so these flags record what existed before that
     * test.
     */
    final boolean hadSdcard = sdcard.exists(), hadFolder = folder.exists();
    final List<File> made = new ArrayList<>();

    /** A file in the creations folder, deleted after the test. */
    File made(String name) {
        // Added at the front, so cleanup deletes in the reverse of the order things were made.
        made.add(0, new File(folder, name));
        return made.get(0);
    }

    File save(String name) throws Exception {
        return MediaStoreTable.writeImage(made(name));
    }

    @After
    public void cleanUp() {
        for (File file : made) {
            file.delete();
        }
        if (!hadFolder) {
            folder.delete();
        }
        if (!hadSdcard) {
            sdcard.delete();
        }
    }

    /**
     * Built as the photo editor starts it, with the image's path in the "path" extra.
     */
    Activity share(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WEDAPPS_ShareImageActivity.class)
                .putExtra("path", file.getPath());
        return Robolectric.buildActivity(WEDAPPS_ShareImageActivity.class, intent).setup().get();
    }

    static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void creationsListSavedImagesNewestFirstAndATapOpensTheShareScreen() throws Exception {
        File older = save("Image-9999999999998.jpg");
        File newer = save("Image-9999999999999.jpg");
        // A text file and the crop faces folder, neither of which may appear in the list.
        File notes = made("notes.txt"), crops = made(".Crop Faces");
        notes.createNewFile();
        crops.mkdirs();

        Activity start = Robolectric.buildActivity(WEDAPPS_FaceEditor_StartActivity.class).setup().get();
        start.findViewById(R.id.img_creation).performClick();
        Intent intent = next(start, WEDAPPS_MyCreationActivity.class);
        WEDAPPS_MyCreationActivity creations = Robolectric.buildActivity(WEDAPPS_MyCreationActivity.class, intent).setup().get();

        // The image saved second is listed first.
        assertEquals(newer.getPath(), creations.creations.get(0));
        assertEquals(older.getPath(), creations.creations.get(1));
        assertFalse(creations.creations.contains(notes.getPath()));
        assertFalse(creations.creations.contains(crops.getPath()));
        GridView grid = creations.findViewById(R.id.grid);
        // The second cell is the older image; its thumbnail must be loaded, and a tap on it passes
        // that image's path to the share screen.
        View cell = grid.getChildAt(1);
        assertNotNull(((ImageView) cell.findViewById(R.id.image)).getDrawable());
        grid.performItemClick(cell, 1, 1);
        assertEquals(older.getPath(), next(creations, WEDAPPS_ShareImageActivity.class).getStringExtra("path"));

        creations.findViewById(R.id.img_back).performClick();
        next(creations, WEDAPPS_FaceEditor_StartActivity.class);
        assertTrue(creations.isFinishing());
    }

    @Test
    public void shareOffersTheFileThroughTheFileProvider() throws Exception {
        File saved = save("Image-9999999999997.jpg");
        Activity share = share(saved);
        share.findViewById(R.id.img_share).performClick();

        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose stream is a content uri under the app's file
        // provider rather than a file path.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.obnodor.bodyshapeeditor.provider", uri.getAuthority());
        // A query on that uri through the resolver must give the file's own name and byte size.
        try (Cursor found = share.getContentResolver().query(uri, null, null, null, null)) {
            found.moveToFirst();
            assertEquals(saved.getName(), found.getString(found.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(saved.length(), found.getLong(found.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndShowsTheCreations() throws Exception {
        File saved = save("Image-9999999999996.jpg");
        Activity share = share(saved);

        share.findViewById(R.id.img_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No must close the dialog and keep the file; yes must delete it, show the toast and go
        // back to the creations.
        dialog.findViewById(R.id.img_no).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(saved.exists());

        share.findViewById(R.id.img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_yes).performClick();
        assertFalse(saved.exists());
        assertEquals("Image deleted", ShadowToast.getTextOfLatestToast());
        next(share, WEDAPPS_MyCreationActivity.class);
        assertTrue(share.isFinishing());
    }

    @Test
    public void editHandsTheImageToTheFaceCropScreenAndBackShowsTheCreations() throws Exception {
        File saved = save("Image-9999999999995.jpg");
        Activity share = share(saved);
        // Cleared, so the width check passes only if the edit tap loaded the saved image into this
        // field.
        WEDAPPS_Face_editor_MainActivity.fetchedImage = null;
        share.findViewById(R.id.img_edit).performClick();
        assertEquals(8, WEDAPPS_Face_editor_MainActivity.fetchedImage.getWidth());
        next(share, WEDAPPS_FaceCropScreen.class);
        assertTrue(share.isFinishing());

        // A new share screen, since the first one finished when it opened the crop screen.
        share = share(saved);
        share.findViewById(R.id.img_back).performClick();
        next(share, WEDAPPS_MyCreationActivity.class);
        assertTrue(share.isFinishing());
    }
}
