/*
 * Main screen of the face editor: it sizes three image buttons from the screen metrics, asks for
 * runtime permissions, and routes each button to a gallery picker or straight to the editor
 * screen. Picked images come back through onActivityResult as a path string or a URI, are decoded
 * by getPhoto into a bitmap scaled against the screen width and turned upright from orientation
 * data, and are handed on through static fields before the next screen starts. getPhoto reads
 * screenwidth and currentActivity, which only onCreate sets, so it relies on this activity having
 * been created first. A result with request code 10 is forwarded to the Adobe image editor, whose
 * output returns as code 99.
 */
package com.obnodor.bodyshapeeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.adobe.creativesdk.aviary.AdobeImageIntent;
import com.adobe.creativesdk.foundation.AdobeCSDKFoundation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class WEDAPPS_Face_editor_MainActivity extends AppCompatActivity  {

    /**
     * Holds the last image decoded for request codes 1, 4 and 99; it is assigned before the crop
     * or result screen is started so that screen can find it.
     */
    public static Bitmap fetchedImage;
    Uri imageUri;
    public static Activity currentActivity;
    public static boolean onceClickedRecent;

    private static boolean onceClickedEditor;
    /**
     * Static and overwritten by every getPhoto call, so it always holds the rotation of the most
     * recently loaded image.
     */
    static int angle;

    DisplayMetrics metrics;
    /**
     * Filled from the display metrics in onCreate; getPhoto scales images against screenwidth.
     */
    public static int screenheight, screenwidth;
    View.OnClickListener clickListener = new FaceEditorClickListener();


    /**
     * All of these are checked by hasPermissions and requested together in onCreate with request
     * code 1; two entries are plain strings rather than Manifest constants.
     */
    String[] PERMISSIONS = {
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            "android.permission.SEND_DOWNLOAD_COMPLETED_INTENTS",
            android.Manifest.permission.ACCESS_WIFI_STATE,
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            "android.permission.DOWNLOAD_WITHOUT_NOTIFICATION",
            android.Manifest.permission.VIBRATE
    };

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wedapps_face_editor_activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        currentActivity = this;
        // Same API 20 gate as the editor launch in onActivityResult, so the editor intent is only
        // built on devices where the foundation was initialized.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            AdobeCSDKFoundation.initializeCSDKFoundation(getApplicationContext());
        }
        ImageView cutButton = (ImageView) findViewById(R.id.cut);
        cutButton.setOnClickListener(clickListener);

        ImageView pasteButton = (ImageView) findViewById(R.id.paste);
        pasteButton.setOnClickListener(clickListener);

        ImageView editButton = (ImageView) findViewById(R.id.edit);
        editButton.setOnClickListener(clickListener);
        // One LayoutParams object, taken from the paste button, is set on all three buttons, so
        // they share a single instance and any later change to it affects all three.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((ImageView) findViewById(R.id.paste)).getLayoutParams();

        // Sizes are scaled from a 1080x1920 reference; on a 720x1280 screen width is 720*290/1080
        // = 193 and height is 1280*340/1920 = 226, and multiplying before dividing keeps the
        // integer result from truncating to zero early.
        layoutParams.width = (screenwidth * 290) / 1080;
        layoutParams.height = (screenheight * 340) / 1920;
        layoutParams.gravity = Gravity.CENTER;
        ((ImageView) findViewById(R.id.cut)).setLayoutParams(layoutParams);
        ((ImageView) findViewById(R.id.paste)).setLayoutParams(layoutParams);
        ((ImageView) findViewById(R.id.edit)).setLayoutParams(layoutParams);

        // Below API 16 the edit button is removed from the layout entirely, not just hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            editButton.setVisibility(View.GONE);
        }

        // Only asks when at least one permission is missing; on pre-M devices hasPermissions
        // returns true, so no request is made.
        if (!hasPermissions(WEDAPPS_Face_editor_MainActivity.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(WEDAPPS_Face_editor_MainActivity.this, PERMISSIONS, 1);
        }


    }

    @Override
    public void onBackPressed() {
        // Returns to the start screen instead of the default back behaviour; CLEAR_TOP drops
        // activities above an existing start screen in the task, and finish removes this one.
        Intent intApp = new Intent(WEDAPPS_Face_editor_MainActivity.this, WEDAPPS_FaceEditor_StartActivity.class);
        intApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intApp);
        finish();
    }

    /**
     * Returns true below API 23, where permissions are granted at install time, and also when
     * context or permissions is null or the array is empty; otherwise it stops at the first
     * permission not granted and returns false.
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

    /**
     * An inner class, so startActivityForResult runs on this activity and the results arrive in
     * its onActivityResult.
     */
    class FaceEditorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            Intent intEditor = new Intent(WEDAPPS_Face_editor_MainActivity.this,
                    WEDAPPS_GalleryActivity.class);

            // Both picker buttons open the same gallery screen; only the title extra and the
            // request code (1 for the image, 2 for the background) differ, and the request code
            // later chooses where the picked image goes.
            switch (v.getId()) {
                case R.id.cut:

                    intEditor.putExtra("title", "Select Image");
                    startActivityForResult(intEditor, 1);
                    break;

                case R.id.paste:
                    intEditor.putExtra("title", "Select Background");
                    startActivityForResult(intEditor, 2);
                    break;
                case R.id.edit:
                    Intent intent = new Intent(WEDAPPS_Face_editor_MainActivity.this,
                            WEDAPPS_Editor_MainActivity.class);
                    startActivity(intent);
                    finish();

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Stays null unless the result is OK and carries data, which makes the dispatch below do
        // nothing.
        Uri uri = null;

        if (resultCode == RESULT_OK && data != null) {
            String filePath = "";
            // 99 is the request code used for the Adobe image editor
            if (requestCode != 99) {
                // The gallery returns its selection as one string; only the part before the first
                // '|' is used, so "/sdcard/a.jpg|x" gives "/sdcard/a.jpg", and a string without
                // '|' is used whole.
                String str = data.getStringExtra("data");
                String[] parts = str.split("\\|");

                filePath = parts[0];
                Log.d("ImagePath", "" + filePath);
                boolean isCamera = data.getBooleanExtra("isCamera", false);

                // Gallery picks are plain file paths and are wrapped into a file URI, while a
                // camera result is already a URI string and is parsed as is; the scheme later
                // decides how rotationForImage reads the orientation.
                if (!isCamera) {
                    uri = Uri.fromFile(new File(filePath));
                } else {
                    uri = Uri.parse(filePath);
                }
            } else {

                uri = data.getParcelableExtra("extra-output-uri");
            }
        }

        if (resultCode == RESULT_OK && uri != null) {

            switch (requestCode) {
                case 1:
                    // The crop screen is started only after fetchedImage has been assigned.
                    fetchedImage = getPhoto(WEDAPPS_Face_editor_MainActivity.this,
                            uri);
                    Intent intCrop = new Intent(WEDAPPS_Face_editor_MainActivity.this,
                            WEDAPPS_FaceCropScreen.class);
                    startActivity(intCrop);
                    break;
                case 2:
                    // The background bitmap is stored on the swap screen's static field before
                    // that screen starts.
                    WEDAPPS_FaceSwapScreen.orgBitmap = getPhoto(
                            WEDAPPS_Face_editor_MainActivity.this, uri);
                    Intent intSwapMain = new Intent(WEDAPPS_Face_editor_MainActivity.this,
                            WEDAPPS_FaceSwapScreen.class);
                    startActivity(intSwapMain);

                    break;

                case 4: {
                    // Case 4 only marks that a recent image was chosen and loads it into
                    // fetchedImage; no screen is started here.
                    if (onceClickedRecent == false) {
                        onceClickedRecent = true;
                    }

                    Log.e("uti 1at", "" + uri.toString());
                    fetchedImage = getPhoto(
                            WEDAPPS_Face_editor_MainActivity.this, uri);

                }
                break;

                case 10: {
                    // Forwards the picked image to the Adobe editor, which reports back with
                    // request code 99.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                        Intent i = new AdobeImageIntent.Builder(WEDAPPS_Face_editor_MainActivity.this)
                                .setData(uri)
                                .build();
                        startActivityForResult(i, 99);
                    } else {
                        Toast.makeText(getApplicationContext(), "Your Device Version is not supported for Applying MRKRBTSVDSPSA_Effects...", Toast.LENGTH_LONG).show();
                    }

                }
                break;
                case 99: {
                    // The edited output URI read from "extra-output-uri" is loaded and shown on
                    // the result screen.
                    fetchedImage = getPhoto(WEDAPPS_Face_editor_MainActivity.this, uri);
                    final Intent resultAcivity = new Intent(WEDAPPS_Face_editor_MainActivity.this,
                            WEDAPPS_ResultScreen.class);
                    startActivity(resultAcivity);
                }
                break;
                default:
                    break;

            }

        }
    }

    /*
     * FETCH THE IMAGE FROM THE GIVEN URI, SCALED TO THE SCREEN WIDTH AND ROTATED
     */
    public static Bitmap getPhoto(Context context, Uri uri) {

        // Placeholders; both sizes are overwritten by the bounds decode, and factor stays 1 when
        // the image already fits.
        int metaWidth = 1;
        int metaHeight = 1;
        float factor = 1;
        /*
         * OPEN THE IMAGE BY USING URI AND FETCH ITS SIZE
         * FOR CALLING SAMPLE IMAGE FUNCTION TO LOAD THE REQUESTED IMAGE
         */
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            // Returns null when the URI cannot be opened, so callers can receive a null bitmap.
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();

        // Decodes only the image header, so outWidth and outHeight are filled without allocating
        // pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);

        metaWidth = options.outWidth;
        metaHeight = options.outHeight;


        if (uri != null) {
            // Read before decoding so the rotation can be applied to the scaled bitmap afterwards.
            angle = (int) rotationForImage(context, uri);
        }

        Log.d("test", "File image without load " + metaWidth + " , " + metaHeight);



        /*
         * GET THE CORRESPONDING FACTOR VALUE FOR SCALING THE IMAGE
         */
        if (metaWidth < metaHeight) {

            // The longer side is compared with the screen width; with screenwidth 1080 a 3000x4000
            // image gives factor 1080/4000 = 0.27, and an image whose longer side is at most 1080
            // keeps factor 1.
            if (metaHeight > screenwidth) {
                factor = (float) screenwidth / metaHeight;
                Log.d("test", " if width " + screenwidth + " imageHeight " + metaHeight + " scale " + factor);

            }
        } else {

            if (metaWidth > screenwidth) {
                // For landscape or square images the width is the longer side; 4000x3000 on a 1080
                // screen gives 0.27 as well.
                factor = (float) screenwidth / metaWidth;
                Log.d("test", " else width " + screenwidth + " imageWidth " + metaWidth + " scale " + factor);

            }
        }
        Log.d("test", "scale factor " + factor);

        // The casts truncate, so 3000*0.27 = 810 and 4000*0.27 = 1080 become the requested decode
        // size.
        int targetWidth = (int) (metaWidth * factor);
        int targetHeight = (int) (metaHeight * factor);

        // LOAD AN IMAGE AFTER CALLING SAMPLEIMAGE FUNCTION
        Bitmap bitmap = WEDAPPS_LoadImage.decodeSampledBitmapFromResource(
                currentActivity, uri, targetWidth, targetHeight);
        // CHECK IMAGE ROTATION
        if (angle != 0) {
            // Rotation happens after scaling, so it works on the smaller bitmap.
            bitmap = rotate(bitmap, angle);
        }

        if (is != null) {

            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // RETURN THE FETCHED RESIZED IMAGE BITMAP
        return bitmap;

    }

    /*
     * THIS METHOD IS USED TO ROTATE THE IMAGE ACCORDING TO THE GIVEN ANGLE
     * YOU CAN PASS ANY ANGLE TO ROTATE THE IMAGE
     */
    public static Bitmap rotate(Bitmap toTurn, int degrees) {

        // Returns the input unchanged for a zero angle or a null bitmap.
        if (degrees != 0 && toTurn != null) {
            Matrix m = new Matrix();
            // ROTATE AND SELECT THE CENTER X AND CENTER Y FOR ROTATION
            m.setRotate(degrees, (float) toTurn.getWidth() / 2,
                    (float) toTurn.getHeight() / 2);

            try {
                // ROTATE THE IMAGE

                Bitmap converted = Bitmap.createBitmap(toTurn, 0, 0,
                        toTurn.getWidth(), toTurn.getHeight(), m, true);

                // CHECK IF THE BITMAP IS NOT EQUAL
                if (toTurn != converted) {

                    // RECYCLE THE ORIGINAL BITMAP AND USE THE ROTATED ONE
                    toTurn.recycle();
                    // The input is recycled only when a new bitmap was produced, so callers must
                    // use the returned bitmap and not the one they passed in; if memory runs out,
                    // the original is returned unrotated.
                    toTurn = converted;
                }
            } catch (OutOfMemoryError ex) {
                // WE HAVE NO MEMORY FOR ROTATION, KEEP THE ORIGINAL BITMAP

                ex.printStackTrace();
            }
        }
        // RETURN THE BITMAP
        return toTurn;
    }

    /*
     * FETCH THE IMAGE ANGLE TO CACULATE HOW MUCH WE NEED TO ROTATE THE IMAGE
     */
    public static float rotationForImage(Context context, Uri uri) {
        // Content URIs read the MediaStore orientation column, which already holds degrees, and
        // the try-with-resources closes the cursor; file URIs read the EXIF tag; any other scheme,
        // no row, or an EXIF error yields 0.
        if (uri != null) {
            if (uri.getScheme().equals("content")) {
                String[] projection = {Images.ImageColumns.ORIENTATION};
                try (Cursor c = context.getContentResolver().query(
                        uri,
                        projection, null, null, null)) {
                    if (c != null && c.moveToFirst()) {
                        return c.getInt(0);
                    }
                }
            } else if (uri.getScheme().equals("file")) {
                try {
                    ExifInterface exif = new ExifInterface(uri.getPath());
                    return exifOrientationToDegrees(exif
                            .getAttributeInt(
                                    ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_NORMAL));
                } catch (IOException e) {
                    Log.e("MRKRBTSVDSPSA_Image", "Error checking exif", e);
                }
            }
        }
        return 0f;
    }

    /**
     * Only the three pure rotation tags map to angles; normal, flipped, transposed and unknown
     * values all give 0.
     */
    private static float exifOrientationToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }
}
