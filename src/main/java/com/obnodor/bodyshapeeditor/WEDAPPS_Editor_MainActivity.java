/*
 * Lets the user pick a photo from the gallery or take one with the camera, then hands the decoded
 * bitmap to the crop screen. The click listeners launch the picker or camera for a result, and
 * onActivityResult decodes the returned image. It stores the bitmap in the static
 * WEDAPPS_Utill.selected, sets the from_gallery and from_camera flags, starts
 * WEDAPPS_Crop_ImageActivity and finishes. The camera's target uri is kept in outPutfileUri and
 * saved in the instance state, so the camera result can still be read if this activity was
 * recreated meanwhile. Permissions are checked and requested once at creation.
 */
package com.obnodor.bodyshapeeditor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WEDAPPS_Editor_MainActivity extends AppCompatActivity {
    /**
     * The request codes must differ so onActivityResult can tell a gallery pick from a camera
     * capture.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_PICK_IMAGE = 1;
    ImageView camera, gallery;

    private Uri outPutfileUri;
    private Bitmap bitmap;
    String timeStamp;
    private File destination;
    /**
     * These fields are static so later screens can still read them after this activity finishes on
     * a successful pick; w and h are set only on the gallery path.
     */
    public static Bitmap gallery_SelectedBitmap;
    public static Uri cemera_imgPath, camera_SelectedBitmap;
    public static int w, h;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wedapps_content_main);
        // The camera app may outlive this screen; the capture's uri is kept across recreation.
        if (savedInstanceState != null) {
            outPutfileUri = savedInstanceState.getParcelable("outPutfileUri");
        }


        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Get current date time to append to file name
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        gallery = findViewById(R.id.gallery_image);
        camera = findViewById(R.id.camera_image);


        // This call must come after both findViewById calls, because it replaces the layout params
        // of both views.
        sizeButtons();

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photoPicker = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(photoPicker, getString(R.string.select_open_source_title)), REQUEST_PICK_IMAGE);
            }
        });


        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // timeStamp is fixed when the activity is created, so every capture from the same
                // instance targets the same file name and overwrites the previous one.
                File file = new File(Environment.getExternalStorageDirectory(), "MyCapture_" + timeStamp + ".jpg");
                outPutfileUri = Uri.fromFile(file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutfileUri);
                // The camera writes to outPutfileUri and returns no URI of its own.
                startActivityForResult(intent, REQUEST_CAMERA);

            }
        });


        String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE
                , Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
        };
        // The system dialog is shown only when at least one listed permission is missing; before
        // Android M, hasPermissions always reports true and nothing is asked.
        if (!hasPermissions(WEDAPPS_Editor_MainActivity.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(WEDAPPS_Editor_MainActivity.this, PERMISSIONS, 1);
        }

    }

    /**
     * Returns false at the first permission not granted. It returns true below API 23, or when
     * context or permissions is null, because the loop is then skipped.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The picker returns a content uri in data, and the image is fully decoded into memory.
        // The same bitmap goes into both gallery_SelectedBitmap and WEDAPPS_Utill.selected.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PICK_IMAGE) {
            data.getData();

            try {
                gallery_SelectedBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                WEDAPPS_Utill.selected = gallery_SelectedBitmap;
            } catch (IOException e) {
                e.printStackTrace();
                gallery_SelectedBitmap = null;
            }
            // A picked file that cannot be read or decoded leaves this screen open.
            if (gallery_SelectedBitmap == null) {
                Toast.makeText(this, "Image could not be loaded", Toast.LENGTH_LONG).show();
                return;
            }

            w = gallery_SelectedBitmap.getWidth();
            h = gallery_SelectedBitmap.getHeight();

            // The crop screen is sent through static flags, not intent extras, so they must be set
            // before startActivity; exactly one of them is true.
            WEDAPPS_Utill.from_gallery = true;
            WEDAPPS_Utill.from_camera = false;
            Intent intent = new Intent(WEDAPPS_Editor_MainActivity.this, WEDAPPS_Crop_ImageActivity.class);
            startActivity(intent);
            finish();


        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA) {
            // The camera returns no uri, so the file named in outPutfileUri is decoded instead.
            // Any failure, including a null uri after a lost state, shows the toast and keeps this
            // screen open.
            try {

                Uri imgUri = outPutfileUri;

                Log.e("uri-:", String.valueOf(imgUri));
                cemera_imgPath = imgUri;

                WEDAPPS_Utill.selected = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imgUri);


                WEDAPPS_Utill.from_gallery = false;
                WEDAPPS_Utill.from_camera = true;
                Intent intent = new Intent(WEDAPPS_Editor_MainActivity.this, WEDAPPS_Crop_ImageActivity.class);
                startActivity(intent);
                finish();


            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Image could not be loaded", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("outPutfileUri", outPutfileUri);
    }

    /**
     * Button sizes scale from a 1080x1920 design. On a 720x1280 screen, the width is 256*720/1080
     * = 170 and the height is 294*1280/1920 = 196, both rounded down by integer division.
     */
    void sizeButtons() {
        LinearLayout.LayoutParams galleryParams = new LinearLayout.LayoutParams((256 * getResources().getDisplayMetrics().widthPixels / 1080), ((294 * getResources().getDisplayMetrics().heightPixels / 1920)));
        gallery.setLayoutParams(galleryParams);


        LinearLayout.LayoutParams
                cameraParams = new LinearLayout.LayoutParams((256 * getResources().getDisplayMetrics().widthPixels / 1080), ((294 * getResources().getDisplayMetrics().heightPixels / 1920)));
        // The 50-pixel left margin is not scaled, so the gap between the buttons is wider,
        // relative to them, on small screens.
        cameraParams.setMargins(50, 0, 0, 0);

        camera.setLayoutParams(cameraParams);
    }

}
