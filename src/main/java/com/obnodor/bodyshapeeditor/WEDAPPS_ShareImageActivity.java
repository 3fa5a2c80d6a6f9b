/*
 * Shows one saved image, whose file path arrives as the "path" intent extra, and offers four
 * actions on it: return to WEDAPPS_MyCreationActivity, share it through a system chooser, delete
 * it after a confirmation dialog, or reopen it for editing. onCreate reads the path once into a
 * field that every click handler later reuses. Icons and the dialog are sized as fractions of a
 * 1080x1920 reference layout scaled to the real screen. Editing hands the decoded bitmap over
 * through the static WEDAPPS_Face_editor_MainActivity.fetchedImage before starting
 * WEDAPPS_FaceCropScreen.
 */
package com.obnodor.bodyshapeeditor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

public class WEDAPPS_ShareImageActivity extends AppCompatActivity {
    ImageView img_main, img_edit, img_back, img_share, img_delete;
    String path;
    FrameLayout fl;
    DisplayMetrics metrics;
    /**
     * Full display size in pixels, captured in onCreate and reused later by the delete dialog to
     * size its views.
     */
    int screenheight, screenwidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wedapps_activity_share_image);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        Bundle bn = getIntent().getExtras();
        // The starting intent must carry extras with a "path" string; the share, delete and edit
        // handlers all act on this file path.
        path = bn.getString("path");

        img_main = (ImageView) findViewById(R.id.img_main);
        img_edit = (ImageView) findViewById(R.id.img_edit);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_share = (ImageView) findViewById(R.id.img_share);
        img_delete = (ImageView) findViewById(R.id.img_delete);
        LinearLayout.LayoutParams top_Params = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // Scales an 88-pixel reference icon by the screen ratio using integer division, e.g. width
        // 720 gives 720*88/1080 = 58 and height 1280 gives 1280*88/1920 = 58.
        top_Params.width = screenwidth * 88 / 1080;
        top_Params.height = screenheight * 88 / 1920;
        top_Params.gravity = Gravity.CENTER;
        img_back.setLayoutParams(top_Params);

        LinearLayout.LayoutParams top_Paramshare = (LinearLayout.LayoutParams) img_share.getLayoutParams();
        top_Paramshare.width = screenwidth * 88 / 1080;
        top_Paramshare.height = screenheight * 88 / 1920;
        img_share.setLayoutParams(top_Paramshare);

        LinearLayout.LayoutParams top_Paramdelete = (LinearLayout.LayoutParams) img_delete.getLayoutParams();
        top_Paramdelete.width = screenwidth * 88 / 1080;
        top_Paramdelete.height = screenheight * 88 / 1920;
        img_delete.setLayoutParams(top_Paramdelete);

        LinearLayout.LayoutParams top_Paramedit = (LinearLayout.LayoutParams) img_edit.getLayoutParams();
        top_Paramedit.width = screenwidth * 88 / 1080;
        top_Paramedit.height = screenheight * 88 / 1920;
        top_Paramedit.gravity = Gravity.CENTER;
        img_edit.setLayoutParams(top_Paramedit);

        // Cancels any Glide request still attached to this view before starting the new load.
        Glide.clear(img_main);

        Glide.with(this)
                .load(path)
                .asBitmap()
                .dontTransform()
                .placeholder(R.mipmap.ic_launcher)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(img_main);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), WEDAPPS_MyCreationActivity.class);
                // CLEAR_TASK is only honoured together with FLAG_ACTIVITY_NEW_TASK, which this
                // intent does not set.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                File file = new File(path);
                // getUriForFile builds a content URI under the authority package name plus
                // ".provider" and throws IllegalArgumentException if the file lies outside the
                // provider's configured paths.
                Uri uri = FileProvider.getUriForFile(WEDAPPS_ShareImageActivity.this, getPackageName() + ".provider", file);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // The share text joins three string resources with tabs and then appends the
                // package name directly after the last one.
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.download) + "\t" + getResources().getString(R.string.app_name) + "\t" + getResources().getString(R.string.shareapp) + getPackageName());

                startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_image)));
            }
        });

        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // custom dialog
                final Dialog d_delete = new Dialog(WEDAPPS_ShareImageActivity.this);
                d_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_delete.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_delete.setContentView(R.layout.wedapps_dialog_delete);

                final RelativeLayout main_delete = (RelativeLayout) d_delete.findViewById(R.id.main_delete);
                final ImageView img_yes = (ImageView) d_delete.findViewById(R.id.img_yes);
                final ImageView img_no = (ImageView) d_delete.findViewById(R.id.img_no);

                LinearLayout.LayoutParams dialog_params = (LinearLayout.LayoutParams) main_delete.getLayoutParams();
                // The dialog box takes 926/1080 of the screen width and 777/1920 of its height,
                // e.g. 926 by 777 pixels on a 1080x1920 screen.
                dialog_params.width = screenwidth * 926 / 1080;
                dialog_params.height = screenheight * 777 / 1920;
                dialog_params.gravity = Gravity.CENTER;
                main_delete.setLayoutParams(dialog_params);

                LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) img_yes.getLayoutParams();
                buttonParams.width = screenwidth * 268 / 1080;
                buttonParams.height = screenheight * 118 / 1920;
                buttonParams.gravity = Gravity.CENTER;
                img_yes.setLayoutParams(buttonParams);
                // Both buttons receive the same LayoutParams object, so they always end up the
                // same size.
                img_no.setLayoutParams(buttonParams);

                img_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File file = new File(path);
                        // The toast appears only when delete() returns true; if it fails, the user
                        // still returns to the creations screen and gets no message.
                        if (file.delete()) {
                            Toast.makeText(WEDAPPS_ShareImageActivity.this, getResources().getString(R.string.delete), Toast.LENGTH_LONG).show();
                        }
                        Intent intent = new Intent(WEDAPPS_ShareImageActivity.this, WEDAPPS_MyCreationActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        // The dialog is dismissed after finish() has been requested, so it does
                        // not stay attached to the closing activity.
                        d_delete.dismiss();
                    }
                });
                img_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d_delete.dismiss();
                    }
                });
                d_delete.show();
            }
        });

        img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.gc();
                // Decodes the full file into a static field that the crop screen reads; decodeFile
                // returns null if the file cannot be decoded.
                WEDAPPS_Face_editor_MainActivity.fetchedImage = BitmapFactory.decodeFile(path);
                Intent intent = new Intent(WEDAPPS_ShareImageActivity.this, WEDAPPS_FaceCropScreen.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() already finishes this activity; the creations screen is then
        // started with the same flags the back icon uses.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), WEDAPPS_MyCreationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
