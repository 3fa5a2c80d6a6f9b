/*
 * Runs the gallery screen against photos placed in a temporary folder and registered through
 * MediaStoreTable. AsyncTasks are held on a paused executor, so each test chooses when background
 * work and its main-thread follow-up run. settle() drains both until nothing is queued, and tap()
 * clicks list rows and grid cells by position. The tests cover album listing and counts, opening a
 * grid and picking, multi-select with a thumbnail strip, camera shots including after process
 * death, path extras with no photos, and the thumbnail cache's cancel flag.
 */
package com.obnodor.bodyshapeeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.qualeNor.gallery.WEDAPPS_Cache;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    /**
     * Registered fresh before each test; add(file, n) records a photo and returns its file, and
     * these tests expect a higher n to show as newer, ahead of lower ones.
     */
    MediaStoreTable media;
    /**
     * Holds AsyncTask background work until a test runs it with runAll or runNext.
     */
    PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUp() {
        // Each test gets its own table, and AsyncTask work goes to the paused executor, so nothing
        // runs until settle() or runNext().
        media = MediaStoreTable.register();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Runs the AsyncTasks' background work on a background thread, then their main-thread ends. */
    void settle() {
        // Loops because a task's main-thread end can start another task, such as the album scan
        // starting the first album's grid load, which the next pass then runs.
        do {
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.hasQueuedTasks());
    }

    /** The face editor's cut: the gallery as it is started there. */
    Activity openFromFaceEditor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WEDAPPS_GalleryActivity.class)
                .putExtra("title", "Select Image");
        Activity gallery = Robolectric.buildActivity(WEDAPPS_GalleryActivity.class, intent).setup().get();
        // Settling here fills the album list before the caller looks at it.
        settle();
        return gallery;
    }

    /** Taps a row or cell as laid out on the screen. */
    static void tap(AdapterView<?> view, int position) {
        // Uses the child at the same index, which matches the adapter position only while the list
        // is scrolled to the top.
        view.performItemClick(view.getChildAt(position), position, position);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void albumsWithCountsOpenTheirGridAndAPickReturnsItsPath() throws Exception {
        // Screenshots is shown once before Camera exists, so the checks below see the gallery on a
        // second visit.
        media.add(new File(storage.newFolder("Screenshots"), "s.jpg"), 2000);
        openFromFaceEditor().finish();
        File camera = storage.newFolder("Camera");
        media.add(new File(camera, "a.jpg"), 1000);
        File newestInCamera = media.add(new File(camera, "b.png"), 3000);
        // This jpeg exists on disk but is never added to the table, and notes.txt is not an image.
        MediaStoreTable.writeImage(new File(camera, "not-scanned.jpeg"));
        new File(camera, "notes.txt").createNewFile();

        Activity gallery = openFromFaceEditor();
        AdapterView<?> albums = gallery.findViewById(R.id.listView);
        AdapterView<?> grid = gallery.findViewById(R.id.grid);
        assertEquals(View.VISIBLE, albums.getVisibility());
        assertEquals(2, albums.getAdapter().getCount());
        // Camera comes first with ( 3 ), which counts the unscanned jpeg but not the text file,
        // while its grid below lists only the 2 table entries.
        View first = albums.getChildAt(0);
        assertEquals("Camera", text(first, R.id.album_name));
        assertEquals("( 3 )", text(first, R.id.count));
        View second = albums.getChildAt(1);
        assertEquals("Screenshots", text(second, R.id.album_name));
        assertEquals("( 1 )", text(second, R.id.count));
        // Each row's thumbnail comes from its own album, on a second visit too.
        assertEquals(camera, new File(WEDAPPS_GalleryActivity.albumFilePath.get(0)).getParentFile());
        assertEquals("Select Image", text(gallery.getWindow().getDecorView(), R.id.tv_toolbar));

        tap(albums, 0);
        settle();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, albums.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());

        // Back from a grid returns to the album list instead of leaving the screen.
        gallery.onBackPressed();
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, albums.getVisibility());
        assertFalse(gallery.isFinishing());

        tap(albums, 0);
        settle();
        // Cell 0 is the newest photo, b.png at 3000, and picking it finishes with its path
        // followed by "|".
        tap(grid, 0);
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(newestInCamera.getPath() + "|", shadowOf(gallery).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void photosOfTheSameNameInTwoFoldersMakeTwoAlbums() throws Exception {
        // The same file name in Camera and Other still gives two rows.
        media.add(new File(storage.newFolder("Camera"), "a.jpg"), 1000);
        media.add(new File(storage.newFolder("Other"), "a.jpg"), 2000);
        assertEquals(2, ((AdapterView<?>) openFromFaceEditor().findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void anAlbumsGridLeavesOutItsSubfolders() throws Exception {
        media.add(new File(storage.newFolder("Camera"), "a.jpg"), 1000);
        // b.jpg in Camera's Sent subfolder is newer, so Camera is tapped as row 1, and its grid
        // must keep only a.jpg.
        media.add(new File(storage.newFolder("Camera", "Sent"), "b.jpg"), 2000);
        Activity gallery = openFromFaceEditor();
        tap((AdapterView<?>) gallery.findViewById(R.id.listView), 1);
        settle();
        assertEquals(1, ((AdapterView<?>) gallery.findViewById(R.id.grid)).getAdapter().getCount());
    }

    @Test
    public void eachCellOfAnAlbumsGridShowsItsOwnPhoto() throws Exception {
        File camera = storage.newFolder("Camera");
        // Each registered file is overwritten with an 8×8 solid PNG, so the newest, blue, should
        // fill cell 0.
        FaceCropTest.png(media.add(new File(camera, "red.png"), 1000), 8, 8, Color.RED, Color.RED);
        FaceCropTest.png(media.add(new File(camera, "green.png"), 2000), 8, 8, Color.GREEN, Color.GREEN);
        FaceCropTest.png(media.add(new File(camera, "blue.png"), 3000), 8, 8, Color.BLUE, Color.BLUE);
        Activity gallery = openFromFaceEditor();
        tap((AdapterView<?>) gallery.findViewById(R.id.listView), 0);
        settle();
        AdapterView<?> grid = gallery.findViewById(R.id.grid);
        int[] newestFirst = {Color.BLUE, Color.GREEN, Color.RED};
        for (int i = 0; i < newestFirst.length; i++) {
            ImageView cell = grid.getChildAt(i).findViewById(R.id.image_thumbil);
            // Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each time,
            // until the cell holds a loaded bitmap; a cell still without one fails on the cast
            // below.
            for (int wait = 0; wait < 500 && !(cell.getDrawable() instanceof BitmapDrawable); wait++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Bitmap shown = ((BitmapDrawable) cell.getDrawable()).getBitmap();
            // The centre pixel is compared, so edges from scaling do not matter.
            assertEquals(newestFirst[i], shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }
    }

    @Test
    public void openingAnAlbumWhileTheFirstAlbumsGridLoadsGridsOnlyItsPhotos() throws Exception {
        media.add(new File(storage.newFolder("Camera"), "c.jpg"), 2000);
        File other = media.add(new File(storage.newFolder("Other"), "o.jpg"), 1000);
        // Started without extras, unlike openFromFaceEditor.
        Activity gallery = Robolectric.buildActivity(WEDAPPS_GalleryActivity.class).setup().get();
        // The album scan lists the albums and starts loading the first album's grid.
        background.runNext();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1, Other, is opened while the first album's grid load is still queued; once both
        // have run, picking cell 0 must return Other's photo.
        tap((AdapterView<?>) gallery.findViewById(R.id.listView), 1);
        settle();
        tap((AdapterView<?>) gallery.findViewById(R.id.grid), 0);
        assertEquals(other.getPath() + "|", shadowOf(gallery).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void deselectingAPickRemovesOnlyItsOwnThumbnail() throws Exception {
        File[] photos = new File[4];
        for (int i = 0; i < photos.length; i++) {
            // The values 9, 8, 7 and 6 make photos[0] the newest, so grid cell i shows photos[i].
            photos[i] = media.add(new File(storage.getRoot(), "Camera/" + i + ".jpg"), 9 - i);
        }
        // Allowing four picks makes grid taps toggle picks into a strip instead of finishing.
        Intent intent = new Intent().putExtra(WEDAPPS_GalleryActivity.NO_OF_IMAGES, 4);
        Activity gallery = Robolectric.buildActivity(WEDAPPS_GalleryActivity.class, intent).setup().get();
        settle();
        tap((AdapterView<?>) gallery.findViewById(R.id.listView), 0);
        settle();
        AdapterView<?> grid = gallery.findViewById(R.id.grid);
        // Taps 0, 1, 2, then 1 again and 3 twice, so 1 and 3 are each picked and dropped, leaving
        // 0 and 2.
        for (int cell : new int[]{0, 1, 2, 1, 3, 3}) {
            tap(grid, cell);
        }
        ViewGroup strip = gallery.findViewById(R.id.parent_linear);
        // Each strip entry's second child is tagged with its photo's path, so the two left are
        // photos[0] and photos[2] in pick order.
        assertEquals(2, strip.getChildCount());
        assertEquals(photos[0].getPath(), ((ViewGroup) strip.getChildAt(0)).getChildAt(1).getTag());
        assertEquals(photos[2].getPath(), ((ViewGroup) strip.getChildAt(1)).getChildAt(1).getTag());
    }

    @Test
    public void cameraShotReturnsItsFileUriMarkedAsCamera() {
        Activity gallery = openFromFaceEditor();
        gallery.findViewById(R.id.camera).performClick();
        Intent shot = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());

        // An empty intent comes back, and the gallery answers with a file Uri string under "data"
        // and isCamera set to true.
        shadowOf(gallery).receiveResult(shot, Activity.RESULT_OK, new Intent());
        Intent result = shadowOf(gallery).getResultIntent();
        assertTrue(result.getBooleanExtra("isCamera", false));
        File picture = new File(Uri.parse(result.getStringExtra("data")).getPath());
        // The shot's file lies in a .temp folder under external storage and is deleted afterwards.
        assertEquals(new File(Environment.getExternalStorageDirectory(), ".temp"), picture.getParentFile());
        assertTrue(gallery.isFinishing());
        picture.delete();
    }

    @Test
    public void cameraShotReturnsAfterTheAppWasKilledWhileTheCameraWasInFront() {
        ActivityController<WEDAPPS_GalleryActivity> first = Robolectric.buildActivity(WEDAPPS_GalleryActivity.class).setup();
        first.get().findViewById(R.id.camera).performClick();
        // The capture Uri is kept in a static, noted here before that static is cleared.
        Uri shot = WEDAPPS_GalleryActivity.tempUri;
        Bundle saved = new Bundle();
        // Saved instance state is the only way the Uri survives, because the static is cleared
        // before the screen is rebuilt.
        first.pause().saveInstanceState(saved).stop();
        WEDAPPS_GalleryActivity.tempUri = null; // the process goes, and its statics with it
        Activity gallery = Robolectric.buildActivity(WEDAPPS_GalleryActivity.class).setup(saved).get();
        // The camera result reaches the rebuilt screen by its request code, and the returned data
        // must be the Uri from before.
        shadowOf(gallery).callOnActivityResult(WEDAPPS_GalleryActivity.TAKE_PHOTO_REQUEST_FRAG, Activity.RESULT_OK, new Intent());
        assertEquals(shot.toString(), shadowOf(gallery).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void pathExtraOnAFileOrAnEmptyOrMissingFolderShowsTheEmptyView() throws Exception {
        // An empty folder, a missing folder and a plain file each give the grid nothing to show.
        for (File folder : new File[]{storage.newFolder("empty"), new File(storage.getRoot(), "missing"), storage.newFile("a.jpg")}) {
            Intent intent = new Intent().putExtra("path", folder.getPath());
            Activity gallery = Robolectric.buildActivity(WEDAPPS_GalleryActivity.class, intent).setup().get();
            settle();
            // With the album list hidden, back has no list to return to and closes the screen.
            assertEquals(View.VISIBLE, gallery.findViewById(R.id.empty).getVisibility());
            assertEquals(View.VISIBLE, gallery.findViewById(R.id.grid).getVisibility());
            assertEquals(View.GONE, gallery.findViewById(R.id.listView).getVisibility());
            gallery.onBackPressed();
            assertTrue(gallery.isFinishing());
        }
    }

    @Test
    public void cancelFlagBeforeAnyThumbnailLoadIsIgnored() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // A cancel flag on a cache with no load running must not throw; there is no assert, so the
        // test passes if the call returns.
        new WEDAPPS_Cache(1 << 20, 8, 8).loadBitmap(null, "1", view, true, WEDAPPS_Cache.EnumMedia.IMAGE, view.getContext(), 0);
    }

    @Test
    public void aCancelledThumbnailLoadCanBeStartedAgain() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        WEDAPPS_Cache cache = new WEDAPPS_Cache(1 << 20, 8, 8);
        // Starts a load for key "1", cancels it and settles, then asks again; a new task must be
        // queued, so the cancelled load does not block that key.
        cache.loadBitmap(null, "1", view, false, WEDAPPS_Cache.EnumMedia.IMAGE, view.getContext(), 0);
        cache.loadBitmap(null, "1", view, true, WEDAPPS_Cache.EnumMedia.IMAGE, view.getContext(), 0);
        settle();
        cache.loadBitmap(null, "1", view, false, WEDAPPS_Cache.EnumMedia.IMAGE, view.getContext(), 0);
        assertTrue(background.hasQueuedTasks());
    }
}
