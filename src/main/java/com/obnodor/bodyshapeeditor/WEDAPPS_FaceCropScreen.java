/*
 * An Android screen for cutting faces out of a photo, saving each cut as a PNG and touching up
 * saved cuts in a sticker editor. onCreate takes the shared bitmap from
 * WEDAPPS_Face_editor_MainActivity.fetchedImage, fits it to the display and shows it in a
 * WEDAPPS_FaceCropView, where the crop button calls cropFaces. setBitmapInCroppedImages writes a
 * bitmap to the crop folder, rescans that folder into the files list behind the side ListView and
 * adds a thumbnail whose tags link it to the file and to its slot in croopedArray. Picking a
 * thumbnail or a saved file calls openStickerEditor, which creates the view that currentTouch
 * points to. The tool buttons, seek bars and save dialogs then act on it. The tool buttons that
 * call into stickerView or currentTouch need openStickerEditor to have run first.
 */
package com.obnodor.bodyshapeeditor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.qualeNor.faceeditor.WEDAPPS_Face;
import com.qualeNor.faceeditor.WEDAPPS_FaceCropView;
import com.qualeNor.faceeditor.WEDAPPS_Image;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WEDAPPS_FaceCropScreen extends AppCompatActivity {
    /**
     * Request code for the gallery pick started by AddImageClickListener; onActivityResult also
     * handles request code 0, used when WEDAPPS_FaceSwapScreen is started.
     */
    public static final int SELECT_PHOTO = 1;
    Context context;
    ImageView addimage, img_back,bg,bl, wh,change, loading, orientation;
    LinearLayout croppedImages, optionLinear, eraserRelative, offsetRelative, layout, linearOrientation;
    SlidingDrawer drawer;
    ImageView eraser;
    ToggleButton redo;
    SeekBar ereaserBar;
    SeekBar cursorOffset;
    SeekBar colorSimilarity;
    ScrollView scrollview;
    float brushWidth;
    ListView backgroundListView;
    BackgroundAdapter backgroundAdapter;
    ListView listview;
    /**
     * Container of the sticker editor; onBackPressed checks whether it is VISIBLE to decide
     * between leaving the activity and asking whether to save the sticker.
     */
    FrameLayout stickerFrame;
    /**
     * Both this and currentTouch are pointed at the same new view by openStickerEditor and stay
     * null until it first runs.
     */
    WEDAPPS_CropStickerView stickerView;
    WEDAPPS_CropStickerView currentTouch;
    /**
     * Extra key read from the result of request code 0; onActivityResult only logs its value,
     * defaulting to true.
     */
    public static final String FINISH_CROP_SCREEN = "finish_crop_screen";
    /**
     * Static, so its value is shared with any other code reading it; onCreate sets it from the
     * intent, and CropDoneClickListener finishes instead of opening the face swap screen when it
     * is true.
     */
    public static boolean isFromFaceSwap;
    int[] images;
    /**
     * These listeners send seek bar progress to currentTouch. Until openStickerEditor has created
     * a sticker view, that field is null and they do nothing.
     */
    SeekBar.OnSeekBarChangeListener colorChangeListener = new ColorSimilarityListener();
    SeekBar.OnSeekBarChangeListener ereaserChangeListener = new EraserWidthListener();
    ArrayList<String> arrayList = new ArrayList<String>();
    /**
     * Only the storage root at first; onCreate appends the app name and the crop folder, and file
     * names are later appended directly, so the path must end in a separator.
     */
    String local_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    /**
     * Moves the cursor offset of the open sticker; onCreate caps this bar at 300, so setOffsetY
     * gets values from 0 to 300.
     */
    SeekBar.OnSeekBarChangeListener offsetChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // No sticker has been opened yet when currentTouch is null, so the progress is
            // dropped.
            if (currentTouch != null)
                currentTouch.setOffsetY(progress);
        }
    };
    /**
     * Copies the raw progress into brushWidth; openStickerEditor resets that field to 0.
     */
    SeekBar.OnSeekBarChangeListener seekChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            brushWidth = progress;
        }
    };
    /**
     * Holds the bitmap decoded by openStickerEditor; BackgroundAdapter rows also write to it.
     */
    Bitmap photo;


    /**
     * Color similarity runs from 0 to 2000, the maximum set on its bar in onCreate.
     */
    class ColorSimilarityListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Without an open sticker the progress change is ignored.
            if (currentTouch != null)
                currentTouch.setColorSmilarity(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Sends eraser width to the open sticker view. openStickerEditor sets a starting width of 10
     * directly, without moving this bar.
     */
    class EraserWidthListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (currentTouch != null)
                currentTouch.setSeekWidth(progress);

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * One shared ToolClickListener instance serves every tool button; it tells them apart by view
     * id.
     */
    View.OnClickListener onClickListener = new ToolClickListener();

    /**
     * Wires the whole screen: sizes, crop folder listing, face crop view, tool buttons and seek
     * bars.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wedapps_activity_face_crop_screen);

        // The screen is kept on while this activity's window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // screenwidth and screenheight scale each button against a 1080 by 1920 design, for
        // example 720*88/1080 = 58 pixels wide and 1280*88/1920 = 58 pixels high on a 720 by 1280
        // display.
        metrics=getResources().getDisplayMetrics();
        screenheight=metrics.heightPixels;
        screenwidth=metrics.widthPixels;

        Intent intent = getIntent();
        context = this;
        // The order matches the backgroundStyle codes set by the pattern, black and white buttons: 0, 1 and
        // 2.
        images = new int[] { R.drawable.bg_2,R.drawable.black_bg,R.drawable.white_bg};
        layout = (LinearLayout) findViewById(R.id.layout);
        top = (RelativeLayout) findViewById(R.id.stic_editor_view);
        change = (ImageView)findViewById(R.id.change);
        change.setOnClickListener(onClickListener);
        bg = (ImageView)findViewById(R.id.pattern);
        bg.setOnClickListener(onClickListener);
        bl = (ImageView)findViewById(R.id.black);
        bl.setOnClickListener(onClickListener);
        wh = (ImageView)findViewById(R.id.white);
        wh.setOnClickListener(onClickListener);
        // Must be read before any crop-done click, since CropDoneClickListener branches on it.
        isFromFaceSwap = intent.getBooleanExtra("isFromFaceSwap", false);
        // Density factor for dp sizes: the drawer gets 90*scale pixels and each thumbnail 70*scale
        // square.
        scale = getResources().getDisplayMetrics().density;
        // Starting name only; saveBitmapToSDCard sets a new time-based name on every save.
        file_name = (System.currentTimeMillis()+".png");


        // Folder that holds the saved crops; its name starts with a dot, and its path ends in
        // separators so a file name can be appended as is.
        local_path = local_path + getResources().getString(R.string.app_name)+"/.Crop Faces//";
        back_button = (ImageView) findViewById(R.id.sticker_back);
        // The same params object is then given to the save button, so both get this size.
        LinearLayout.LayoutParams layoutParams1=(LinearLayout.LayoutParams) back_button.getLayoutParams();
        layoutParams1.width=screenwidth*88/1080;
        layoutParams1.height=screenheight*88/1920;
        layoutParams1.gravity=Gravity.CENTER;
        back_button.setLayoutParams(layoutParams1);

        ImageView save=(ImageView) findViewById(R.id.save_sticker);
        save.setLayoutParams(layoutParams1);

        back_button.setOnClickListener(onClickListener);
        File folder = new File(local_path);
        files = new ArrayList<File>();

        // mkdir creates only the last folder level; if it is not created, listFiles below returns
        // null and files stays empty.
        if (!folder.exists())
            folder.mkdir();

        File[] listOfFiles = folder.listFiles();

        if(!(listOfFiles==null))
            for (File temp : listOfFiles)
                files.add(temp);

        addimage = (ImageView) findViewById(R.id.addimage);
        addimage.setOnClickListener(new AddImageClickListener());

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new BackClickListener());
        LinearLayout.LayoutParams layoutParams2=(LinearLayout.LayoutParams) img_back.getLayoutParams();
        layoutParams2.width=screenwidth*88/1080;
        layoutParams2.height=screenheight*88/1920;
        layoutParams2.gravity=Gravity.CENTER;
        img_back.setLayoutParams(layoutParams2);



        ImageView done=(ImageView) findViewById(R.id.crop_done);
        done.setLayoutParams(layoutParams2);
        croopedArray = new ArrayList<>();

        // Reverses the listing order; updateList reverses the same way, so positions in files keep
        // matching the adapter rows.
        Collections.reverse(files);
        // The adapter gets the files list itself; updateList later clears and refills that list
        // and passes it again through setFileList.
        imageAdapter = new com.qualeNor.faceeditor.WEDAPPS_ImageAdapter(WEDAPPS_FaceCropScreen.this, files);

        listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(imageAdapter);
        // A tap on a saved crop opens the edit or delete dialog for the file at that row.
        listview.setOnItemClickListener(new ImageItemClickListener());


        stickerFrame = (FrameLayout) findViewById(R.id.stic_editor_frame);

        loading = (ImageView) findViewById(R.id.loading);

        // width is the full display width and height is the display height minus 400 pixels; the
        // image is centred at half of each, and getPhoto scales picked photos to width.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;

        height = metrics.heightPixels - 400;
        Log.i("can", "canvas ondraw  scrn ht " + height);

        RelativeLayout editorView = (RelativeLayout) findViewById(R.id.editor_view);
        croppedImages = (LinearLayout) findViewById(R.id.cropped_images);

        // Without a shared bitmap there is nothing to crop, so the activity closes and the
        // remaining setup is skipped.
        if (WEDAPPS_Face_editor_MainActivity.fetchedImage == null) {
            finish();
            return;
        }


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int h = dm.heightPixels;
        int w = dm.widthPixels;

        // Replaces the shared bitmap with a copy fitted inside the display, so later screens
        // reading fetchedImage get the resized version.
        WEDAPPS_Face_editor_MainActivity.fetchedImage = bitmapResize(
                WEDAPPS_Face_editor_MainActivity.fetchedImage, w, h);

        // The image gets a mutable ARGB_8888 copy, so drawing on it does not change fetchedImage.
        image = new WEDAPPS_Image(WEDAPPS_Face_editor_MainActivity.fetchedImage
                .copy(
                        Bitmap.Config.ARGB_8888, true),
                width * 0.5f, height * 0.5f, this);
        facecropView = new WEDAPPS_FaceCropView(this, image,
                WEDAPPS_Face_editor_MainActivity.fetchedImage.getWidth(),
                WEDAPPS_Face_editor_MainActivity.fetchedImage.getHeight());


        // The image is handed the view's face list, current action and boundary, so both work on
        // the same objects.
        image.setFaceList(facecropView.faceList);
        image.setCurrentAction(facecropView.currentAction);

        image.setBoundry(facecropView.boundry);

        editorView.addView(facecropView);

        ImageView nextTouch = (ImageView) findViewById(R.id.next);
        nextTouch.setOnClickListener(new NextFaceClickListener());
        ImageView cropImage = (ImageView) findViewById(R.id.crop);
        cropImage.setOnClickListener(new CropClickListener());

        done.setOnClickListener(new CropDoneClickListener());

        drawer = (SlidingDrawer) findViewById(R.id.slider);


        scrollview = (ScrollView) findViewById(R.id.content);


        // Fixes the sliding drawer at 90 dp wide.
        drawer.getLayoutParams().width = (int) (90 * scale);

        eraser = (ImageView) findViewById(R.id.eraser);
        eraser.setOnClickListener(onClickListener);

        ImageView light = (ImageView) findViewById(R.id.light);
        light.setOnClickListener(onClickListener);

        ImageView splash = (ImageView) findViewById(R.id.splash);
        splash.setOnClickListener(onClickListener);

        orientation = (ImageView) findViewById(R.id.orientation);
        orientation.setOnClickListener(onClickListener);

        ImageView rotate_anticlock = (ImageView) findViewById(R.id.rotate_anticlock);
        rotate_anticlock.setOnClickListener(onClickListener);

        ImageView rotate_clock = (ImageView) findViewById(R.id.rotate_clock);
        rotate_clock.setOnClickListener(onClickListener);

        ImageView flip_x = (ImageView) findViewById(R.id.flip_x);
        flip_x.setOnClickListener(onClickListener);

        ImageView flip_y = (ImageView) findViewById(R.id.flip_y);
        flip_y.setOnClickListener(onClickListener);

        ImageView save_sticker = (ImageView) findViewById(R.id.save_sticker);
        save_sticker.setOnClickListener(onClickListener);

        ImageView undo = (ImageView) findViewById(R.id.undo);
        undo.setOnClickListener(onClickListener);

        ImageView redo = (ImageView) findViewById(R.id.redo);
        redo.setOnClickListener(onClickListener);

        Button apply = (Button) findViewById(R.id.apply);
        apply.setOnClickListener(onClickListener);

        Button cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(onClickListener);

        optionLinear = (LinearLayout) findViewById(R.id.option_linear);

        ereaserBar = (SeekBar) findViewById(R.id.ereaser_bar);
        ereaserBar.setOnSeekBarChangeListener(ereaserChangeListener);

        cursorOffset = (SeekBar) findViewById(R.id.cursor_offset);
        cursorOffset.setOnSeekBarChangeListener(offsetChangeListener);
        // Offsets above 300 cannot be chosen on this bar.
        cursorOffset.setMax(300);

        ereaserBar.setThumbOffset(-1);
        cursorOffset.setThumbOffset(-1);

        colorSimilarity = (SeekBar) findViewById(R.id.color_similarity);
        colorSimilarity.setOnSeekBarChangeListener(colorChangeListener);
        // A wide range gives finer steps for the color similarity passed to the sticker view.
        colorSimilarity.setMax(2000);

        eraserRelative = (LinearLayout) findViewById(R.id.eraser_bar_relative);
        offsetRelative = (LinearLayout) findViewById(R.id.cursor_offset_relative);
        linearOrientation = (LinearLayout) findViewById(R.id.linearScrollLayout_orientation);
        // Add-image and next-face buttons share one size, 130/1080 of the width by 120/1920 of the
        // height.
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) addimage.getLayoutParams();
        layoutParams.width=screenwidth*130/1080;
        layoutParams.height=screenheight*120/1920;
        layoutParams.gravity=Gravity.CENTER;
        addimage.setLayoutParams(layoutParams);
        nextTouch.setLayoutParams(layoutParams);

        // The saved-crop list takes 214/1080 of the screen width, the full height, and sits on the
        // right edge.
        RelativeLayout.LayoutParams layoutParams4=(RelativeLayout.LayoutParams) listview.getLayoutParams();
        layoutParams4.width=screenwidth*214/1080;
        layoutParams4.height=WindowManager.LayoutParams.MATCH_PARENT;

        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        listview.setLayoutParams(layoutParams4);

        RelativeLayout.LayoutParams layoutParams5=(RelativeLayout.LayoutParams) cropImage.getLayoutParams();
        layoutParams5.width=screenwidth*105/1080;
        layoutParams5.height=screenheight*105/1920;

        layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cropImage.setLayoutParams(layoutParams5);


        LinearLayout.LayoutParams layoutParams6=(LinearLayout.LayoutParams) change.getLayoutParams();
        layoutParams6.width=screenwidth*105/1080;
        layoutParams6.height=screenheight*105/1920;
        layoutParams6.gravity=Gravity.CENTER;
        change.setLayoutParams(layoutParams6);
        bg.setLayoutParams(layoutParams6);
        bl.setLayoutParams(layoutParams6);
        wh.setLayoutParams(layoutParams6);
        undo.setLayoutParams(layoutParams6);
        redo.setLayoutParams(layoutParams6);


        LinearLayout.LayoutParams layoutParams7=(LinearLayout.LayoutParams) eraser.getLayoutParams();
        layoutParams7.width=screenwidth*215/1080;
        layoutParams7.height=screenheight*150/1920;
        layoutParams7.gravity=Gravity.CENTER;
        eraser.setLayoutParams(layoutParams7);
        splash.setLayoutParams(layoutParams7);
        light.setLayoutParams(layoutParams7);
        orientation.setLayoutParams(layoutParams7);


        LinearLayout.LayoutParams layoutParams8=(LinearLayout.LayoutParams) rotate_anticlock.getLayoutParams();
        layoutParams8.width=screenwidth*70/1080;
        layoutParams8.height=screenheight*70/1920;
        layoutParams8.gravity=Gravity.CENTER;
        rotate_anticlock.setLayoutParams(layoutParams8);
        rotate_clock.setLayoutParams(layoutParams8);
        flip_x.setLayoutParams(layoutParams8);
        flip_y.setLayoutParams(layoutParams8);

    }

    /**
     * Scales b to fit inside screenWidth by screenHeight with its aspect ratio kept, and scales up
     * as well as down. For example, 4000x3000 into 1080x1920 gives 1080x810, 1000x4000 gives
     * 480x1920, and 500x400 grows to 1080x864.
     */
    public Bitmap bitmapResize(Bitmap b, int screenWidth, int screenHeight) {

        int iwidth = b.getWidth();
        int iheight = b.getHeight();

        // Wide or square images are first matched to the width, tall ones to the height.
        if (iwidth >= iheight) {

            iheight = (iheight * screenWidth) / iwidth;
            iwidth = screenWidth;

            // Matching the width can still leave the height too large; for 1000x990 into 1080x1000
            // the height becomes 1069, so it is refitted to 1010x1000.
            if (iheight > screenHeight) {
                iwidth = (iwidth * screenHeight) / iheight;
                iheight = screenHeight;
            }

        } else {

            iwidth = (iwidth * screenHeight) / iheight;
            iheight = screenHeight;

            // A tall image fitted to the height can still be too wide, so it is then refitted to
            // the width.
            if (iwidth > screenWidth) {
                iheight = (iheight * screenWidth) / iwidth;
                iwidth = screenWidth;
            }
        }
        return Bitmap.createScaledBitmap(b, iwidth, iheight, true);
    }

    /**
     * Only RESULT_OK results are handled; a cancelled pick leaves the current image in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    Log.d("check",
                            "FaceCropSCreen FINISH_CROP_SCREEN "
                                    + data.getBooleanExtra(FINISH_CROP_SCREEN, true));
                    break;

                case SELECT_PHOTO:
                    if (data != null) {
                        // The gallery returns one or more entries joined by '|'; only the first is
                        // used.
                        String[] imagePath = data.getStringExtra("data").split("\\|");
                        Log.d("ImagePath", imagePath[0]);
                        Uri photoUri;
                        // A camera result carries a URI string, while a gallery result is a plain
                        // file path that must be turned into a file URI.
                        if (data.getBooleanExtra("isCamera", false))
                            photoUri = Uri.parse(imagePath[0]);
                        else
                            photoUri = Uri.fromFile(new File(imagePath[0]));
                        // getPhoto returns null when decoding throws, and then the image is left
                        // unchanged.
                        if (getPhoto(photoUri) != null) {
                            image.setImage(getPhoto(photoUri));
                            facecropView.invalidate();
                        }

                    }
                    break;
            }
        }
    }

    /**
     * Saves b as a new PNG, rescans the crop folder and appends a thumbnail with an Edit and
     * Delete menu. The save must come first because the thumbnail's path tag is built from the
     * file_name it sets.
     */
    public void setBitmapInCroppedImages(Bitmap b) {
        Log.i("tag", "bitmap set called");
        saveBitmapToSDCard(b);
        updateList();
        imageAdapter.notifyDataSetChanged();
        final ImageView imgview = new ImageView(this);
        imgview.setLayoutParams(new ViewGroup.LayoutParams(
                (int) (70 * scale), (int) (70 * scale)));
        // The plain tag is the thumbnail's index in croppedImages, which is the child count before
        // it is added; deleteCroppedItem parses it back as an int.
        imgview.setTag("" + croppedImages.getChildCount());
        // The PNG just written for this face, as the saved list names it; Edit and
        // refreshCroppedImages find the face by it.
        imgview.setTag(R.id.cropped_images, new File(local_path + file_name).getAbsolutePath());
        imgview.setImageBitmap(b);
        imgview.setPadding(0, (int) (8 * scale), 0, 0);

        // Tapping a thumbnail offers the options array: index 0 opens it in the sticker editor and
        // index 1 removes the thumbnail.
        imgview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        WEDAPPS_FaceCropScreen.this);
                builder.setTitle("Options")
                        .setItems(options,new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        showStickerScreen(view, imgview);
                                        dialog.dismiss();
                                        break;
                                    case 1:
                                        deleteCroppedItem(imgview);
                                        dialog.dismiss();
                                    default:
                                        break;
                                }
                            }
                        }).show();
            }
        });

        // croopedArray is kept in the same order as the thumbnails, so a thumbnail's index tag
        // also indexes its bitmap.
        croopedArray.add(b);

        croppedImages.addView(imgview);
    }

    /**
     * Removes a thumbnail and its bitmap and keeps each remaining index tag equal to its position.
     * With tags 0 to 3, deleting 1 turns 2 and 3 into 1 and 2, then removes child 1 and bitmap 1.
     * The PNG stays in the crop folder.
     */
    public void deleteCroppedItem(ImageView imgview) {

        // shift the tags of the following thumbnails down by one
        for (int i = 0; i < croppedImages.getChildCount(); i++) {
            if ((Integer.parseInt((String) croppedImages.getChildAt(i).getTag())) > (Integer
                    .parseInt((String) imgview.getTag()))) {
                croppedImages.getChildAt(i).setTag("" + (Integer
                        .parseInt((String) croppedImages.getChildAt(i).getTag())-1));
            }
        }

        // imgview's own tag is unchanged by the loop, since it is not greater than itself, so it
        // still names the slot to remove.
        croppedImages.removeViewAt(Integer.parseInt((String) imgview.getTag()));
        // remove is called with an int, so it removes by index, not by object.
        croopedArray.remove(Integer.parseInt((String) imgview.getTag()));
        croppedImages.invalidate();
    }

    /**
     * position is an adapter row, which matches files because both come from the same reversed
     * listing; the folder is then rescanned.
     */
    public void deleteSavedCrop(int position) {

        files.get(position).delete();
        updateList();
        imageAdapter.notifyDataSetChanged();

    }

    /**
     * Opens a thumbnail's face in the sticker editor, through the PNG saved for it.
     */
    public void showStickerScreen(View view, ImageView imgview) {
        openStickerEditor((String) imgview.getTag(R.id.cropped_images));
    }

    /**
     * Wraps the mutable copy of the fetched bitmap; onActivityResult swaps a picked photo into it.
     */
    WEDAPPS_Image image;
    WEDAPPS_FaceCropView facecropView;
    /**
     * Static list of cut bitmaps in thumbnail order; refreshCroppedImages replaces entries and
     * onDestroy recycles and clears them.
     */
    static List<Bitmap> croopedArray;
    com.qualeNor.faceeditor.WEDAPPS_ImageAdapter imageAdapter;

    /**
     * Display size from onCreate, the base for every size scaled from the 1080 by 1920 design.
     */
    int screenwidth,screenheight;
    DisplayMetrics metrics;

  /**
   * Builds a custom dialog for a saved crop whose panel, divider, title and buttons are sized
   * against the 1080 by 1920 design, then hooks up delete and edit.
   */
  class  ImageItemClickListener implements AdapterView.OnItemClickListener{

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(WEDAPPS_FaceCropScreen.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.wedapps_alert_label_editor, null);
        dialogBuilder.setView(dialogView);
        LinearLayout l=(LinearLayout) dialogView.findViewById(R.id.main);
        ImageView optionImage=(ImageView) dialogView.findViewById(R.id.option);
        ImageView line=(ImageView) dialogView.findViewById(R.id.line);
        ImageView editButton=(ImageView) dialogView.findViewById(R.id.edit);
        ImageView deleteButton=(ImageView) dialogView.findViewById(R.id.delete);
        RelativeLayout deleteLay = (RelativeLayout) dialogView.findViewById(R.id.delete_lay);
        RelativeLayout editLay = (RelativeLayout) dialogView.findViewById(R.id.edit_lay);
        // The dialog panel is 838/1080 of the width and 534/1920 of the height, centred; on a 1080
        // by 1920 display that is 838 by 534 pixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                WEDAPPS_FaceCropScreen.this.getResources().getDisplayMetrics().widthPixels * 838 / 1080, WEDAPPS_FaceCropScreen.this.getResources().getDisplayMetrics().heightPixels * 534 / 1920);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        l.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                WEDAPPS_FaceCropScreen.this.getResources().getDisplayMetrics().widthPixels * 390 / 1080, WEDAPPS_FaceCropScreen.this.getResources().getDisplayMetrics().heightPixels * 6 / 1920);
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        line.setLayoutParams(layoutParams1);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                WEDAPPS_FaceCropScreen.this.getResources().getDisplayMetrics().widthPixels * 253 / 1080, WEDAPPS_FaceCropScreen.this.getResources().getDisplayMetrics().heightPixels * 57 / 1920);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        optionImage.setLayoutParams(layoutParams2);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
                WEDAPPS_FaceCropScreen.this.getResources().getDisplayMetrics().widthPixels * 114 / 1080, WEDAPPS_FaceCropScreen.this.getResources().getDisplayMetrics().heightPixels * 46 / 1920);
        layoutParams3.setMargins(10, 0, 0, 0);
        layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL);
        editButton.setLayoutParams(layoutParams3);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(
                WEDAPPS_FaceCropScreen.this.getResources().getDisplayMetrics().widthPixels * 189 / 1080, WEDAPPS_FaceCropScreen.this.getResources().getDisplayMetrics().heightPixels * 46 / 1920);
        layoutParams4.setMargins(10, 0, 0, 0);
        layoutParams4.addRule(RelativeLayout.CENTER_VERTICAL);
        deleteButton.setLayoutParams(layoutParams4);

        final AlertDialog alertDialog = dialogBuilder.create();
        // The click listeners go on views of the inflated layout, which the shown dialog holds, so
        // they work even though they are set after show.
        alertDialog.show();
        deleteLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position was fixed when the row was tapped; it still indexes files because files
                // only changes when updateList runs.
                deleteSavedCrop(position);
                alertDialog.dismiss();
            }
        });
        editLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the saved PNG itself in the sticker editor, so a save from there rewrites
                // this file.
                openStickerEditor(files.get(position).getAbsolutePath());
                Log.d("Tag", "Files" + files.get(position).getAbsolutePath());
                alertDialog.dismiss();
            }
        });
    }
}

    /**
     * Writes bitmap as a PNG over the file at url, asks the media scanner to pick it up, then
     * updates any thumbnail whose path tag equals url. Write errors are only printed, and the
     * thumbnail and list updates run anyway.
     */
    public void refreshCroppedImages(Bitmap bitmap, String url) {
        try {
            FileOutputStream fos = new FileOutputStream(new File(url));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse(url)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A face cut on this screen also shows the save in its thumbnail and in croopedArray.
        for (int i = 0; i < croppedImages.getChildCount(); i++)
            if (url.equals(croppedImages.getChildAt(i).getTag(R.id.cropped_images))) {
                ((ImageView) croppedImages.getChildAt(i)).setImageBitmap(bitmap);
                // The thumbnail index is also the croopedArray index, so the stored bitmap is
                // replaced along with the picture.
                croopedArray.set(i, bitmap);
            }

        // Rescanning makes the side list show the rewritten file.
        updateList();
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Slides the orientation bar out and sets it GONE after 500 ms so the animation can play
     * first; the option row shows at once.
     */
    void showVisibility() {
        linearOrientation.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.push_left_out));
        linearOrientation.postDelayed(new Runnable() {

            @Override
            public void run() {
                linearOrientation.setVisibility(View.GONE);
            }
        }, 500);

        optionLinear.setVisibility(View.VISIBLE);
    }

    /**
     * Ends an orientation edit on the open sticker, keeping it through saveAfterOrientation or
     * dropping it through removeOrientation, and clears orientationPending either way;
     * currentTouch must not be null.
     */
    void applyChanges(boolean keep) {
        if (keep) {
            currentTouch.saveAfterOrientation(true);
            currentTouch.orientationPending = false;
        } else {
            currentTouch.removeOrientation();
            currentTouch.orientationPending = false;
        }
    }

    /**
     * Decodes the PNG at path, slides the editor frame in and puts a new sticker view into the
     * stic_editor_view container at that container's current size. The new view becomes
     * currentTouch with an eraser width of 10, and the background choices are hidden.
     */
    public void openStickerEditor(String path) {

        stickerFrame.setVisibility(View.VISIBLE);
        photo = BitmapFactory.decodeFile(path);
        stickerFrame.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.slide_in_up));
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.stic_editor_view);

        stickerView = new WEDAPPS_CropStickerView(this, photo,
                path,
                relativeLayout.getWidth(), relativeLayout.getHeight(),
                WEDAPPS_Face.FACE_CROP_VIEW);

        currentTouch = stickerView;
        // The eraser width is set straight on the view; the eraser bar itself is not moved.
        currentTouch.setSeekWidth(10);
        brushWidth = 0.0f;


        // Each opening starts with the orientation tool shown unpressed and the three background
        // buttons hidden, so the change button's next tap shows them.
        orientation.setImageResource(R.drawable.orientation_unpress);
        bg.setVisibility(View.INVISIBLE);
        bl.setVisibility(View.INVISIBLE);
        wh.setVisibility(View.INVISIBLE);
        layout.setBackgroundColor(Color.TRANSPARENT);
        // top is the same stic_editor_view container that receives the sticker view; it gets a
        // dark grey background.
        top.setBackgroundColor(Color.parseColor("#333333"));

        // The container holds only the open editor view, so an earlier one is removed first.
        relativeLayout.removeAllViews();
        relativeLayout.addView(stickerView);


    }

    /**
     * Asks before saving. Apply saves the sticker, keeps any pending orientation and slides the
     * editor out. Cancel drops the pending orientation and leaves the editor open.
     */
    public void saveStickerSure() {
        final Dialog d_save = new Dialog(this);
        d_save.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d_save.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        d_save.setContentView(R.layout.wedapps_save_label_editor);
        LinearLayout l=(LinearLayout) d_save.findViewById(R.id.main);
        ImageView apply=(ImageView) d_save.findViewById(R.id.img_apply);
        ImageView cancel=(ImageView) d_save.findViewById(R.id.img_cancle);

        LinearLayout.LayoutParams layoutParams2=(LinearLayout.LayoutParams) l.getLayoutParams();
        layoutParams2.width=screenwidth*800/1080;
        layoutParams2.height=screenheight*450/1920;

        layoutParams2.gravity=Gravity.CENTER;
        l.setLayoutParams(layoutParams2);

        LinearLayout.LayoutParams layoutParams4=(LinearLayout.LayoutParams) apply.getLayoutParams();
        layoutParams4.width=screenwidth*190/1080;
        layoutParams4.height=screenheight*90/1920;

        layoutParams4.gravity=Gravity.CENTER;
        apply.setLayoutParams(layoutParams4);
        cancel.setLayoutParams(layoutParams4);

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                currentTouch.saveSticker();
                stickerFrame.startAnimation(AnimationUtils.loadAnimation(WEDAPPS_FaceCropScreen.this,
                        R.anim.slide_out_down));
                // The frame is set GONE after 500 ms rather than at once so the slide-out
                // animation is seen before it disappears.
                stickerFrame.postDelayed(new StickerFrameHideTask(WEDAPPS_FaceCropScreen.this), 500);
                applyChanges(true);
                d_save.dismiss();


            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                applyChanges(false);
                d_save.dismiss();
            }
        });

        d_save.show();
    }

    /**
     * With the editor hidden this is a normal back. With the editor open a save dialog appears,
     * and its buttons act differently depending on whether the orientation bar is showing.
     */
    @Override
    public void onBackPressed() {

        if (stickerFrame.getVisibility() != View.VISIBLE)
            super.onBackPressed();
        else {
            if (linearOrientation.getVisibility() != View.VISIBLE) {

                // Orientation bar hidden: apply saves the sticker, keeps orientation and slides
                // the editor out; cancel slides it out without saving.
                final Dialog d_save = new Dialog(this);
                d_save.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_save.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_save.setContentView(R.layout.wedapps_save_label_editor);
                LinearLayout l=(LinearLayout) d_save.findViewById(R.id.main);
                ImageView apply=(ImageView) d_save.findViewById(R.id.img_apply);
                ImageView cancel=(ImageView) d_save.findViewById(R.id.img_cancle);

                LinearLayout.LayoutParams layoutParams2=(LinearLayout.LayoutParams) l.getLayoutParams();
                layoutParams2.width=screenwidth*800/1080;
                layoutParams2.height=screenheight*450/1920;

                layoutParams2.gravity=Gravity.CENTER;
                l.setLayoutParams(layoutParams2);

                LinearLayout.LayoutParams layoutParams4=(LinearLayout.LayoutParams) apply.getLayoutParams();
                layoutParams4.width=screenwidth*190/1080;
                layoutParams4.height=screenheight*90/1920;

                layoutParams4.gravity=Gravity.CENTER;
                apply.setLayoutParams(layoutParams4);
                cancel.setLayoutParams(layoutParams4);

                apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        currentTouch.saveSticker();
                        stickerFrame.startAnimation(AnimationUtils.loadAnimation(WEDAPPS_FaceCropScreen.this,
                                R.anim.slide_out_down));
                        stickerFrame.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                stickerFrame.setVisibility(View.GONE);
                            }
                        }, 500);
                        applyChanges(true);
                        d_save.dismiss();


                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        stickerFrame.startAnimation(AnimationUtils.loadAnimation(WEDAPPS_FaceCropScreen.this,
                                R.anim.slide_out_down));
                        stickerFrame.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                stickerFrame.setVisibility(View.GONE);
                            }
                        }, 500);
                        d_save.dismiss();


                    }
                });

                d_save.show();
            }
            else {

                // Orientation bar showing: apply keeps the orientation and hides the editor at
                // once without calling saveSticker; cancel only closes the dialog.
                final Dialog d_save = new Dialog(this);
                d_save.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_save.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_save.setContentView(R.layout.wedapps_save_label_editor);
                LinearLayout l=(LinearLayout) d_save.findViewById(R.id.main);
                ImageView apply=(ImageView) d_save.findViewById(R.id.img_apply);
                ImageView cancel=(ImageView) d_save.findViewById(R.id.img_cancle);

                LinearLayout.LayoutParams layoutParams2=(LinearLayout.LayoutParams) l.getLayoutParams();
                layoutParams2.width=screenwidth*800/1080;
                layoutParams2.height=screenheight*450/1920;

                layoutParams2.gravity=Gravity.CENTER;
                l.setLayoutParams(layoutParams2);

                LinearLayout.LayoutParams layoutParams4=(LinearLayout.LayoutParams) apply.getLayoutParams();
                layoutParams4.width=screenwidth*190/1080;
                layoutParams4.height=screenheight*90/1920;

                layoutParams4.gravity=Gravity.CENTER;
                apply.setLayoutParams(layoutParams4);
                cancel.setLayoutParams(layoutParams4);

                apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        applyChanges(true);

                        stickerFrame.setVisibility(View.GONE);
                        d_save.dismiss();

                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        d_save.dismiss();


                    }
                });

                d_save.show();
            }
        }

    }

    /**
     * Frees the cropped bitmaps and the image's bitmaps before the activity goes. croopedArray is
     * static, so clearing it also empties it for any later instance.
     */
    @Override
    protected void onDestroy() {
        if (croopedArray.size() != 0) {

            for (int i = 0; i < croopedArray.size(); i++) {
                croopedArray.get(i).recycle();
            }
        }
        croopedArray.clear();
        if (facecropView != null) {
            if (facecropView.image != null) {
                if (facecropView.image.image != null)
                    facecropView.image.image.recycle();
                if (facecropView.image.originalImage != null)
                    facecropView.image.originalImage.recycle();
                if (facecropView.image.boundry != null)
                    facecropView.image.boundry.recycle();
            }
        }
        // System.gc only asks for a collection; calling it ten times gives no guarantee either.
        for (int i = 0; i < 10; i++)
            System.gc();
        super.onDestroy();
        Log.d("Tag", "Destory....");
    }

    /**
     * Name of the last PNG written; setBitmapInCroppedImages reads it right after
     * saveBitmapToSDCard to tag the new thumbnail.
     */
    String file_name;
    float scale = 1.0f;
    RelativeLayout top,applyCancel;
    ImageView back_button;


    /**
     * Picks a new name from the current time in milliseconds and writes bitmap there as a PNG when
     * external storage is mounted; otherwise it shows a toast and writes nothing, though file_name
     * is still changed. Write errors are printed, not thrown.
     */
    public void saveBitmapToSDCard(Bitmap bitmap) {
        file_name = (System.currentTimeMillis() + ".png");

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            File folder = new File(local_path);

            if (!folder.exists()) {
                // mkdirs also creates any missing parent folders, unlike the mkdir call in
                // onCreate.
                folder.mkdirs();
            }

            FileOutputStream fos;
            try {
                fos = new FileOutputStream(local_path + file_name);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(this, "Please insert SD Card", Toast.LENGTH_LONG)
                    .show();
        }

    }


    /**
     * Refills the shared files list from the crop folder in reversed listing order and hands it to
     * the adapter; a missing or unreadable folder leaves the list empty.
     */
    public void updateList() {
        files.clear();
        File folder = new File(local_path);

        File[] listOfFiles = folder.listFiles();
        if (listOfFiles != null)
            for (File temp : listOfFiles)
                files.add(temp);

        Collections.reverse(files);

        imageAdapter.setFileList(files);
    }

    /**
     * Saved crop files in adapter order; row positions from the list and its dialog index into it.
     */
    ArrayList<File> files;
    /**
     * Display width and display height minus 400, set in onCreate; getPhoto scales to width.
     */
    int width, height;

    /**
     * Decodes the photo in two passes: the first reads only its size, then a target size is worked
     * out and WEDAPPS_LoadImage decodes at that size. Returns null when that decode throws.
     */
    Bitmap getPhoto(Uri photoUri) throws NullPointerException {

        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(photoUri);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();

        }

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and returns
        // no bitmap.
        opt.inJustDecodeBounds = true;

        BitmapFactory.decodeStream(inputStream, null, opt);

        int imageWidth = opt.outWidth;
        int imageHeight = opt.outHeight;

        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // scale the longer side down to the view width
        float k = 1f;

        // The longer side is scaled down to width and smaller images keep k = 1. With width 1080,
        // a 3000x4000 photo gets k = 0.27 and becomes 810x1080.
        if (imageWidth < imageHeight) {
            if (imageHeight > 1f * width) {
                k = 1f * width / (1f * imageHeight);
                Log.d("test", " if width " + width + " imageHeight "
                        + imageHeight + " scale " + k);
            }
        } else {
            if (imageWidth > 1f * width) {

                k = 1f * width / (1f * imageWidth);
                Log.d("test", " else width " + width + " imageWidth "
                        + (int) (k * imageWidth) + " scale " + k);
            }

        }

        // The cast truncates, for example 3000*0.27 = 810.
        imageWidth = (int) (imageWidth * k);
        imageHeight = (int) (imageHeight * k);

        Bitmap resizedImage = null;
        try {
            resizedImage = WEDAPPS_LoadImage.decodeSampledBitmapFromResource(this,
                    photoUri, imageWidth, imageHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resizedImage;
    }

     /**
      * One row per drawable id in the array passed in. Each row decodes its resource into the
      * activity's photo field, overwriting the bitmap openStickerEditor stored there.
      */
     class BackgroundAdapter extends BaseAdapter {

        Context mcontext;
        int[] lbackground;

        public BackgroundAdapter(Context context, int [] background) {
            mcontext = context;
            lbackground = background;
        }

        @Override
        public int getCount() {
            return lbackground.length;
        }

        @Override
        public Object getItem(int position) {
            return lbackground[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = getLayoutInflater();
            View rowView = inflater.inflate(
                    R.layout.wedapps_background_listview, null, true);
            photo = BitmapFactory.decodeResource(getResources(), lbackground[position]);
            ImageView img = (ImageView) rowView
                    .findViewById(R.id.backgroundcolor);
            img.setImageBitmap(photo);

            return rowView;

        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

    }

    /**
     * Handles every tool button. All cases except change, eraser, orientation and sticker_back use
     * stickerView or currentTouch, so they need a sticker opened by openStickerEditor.
     */
    class ToolClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.apply:
                    // Apply and cancel close an orientation edit: the change is kept or dropped,
                    // then the option row comes back.
                    applyChanges(true);
                    showVisibility();
                    break;

                case R.id.cancel:
                    applyChanges(false);
                    showVisibility();
                    break;

                // Style 1 is the black background, the second entry of images; invalidate redraws
                // the sticker with it.
                case R.id.black:
                    stickerView.backgroundStyle = 1;
                    stickerView.invalidate();
                    break;

                // Toggles the three background buttons, using the pattern button's visibility as
                // the state. Each has its own staggered animation, and a translucent black fills
                // the row while they show.
                case R.id.change:
                    Log.d("Tag", "Change");
                    if(bg.getVisibility() == View.INVISIBLE) {
                        bg.setVisibility(View.VISIBLE);
                        bg.startAnimation(AnimationUtils.loadAnimation(
                                WEDAPPS_FaceCropScreen.this, R.anim.top_in));
                        bl.setVisibility(View.VISIBLE);
                        bl.startAnimation(AnimationUtils.loadAnimation(
                                WEDAPPS_FaceCropScreen.this, R.anim.top_in_2));
                        wh.setVisibility(View.VISIBLE);
                        wh.startAnimation(AnimationUtils.loadAnimation(
                                WEDAPPS_FaceCropScreen.this, R.anim.top_in_3));
                        layout.setBackgroundColor(Color.parseColor("#80000000"));

                    }
                    else{
                        bg.setVisibility(View.INVISIBLE);
                        bg.startAnimation(AnimationUtils.loadAnimation(
                                WEDAPPS_FaceCropScreen.this, R.anim.top_up));
                        bl.setVisibility(View.INVISIBLE);
                        bl.startAnimation(AnimationUtils.loadAnimation(
                                WEDAPPS_FaceCropScreen.this, R.anim.top_up_2));
                        wh.setVisibility(View.INVISIBLE);
                        wh.startAnimation(AnimationUtils.loadAnimation(
                                WEDAPPS_FaceCropScreen.this, R.anim.top_up_3));
                        switch (stickerView.backgroundStyle) {
                            case 0:
                                layout.setBackgroundColor(Color.TRANSPARENT);
                                break;
                            case 1:
                                layout.setBackgroundColor(Color.TRANSPARENT);
                                break;
                            case 2:
                                layout.setBackgroundColor(Color.TRANSPARENT);
                                break;
                            default:
                                break;
                        }
                    }
                    break;

                // Shows the eraser size and cursor offset bars and closes the orientation bar.
                case R.id.eraser:
                    eraser.setImageResource(R.drawable.eraser_press);
                    orientation.setImageResource(R.drawable.orientation_unpress);
                    linearOrientation.setVisibility(View.GONE);

                    eraserRelative.setVisibility(View.VISIBLE);
                    offsetRelative.setVisibility(View.VISIBLE);
                    break;

                // When angle is neither 0 nor 180 this calls setMirrorX, otherwise setMirrorY;
                // flip_y does the reverse, so at angle 90 flip_x mirrors on X and at angle 0 on Y.
                case R.id.flip_x:
                    if (currentTouch.angle != 0 && currentTouch.angle != 180)
                        currentTouch.setMirrorX();
                    else
                        currentTouch.setMirrorY();

                    break;

                case R.id.flip_y:
                    if (currentTouch.angle != 0 && currentTouch.angle != 180)
                        currentTouch.setMirrorY();
                    else
                        currentTouch.setMirrorX();

                    break;

                // Lightens the open sticker, then closes the eraser and orientation tools and
                // shows both as unpressed.
                case R.id.light:
                    currentTouch.lighten();
                    eraserRelative.setVisibility(View.GONE);
                    offsetRelative.setVisibility(View.GONE);
                    eraser.setImageResource(R.drawable.eraser_unpress);
                    orientation.setImageResource(R.drawable.orientation_unpress);
                    linearOrientation.setVisibility(View.GONE);
                    break;

                // Opens the orientation bar and closes the eraser bars; the apply and cancel
                // buttons end the session through applyChanges and showVisibility.
                case R.id.orientation:
                    orientation.setImageResource(R.drawable.orientation_press);
                    eraser.setImageResource(R.drawable.eraser_unpress);
                    eraserRelative.setVisibility(View.GONE);
                    offsetRelative.setVisibility(View.GONE);
                    linearOrientation.setVisibility(View.VISIBLE);
                    linearOrientation.startAnimation(AnimationUtils.loadAnimation(
                            WEDAPPS_FaceCropScreen.this, R.anim.top_in));
                    break;

                // Style 0 is the pattern background, the first entry of images.
                case R.id.pattern:
                    getResources().getDrawable(R.drawable.repeat);
                    stickerView.backgroundStyle = 0;
                    stickerView.invalidate();
                    break;

                // Redo and undo both close the eraser bars after acting on the sticker's paths.
                case R.id.redo:
                    currentTouch.redoLastPath();
                    eraserRelative.setVisibility(View.GONE);
                    offsetRelative.setVisibility(View.GONE);
                    break;

                case R.id.rotate_anticlock:

                    Log.i("tag", "anticliock");
                    currentTouch.rotateImageAntiClockWise();

                    break;

                case R.id.rotate_clock:

                    Log.i("tag", "cliock");
                    currentTouch.rotateImageClockWise();

                    break;

                // Opens the save confirmation; the eraser bars close at once, whatever is chosen.
                case R.id.save_sticker:
                    saveStickerSure();
                    eraserRelative.setVisibility(View.GONE);
                    offsetRelative.setVisibility(View.GONE);
                    break;

                case R.id.splash:
                    eraserRelative.setVisibility(View.GONE);
                    offsetRelative.setVisibility(View.GONE);
                    currentTouch.setSplash();
                    eraser.setImageResource(R.drawable.eraser_unpress);
                    orientation.setImageResource(R.drawable.orientation_unpress);
                    linearOrientation.setVisibility(View.GONE);
                    break;

                // The on-screen back button behaves the same as the back key.
                case R.id.sticker_back:
                    onBackPressed();

                    break;

                case R.id.undo:
                    currentTouch.undoLastPath();
                    eraserRelative.setVisibility(View.GONE);
                    offsetRelative.setVisibility(View.GONE);
                    break;

                // Style 2 is the white background, the third entry of images.
                case R.id.white:
                    stickerView.backgroundStyle = 2;
                    stickerView.invalidate();
                    break;
            }

        }
    }

    /**
     * Moves the touched face on the crop view to the next one.
     */
    class NextFaceClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            facecropView.setTouchedFaceToNext();
        }
    }


    /**
     * When opened from the face swap screen, finishing returns there; otherwise the face swap
     * screen is started with request code 0 and told it came from here.
     */
    class CropDoneClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (isFromFaceSwap) {

                finish();
            } else {
                Intent intent = new Intent(
                        WEDAPPS_FaceCropScreen.this,
                        WEDAPPS_FaceSwapScreen.class);
                intent.putExtra("isFromFaceCropScreen", true);
                startActivityForResult(intent, 0);
            }

        }

    }

    /**
     * Any exception from cropFaces is reported as a missing marker. The drawer opens only
     * if it is closed.
     */
    class CropClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // cropFaces is given the loading image view; only after it returns without
                // throwing does the list get focus and the drawer open.
                facecropView.cropFaces(loading);
                listview.setFocusable(true);
                if (!drawer.isOpened())
                    drawer.animateOpen();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(WEDAPPS_FaceCropScreen.this, "Put marker on image", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Starts the gallery screen; the chosen photo arrives in onActivityResult under SELECT_PHOTO.
     */
    class AddImageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(
                    WEDAPPS_FaceCropScreen.this,
                    WEDAPPS_GalleryActivity.class);

            intent.putExtra("title", "Select WEDAPPS_Image");
            startActivityForResult(intent, SELECT_PHOTO);


        }
    }

    /**
     * The top back image follows the same path as the back key.
     */
    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();

        }
    }

    /**
     * Order matters: the thumbnail menu's switch takes index 0 as Edit and index 1 as Delete.
     */
    String[] options ={"Edit","Delete"};
}
