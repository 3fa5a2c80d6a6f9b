/*
 * Lets the user pick image paths from device storage, or take one camera photo, and returns them
 * to the caller as the activity result. With a "path" extra it fills the grid from that folder
 * straight away; otherwise MyAsyncTask scans MediaStore into one entry per bucket for the album
 * list, and either the first album found or a tapped album runs listImageFiles to fill the grid.
 * Each pick is a selectedSlots entry (file path to slot number) plus a strip thumbnail in
 * parent_linear tagged with the same slot, and removal finds the thumbnail by that tag. Finishing
 * returns the paths joined with "|" under "data", or, for a camera shot, the temp file URI with
 * "isCamera" set.
 */
package com.obnodor.bodyshapeeditor;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualeNor.gallery.WEDAPPS_AlbumListAdapter;
import com.qualeNor.gallery.WEDAPPS_Cache;
import com.qualeNor.gallery.WEDAPPS_FileCategory;
import com.qualeNor.gallery.WEDAPPS_ImageAlbum;
import com.qualeNor.gallery.WEDAPPS_ImageGridAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class WEDAPPS_GalleryActivity extends Activity {

    /**
     * Intent extra key for how many images must be picked; -1 lifts the limit, and a missing extra
     * means 1 (see onCreate).
     */
    public static String NO_OF_IMAGES = "no_of_images";
    /**
     * Static, so it outlives this activity. Each album scan refills it, one image path per album.
     */
    public static ArrayList<String> albumFilePath = new ArrayList<String>();
    /**
     * True only while the album list is in a fling, false in any other scroll state; public
     * static, so code outside the activity can read it without an instance.
     */
    public static boolean mIsScrolling;
    /**
     * The same flag for the image grid.
     */
    public static boolean mIsGridScrolling;
    /**
     * Request code that onActivityResult matches to know the camera has returned.
     */
    final static int TAKE_PHOTO_REQUEST_FRAG = 10;
    /**
     * Static and also written to the saved state, so the camera output URI survives both a new
     * activity instance and a killed process.
     */
    static Uri tempUri;
    /**
     * Screen size in pixels, read in onCreate before init(), because init() sizes the cache
     * thumbnails from screenwidth.
     */
    int screenheight;
    int screenwidth;
    WEDAPPS_AlbumListAdapter albumListAdapter;
    ProgressBar album_progress, img_progress;
    TextView done;
    LinearLayout parent_linear;
    float scale;
    DisplayMetrics metrics;
    WEDAPPS_Cache mCache;
    ImageView img_back;
    ListView albumListView;
    GridView gridView;
    View.OnClickListener clickListener = new ActionButtonClickListener();
    /**
     * Replaced as a whole by each listImageFiles run; the grid click handler indexes it by grid
     * position.
     */
    ArrayList<String> extractedFilePath = new ArrayList<>();
    GestureDetector gestureDetector = null;
    /**
     * True when started with a "path" extra; then back leaves the activity instead of going from
     * the grid to the album list.
     */
    boolean isRecent = false;
    int no_of_images;
    /**
     * Key is the picked file path, value its slot. A LinkedHashMap keeps pick order, so the result
     * string lists paths in the order they were picked; a path can appear only once.
     */
    public Map<String, Integer> selectedSlots = new LinkedHashMap<>();
    /**
     * The strip slot the next pick takes; each pick takes a new one, so no two picks share a slot.
     */
    int nextSlot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the camera URI after the process was killed while the camera app was open.
            tempUri = savedInstanceState.getParcelable("tempUri");
        }
        setContentView(R.layout.wedapps_activity_gallery);
        getWindow().addFlags(
                android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        no_of_images = getIntent().getIntExtra(NO_OF_IMAGES, 1);
        // Must run after screenwidth is set above, since the cache thumbnail size is derived from
        // it.
        init();
        scale = getResources().getDisplayMetrics().density;

        findViewById(R.id.camera).setOnClickListener(clickListener);

        // back button sized relative to a 1080x1920 design
        LinearLayout.LayoutParams img_layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.img_back).getLayoutParams();
        // Integer arithmetic truncates: on a 720x1280 screen, 720 * 88 / 1080 = 58 px wide and
        // 1280 * 88 / 1920 = 58 px high.
        img_layoutParams.width = screenwidth * 88 / 1080;
        img_layoutParams.height = screenheight * 88 / 1920;
        img_layoutParams.gravity = Gravity.CENTER;
        findViewById(R.id.img_back).setLayoutParams(img_layoutParams);

        String title = getIntent().getStringExtra("title");
        if (title != null) {
            TextView textTitle = ((TextView) findViewById(R.id.tv_toolbar));
            textTitle.setText(title);
        }

        String path = getIntent().getStringExtra("path");
        // Folder mode: no album scan; the grid shows only this folder.
        if (path != null) {
            isRecent = true;

            File local_Path = new File(path);
            Log.d("Tag", "local_Path" + local_Path.getPath());

            if (!local_Path.exists()) {
                img_progress.setVisibility(View.GONE);
                findViewById(R.id.empty).setVisibility(View.VISIBLE);
                Log.e("GalleryActivity", "File Not Found path: " + path);
            } else {
                String[] imgList = local_Path.list();
                // Used only to test whether the folder has any entries; the grid itself comes from
                // MediaStore. A file or an unreadable folder gives null.
                if (imgList == null || imgList.length == 0) {
                    findViewById(R.id.empty).setVisibility(View.VISIBLE);
                } else {
                    listImageFiles(local_Path.getPath());
                }
            }

            // The grid is shown even when the folder is missing or empty, next to the "empty"
            // view.
            gridView.setVisibility(View.VISIBLE);
            albumListView.setVisibility(View.GONE);
            album_progress.setVisibility(View.GONE);

        } else {
            MyAsyncTask myAsyncTask = new MyAsyncTask();
            // MyAsyncTask never reads its argument.
            myAsyncTask.execute("");
        }

    }

    void init() {
        albumListView = (ListView) findViewById(R.id.listView);
        gridView = (GridView) findViewById(R.id.grid);
        album_progress = ((ProgressBar) findViewById(R.id.album_progress));
        img_progress = ((ProgressBar) findViewById(R.id.img_progress));
        parent_linear = (LinearLayout) findViewById(R.id.parent_linear);

        findViewById(R.id.done).setOnClickListener(clickListener);
        findViewById(R.id.img_back).setOnClickListener(clickListener);

        final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Memory class is in megabytes; the cache gets one eighth of it in bytes, e.g. 64 gives
        // 1024 * 1024 * 64 / 8 = 8,388,608 bytes.
        final int memClass = activityManager.getMemoryClass();
        final int cacheSize = 1024 * 1024 * memClass / 8;
        // Thumbnails are sized at a third of the screen width, e.g. 360 x 360 on a 1080 px wide
        // screen.
        mCache = new WEDAPPS_Cache(cacheSize, (int) (screenwidth / 3.0), (int) (screenwidth / 3.0)
        );
    }

    /**
     * Runs after every pick. With a fixed count it shows a toast and returns until exactly
     * no_of_images are picked, so the activity closes as soon as the last needed image is chosen;
     * with -1 it finishes on the first call. Each path is followed by "|", the last one too, e.g.
     * "/a.jpg|/b.jpg|".
     */
    public void finishIfCountReached() {

        if (selectedSlots.size() != no_of_images && no_of_images != -1) {
            Toast.makeText(WEDAPPS_GalleryActivity.this, "Please select " + (no_of_images) + " images.", Toast.LENGTH_LONG).show();
            return;
        }
        String images = "";
        for (String key : selectedSlots.keySet()) {
            images += key + "|";
        }
        Log.d("GalleryActivity", "images: " + images);
        Intent intent = new Intent();
        intent.putExtra("data", images);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Fills the grid with the MediaStore images right in the folder `path`, newest DATE_ADDED
     * first; its subfolders are albums of their own.
     */
    void listImageFiles(final String path) {
        // The cursor is opened in onPreExecute, read in doInBackground and closed in
        // onPostExecute, so those three steps must stay in that order.
        AsyncTask<String, Void, Void> listTask = new AsyncTask<String, Void, Void>() {
            Cursor cc;
            ArrayList<WEDAPPS_ImageAlbum> imgAlbumList = new ArrayList<WEDAPPS_ImageAlbum>();
            // This task's own paths; they replace extractedFilePath on the main thread, together
            // with the grid adapter.
            ArrayList<String> filePaths = new ArrayList<String>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Log.d("Tag", "PreExecute");
                imgAlbumList.clear();

                String selection = MediaStore.Images.Media.DATA + " like ? and " + MediaStore.Images.Media.DATA + " not like ? ";
                // For path "/sdcard/DCIM", "/sdcard/DCIM/a.jpg" matches the first pattern and not
                // the second, so it is kept; "/sdcard/DCIM/Camera/b.jpg" matches both, so it is
                // dropped.
                String[] selectionArgs = new String[]{path + "/%", path + "/%/%"};
                ContentResolver cr = getContentResolver();
                // This order fixes the indexes read below: 0 id, 1 file path, 2 bucket id, 3 bucket
                // name, 4 date taken, 5 file path.
                String[] projection = new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
                        MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DATA};
                cc = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
            }

            @Override
            protected Void doInBackground(String... params) {

                if (cc != null) {

                    try {
                        cc.moveToFirst();

                        for (int i = 0; i < cc.getCount(); i++) {
                            cc.moveToPosition(i);
                            // The argument is the folder path passed at execute(path); the path
                            // list is filled only when it is non-null, while the album list is
                            // filled for every row.
                            if (params[0] != null) {
                                filePaths.add(cc.getString(1));
                            }
                            File imageFile = new File(cc.getString(5));
                            // One entry per row, with an image count of 0, so index i of
                            // imgAlbumList matches index i of filePaths for the grid adapter.
                            imgAlbumList.add(new WEDAPPS_ImageAlbum(cc.getLong(0),
                                    cc.getLong(2),
                                    cc.getString(3),
                                    cc.getString(4),
                                    imageFile.getParent(),
                                    0));
                        }
                    } catch (Exception e) {
                        // A failing row ends the loop; the rows read before it are still shown.
                        Log.d("Tag", "do in background" + e.getMessage());
                    }
                    Log.d("Tag", "do in Background");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                img_progress.setVisibility(View.GONE);
                Log.d("Tag", "onPostExecute");
                // Swapped in on the main thread together with the new adapter, so click positions
                // always refer to the list that adapter shows.
                extractedFilePath = filePaths;
                final WEDAPPS_ImageGridAdapter imgGridAdapter = new WEDAPPS_ImageGridAdapter(WEDAPPS_GalleryActivity.this, extractedFilePath, mCache, false, imgAlbumList);
                gridView.setAdapter(imgGridAdapter);


                if (cc != null) {
                    cc.close();
                }

                gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // Flinging sets the flag and any other state clears it; the grid is
                        // redrawn on every state change so cells can react to the flag.
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                            mIsGridScrolling = true;
                            imgGridAdapter.notifyDataSetChanged();
                        } else {
                            mIsGridScrolling = false;
                            imgGridAdapter.notifyDataSetChanged();

                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    }
                });

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Whether the tap selects or deselects is decided by the check mark shown
                        // in the cell, not by a lookup in selectedSlots.
                        ImageView imageView = (ImageView) view.findViewById(R.id.image_selection_check);
                        if (imageView.getVisibility() == View.VISIBLE) {

                            if (position < extractedFilePath.size()) {

                                imageView.setVisibility(View.INVISIBLE);
                                imgGridAdapter.setState(position, false);
                                // The slot is read before the entry is removed, because it is what
                                // identifies the strip child to remove.
                                Integer slot = selectedSlots.get(extractedFilePath.get(position));
                                selectedSlots.remove(extractedFilePath.get(position));

                                // Slots are never reused, so at most one strip child matches.
                                for (int i = 0; i < parent_linear.getChildCount(); i++) {
                                    Integer childSlot = (Integer) parent_linear.getChildAt(i).getTag();
                                    // Strip children are found by the slot tag stored in selectedSlots,
                                    // not by their child index.
                                    if (childSlot.equals(slot)) {

                                        parent_linear.removeViewAt(i);
                                        Log.d("GalleryActivity", "integer " + slot + "   i " + i);
                                    }
                                }

                            }

                        } else {
                            //Do multiple selection here of extractedPathList

                            if (no_of_images == -1 || selectedSlots.size() < no_of_images) {

                                if (position < extractedFilePath.size()) {
                                    imageView.setVisibility(View.VISIBLE);
                                    // The value is a slot no other pick has; the thumbnail goes in
                                    // at the end of the strip, tagged with it.
                                    selectedSlots.put(extractedFilePath.get(position), nextSlot++);
                                    RelativeLayout relativeLayout = new RelativeLayout(WEDAPPS_GalleryActivity.this);
                                    ImageView gridThumb = (ImageView) view.findViewById(R.id.image_thumbil);

                                    ImageView stripThumb = new ImageView(WEDAPPS_GalleryActivity.this);
                                    // The strip reuses the grid cell's background drawable instead
                                    // of decoding the image again.
                                    stripThumb.setBackgroundDrawable(gridThumb.getBackground());

                                    ImageView imageView_cross = new ImageView(WEDAPPS_GalleryActivity.this);
                                    imageView_cross.setImageResource(R.drawable.cross);
                                    // The tag is the file path, so SelectionRemoveClickListener
                                    // can find the selectedSlots entry.
                                    imageView_cross.setTag(extractedFilePath.get(position));
                                    imageView_cross.setOnClickListener(new SelectionRemoveClickListener());

                                    relativeLayout.addView(stripThumb);
                                    relativeLayout.addView(imageView_cross);

                                    // A 60 dp square: with density 3.0 this is 180 x 180 px.
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (scale * 60), (int) (scale * 60));

                                    layoutParams.setMargins(30, 20, 30, 20);
                                    relativeLayout.setLayoutParams(layoutParams);
                                    // Both views receive this same LayoutParams object, so the
                                    // margins they end up with are (10, 10, 0, 0).
                                    layoutParams.setMargins(10, 10, 0, 0);
                                    stripThumb.setLayoutParams(layoutParams);

                                    // Inserted at index size - 1, i.e. the third pick goes to
                                    // index 2.
                                    parent_linear.addView(relativeLayout, selectedSlots.size() - 1);

                                    // Tags the child just inserted with its slot, which is what
                                    // the removal loops compare against.
                                    parent_linear.getChildAt(selectedSlots.size() - 1).setTag(selectedSlots.get(extractedFilePath.get(position)));
                                    Log.d("GalleryActivity", "linear pos  " + (selectedSlots.size() - 1));
                                    parent_linear.requestLayout();
                                    parent_linear.invalidate();
                                    imgGridAdapter.setState(position, true);
                                    // May finish the activity straight away.
                                    finishIfCountReached();
                                }

                            } else {
                                Toast.makeText(WEDAPPS_GalleryActivity.this, "Selected images should not be greater then " + no_of_images, Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    class SelectionRemoveClickListener implements View.OnClickListener {
                        @Override
                        public void onClick(View v) {
                            // The tag is the file path set on the cross icon when it was created.
                            removeSelection((String) v.getTag(), imgGridAdapter);
                        }
                    }
                });
            }
        };
        listTask.execute(path);
    }

    /**
     * Does nothing for a path that is not selected. Otherwise it drops the map entry, removes the
     * strip child whose tag equals the slot and redraws the grid.
     */
    void removeSelection(String imagePath, WEDAPPS_ImageGridAdapter imgGridAdapter) {
        if (selectedSlots.containsKey(imagePath)) {
            Integer slot = selectedSlots.get(imagePath);
            selectedSlots.remove(imagePath);

            for (int i = 0; i < parent_linear.getChildCount(); i++) {
                Integer childSlot = (Integer) parent_linear.getChildAt(i).getTag();
                if (childSlot.equals(slot)) {

                    parent_linear.removeViewAt(i);
                    Log.d("GalleryActivity", "integer " + slot + "   i " + i);
                }
            }

            imgGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // In album mode the first back goes from the grid to the album list; in folder mode, or
        // from the album list, it leaves the activity.
        if (gridView.getVisibility() == View.VISIBLE && !isRecent) {

            gridView.setVisibility(View.GONE);
            albumListView.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }

    }

    void pickImageFromCamera() {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file;
        try {

            // The temp file is created only to get a unique name and is deleted right away, so the
            // camera writes a new file at that URI.
            file = createTemporaryFile("picture", ".jpg");
            Log.d("Tag", "Try");
            tempUri = Uri.fromFile(file);
            file.delete();
            Log.d("Tag", "" + tempUri);
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, tempUri);
            startActivityForResult(intent, TAKE_PHOTO_REQUEST_FRAG);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Tag", "catch:" + e.getMessage());
        }
    }

    private File createTemporaryFile(String part, String ext) throws Exception {
        // A hidden ".temp" folder at the external storage root; createTempFile throws if the
        // folder could not be made.
        File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp/");
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        return File.createTempFile(part, ext, tempDir);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PHOTO_REQUEST_FRAG:
                // On cancel or failure nothing is returned and the activity stays open.
                if (resultCode == RESULT_OK) {


                    // tempUri is static and is set by pickImageFromCamera before the camera
                    // starts; if the process was killed meanwhile, onCreate restored it.
                    Log.d("GalleryActivity", "images: " + tempUri.toString());
                    Intent intent = new Intent();
                    // "isCamera" tells the caller that "data" holds one URI string, not "|"-joined
                    // paths.
                    intent.putExtra("isCamera", true);
                    intent.putExtra("data", tempUri.toString());
                    setResult(RESULT_OK, intent);

                    finish();
                    return;
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("tempUri", tempUri);
    }

    class MyAsyncTask extends AsyncTask<String, String, Void> {
        ArrayList<WEDAPPS_ImageAlbum> imgAlbumList = new ArrayList<>();
        Cursor cc;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The static list is cleared before each scan so it holds only this scan's albums.
            albumFilePath.clear();
            img_progress.setVisibility(View.VISIBLE);
            album_progress.setVisibility(View.VISIBLE);
            albumListView.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);

            String[] projection = new String[]{MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.BUCKET_ID,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATE_TAKEN,
                    MediaStore.Images.ImageColumns.DATA
            };
            ContentResolver cr = getContentResolver();
            // Every row, newest first; doInBackground keeps the first, newest row of each bucket.
            cc = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null
                    , MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        }

        @Override
        protected Void doInBackground(String... params) {
            if (cc != null) {

                try {
                    cc.moveToFirst();
                    // Bucket ids already turned into albums; rows come newest first, so each album
                    // is built from its bucket's newest image.
                    ArrayList<Long> seenBucketIds = new ArrayList<Long>();

                    for (int i = 0; i < cc.getCount(); i++) {
                        cc.moveToPosition(i);

                        if (!seenBucketIds.contains(cc.getLong(2))) {

                            File imageFile = new File(cc.getString(5));
                            File root = imageFile.getParentFile();
                            // Counts files on disk in the image's folder by name, not MediaStore
                            // rows; an unreadable folder gives null and a count of 0.
                            String[] files = root.list();
                            int imageCount = 0;
                            if (files != null) {
                                for (String fname : files) {
                                    if (WEDAPPS_FileCategory.isImage(fname))
                                        imageCount++;
                                }
                            }
                            Log.e("file.getAbsolutePath(),", "" + imageFile.getAbsolutePath());
                            imgAlbumList.add(new WEDAPPS_ImageAlbum(cc.getLong(0),
                                    cc.getLong(2),
                                    cc.getString(3),
                                    cc.getString(4),
                                    imageFile.getParent()
                                    , imageCount));
                            albumFilePath.add(imageFile.getAbsolutePath());
                            // Row 0 always starts a new bucket, so the grid is filled with the
                            // newest album while the scan goes on.
                            if (i == 0) {
                                listImageFiles(imgAlbumList.get(0).getPath());
                            }
                            seenBucketIds.add(cc.getLong(2));
                        }
                    }


                } catch (Exception e) {
                    Log.e("GalleryActivity", "album scan", e);
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            album_progress.setVisibility(View.GONE);
            albumListView.setVisibility(View.VISIBLE);
            // No path list is passed; the adapter gets the albums through imgAlbumList.
            albumListAdapter = new WEDAPPS_AlbumListAdapter(WEDAPPS_GalleryActivity.this, null, mCache, false, imgAlbumList);
            albumListView.setAdapter(albumListAdapter);
            if (cc != null) {
                cc.close();
            }
            albumListView.setOnScrollListener(new AlbumScrollListener());
            albumListView.setOnItemClickListener(new AlbumItemClickListener());
            super.onPostExecute(aVoid);
        }

        class AlbumItemClickListener implements AdapterView.OnItemClickListener {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {


                // Rebuilds the grid from the tapped album's folder; back returns to this list.
                listImageFiles(imgAlbumList.get(position).getPath());
                albumListView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            }
        }

        class AlbumScrollListener implements AbsListView.OnScrollListener {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Unlike the grid, the album list is redrawn only when a fling ends, not when it
                // starts.
                if (scrollState == SCROLL_STATE_FLING) {
                    mIsScrolling = true;
                } else {
                    mIsScrolling = false;
                    albumListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        }
    }

    class ActionButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.camera:
                    pickImageFromCamera();
                    break;

                case R.id.done:
                    // Same count rule and result format as finishIfCountReached();
                    // keep the two in step.
                    if (selectedSlots.size() != no_of_images && no_of_images != -1) {
                        Toast.makeText(WEDAPPS_GalleryActivity.this, "Please select " + (no_of_images) + " images.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    String images = "";
                    for (String key : selectedSlots.keySet()) {
                        images += key + "|";
                    }
                    Log.d("GalleryActivity", "images: " + images);
                    Intent intent = new Intent();
                    intent.putExtra("data", images);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;


                case R.id.img_back:
                    // The toolbar back icon follows the same grid-to-album rule as the hardware
                    // back key.
                    onBackPressed();
                    break;
            }
        }
    }

}
