package com.obnodor.bodyshapeeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import example.cropo.sticker.WEDAPPS_StickerView;

/**
 * Pastes the cut faces of WEDAPPS_FaceCropScreen.croopedArray on the background orgBitmap, one
 * sticker view each over the background, for the user to move, scale and turn. Opened from the
 * face crop screen it first asks the gallery for a background. Add face cuts faces from another
 * photo; text and save merge the faces into the background at the screen-fit size that the text
 * screen keeps.
 */
public class WEDAPPS_FaceSwapScreen extends Activity {

    /**
     * The background. The face editor main's paste sets it before starting this screen; the text
     * screen writes the image with its text back into it.
     */
    public static Bitmap orgBitmap;

    static final int SELECT_BACKGROUND = 1, SELECT_FACE = 2, CROP_FACE = 3, ADD_TEXT = 4;

    int screenwidth, screenheight;
    FrameLayout frame;
    ImageView background;
    WEDAPPS_StickerView currentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wedapps_activity_face_swap);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenwidth = metrics.widthPixels;
        screenheight = metrics.heightPixels;

        frame = (FrameLayout) findViewById(R.id.swap_frame);
        background = (ImageView) findViewById(R.id.swap_background);

        ImageView save = (ImageView) findViewById(R.id.swap_save);
        LinearLayout.LayoutParams saveParams = (LinearLayout.LayoutParams) save.getLayoutParams();
        saveParams.width = screenwidth * 88 / 1080;
        saveParams.height = screenheight * 88 / 1920;
        save.setLayoutParams(saveParams);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndShare();
            }
        });

        ImageView addFace = (ImageView) findViewById(R.id.swap_add_face);
        ImageView text = (ImageView) findViewById(R.id.swap_text);
        // Both toolbar buttons take this one params object.
        LinearLayout.LayoutParams toolParams = (LinearLayout.LayoutParams) addFace.getLayoutParams();
        toolParams.width = screenwidth * 130 / 1080;
        toolParams.height = screenheight * 120 / 1920;
        toolParams.leftMargin = toolParams.rightMargin = screenwidth * 20 / 1080;
        addFace.setLayoutParams(toolParams);
        text.setLayoutParams(toolParams);
        addFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick("Select Image", SELECT_FACE);
            }
        });
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap merged = mergeFaces();
                WEDAPPS_Face_editor_MainActivity.fetchedImage = merged;
                orgBitmap = merged;
                startActivityForResult(new Intent(WEDAPPS_FaceSwapScreen.this, WEDAPPS_TextActivity.class), ADD_TEXT);
            }
        });

        // The faces go on once the background has given the frame its size, as the sticker views
        // centre them in it.
        if (getIntent().getBooleanExtra("isFromFaceCropScreen", false)) {
            orgBitmap = null;
            pick("Select Background", SELECT_BACKGROUND);
        } else if (orgBitmap == null) {
            // The paste's background could not be read: nothing to paste on.
            finish();
        } else {
            showBackground();
            addFaces();
        }
    }

    void pick(String title, int requestCode) {
        Intent intent = new Intent(this, WEDAPPS_GalleryActivity.class);
        intent.putExtra("title", title);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Shows orgBitmap fitted to the screen width and most of its height; the frame takes the
     * fitted size, so the sticker views over it cover the background exactly.
     */
    void showBackground() {
        Bitmap shown = WEDAPPS_TextActivity.bitmapResize(orgBitmap, screenwidth, screenheight * 1400 / 1920);
        ViewGroup.LayoutParams params = frame.getLayoutParams();
        params.width = shown.getWidth();
        params.height = shown.getHeight();
        frame.setLayoutParams(params);
        background.setImageBitmap(shown);
    }

    /**
     * Adds a sticker for each face the crop screen cut. The crop screen recycles its bitmaps when
     * it is destroyed, so each sticker gets a copy.
     */
    void addFaces() {
        if (WEDAPPS_FaceCropScreen.croopedArray == null) {
            return;
        }
        for (Bitmap face : WEDAPPS_FaceCropScreen.croopedArray) {
            final WEDAPPS_StickerView stickerView = new WEDAPPS_StickerView(this);
            stickerView.setBitmap(face.copy(Bitmap.Config.ARGB_8888, true));
            stickerView.setOperationListener(new WEDAPPS_StickerView.OperationListener() {
                @Override
                public void onDeleteClick() {
                    frame.removeView(stickerView);
                }

                @Override
                public void onEdit(WEDAPPS_StickerView view) {
                    setCurrentEdit(view);
                }

                @Override
                public void onTop(WEDAPPS_StickerView view) {
                    view.bringToFront();
                }
            });
            frame.addView(stickerView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setCurrentEdit(stickerView);
        }
    }

    void setCurrentEdit(WEDAPPS_StickerView stickerView) {
        if (currentView != null) {
            currentView.setInEdit(false);
        }
        currentView = stickerView;
        if (currentView != null) {
            currentView.setInEdit(true);
        }
    }

    /**
     * The background at the size the text screen's fit keeps, with the faces drawn on it as they
     * stand over the shown background, without their edit frames.
     */
    Bitmap mergeFaces() {
        setCurrentEdit(null);
        Bitmap merged = WEDAPPS_TextActivity.bitmapResize(orgBitmap, screenwidth, screenheight)
                .copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(merged);
        canvas.scale(merged.getWidth() / (float) frame.getWidth(), merged.getHeight() / (float) frame.getHeight());
        // Child 0 is the background view; the stickers follow in drawing order.
        for (int i = 1; i < frame.getChildCount(); i++) {
            frame.getChildAt(i).draw(canvas);
        }
        return merged;
    }

    /**
     * Writes the merged image where the photo editor saves its creations and opens the share
     * screen; the result tells the crop screen, if it opened this one, to finish as well.
     */
    void saveAndShare() {
        File file = new File("/sdcard/" + getResources().getString(R.string.app_name),
                "Image-" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            mergeFaces().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent share = new Intent(this, WEDAPPS_ShareImageActivity.class);
        share.putExtra("path", file.getAbsolutePath());
        startActivity(share);
        setResult(RESULT_OK, new Intent().putExtra(WEDAPPS_FaceCropScreen.FINISH_CROP_SCREEN, true));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean picked = resultCode == RESULT_OK && data != null;
        switch (requestCode) {
            case SELECT_BACKGROUND:
                if (picked) {
                    orgBitmap = WEDAPPS_Face_editor_MainActivity.getPhoto(this, pickedUri(data));
                }
                // Without a background there is nothing to paste on.
                if (orgBitmap == null) {
                    finish();
                } else {
                    showBackground();
                    addFaces();
                }
                break;
            case SELECT_FACE:
                if (picked) {
                    WEDAPPS_Face_editor_MainActivity.fetchedImage =
                            WEDAPPS_Face_editor_MainActivity.getPhoto(this, pickedUri(data));
                    Intent crop = new Intent(this, WEDAPPS_FaceCropScreen.class);
                    crop.putExtra("isFromFaceSwap", true);
                    startActivityForResult(crop, CROP_FACE);
                }
                break;
            case CROP_FACE:
                // The crop screen's done finishes it with no result; its faces are still listed.
                addFaces();
                break;
            case ADD_TEXT:
                // The faces are merged into orgBitmap now, with the text if it was saved.
                frame.removeViews(1, frame.getChildCount() - 1);
                showBackground();
                break;
            default:
                break;
        }
    }

    /**
     * The gallery hands back "path|", or a URI string when the photo came from the camera.
     */
    static Uri pickedUri(Intent data) {
        String path = data.getStringExtra("data").split("\\|")[0];
        return data.getBooleanExtra("isCamera", false) ? Uri.parse(path) : Uri.fromFile(new File(path));
    }
}
