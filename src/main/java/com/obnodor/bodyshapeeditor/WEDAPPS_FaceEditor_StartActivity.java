/*
 * Start screen of the face editor, with a button for the editor and a button for saved creations.
 * Both buttons get one shared size, scaled from the display metrics. Storage permissions are
 * requested at creation and again on each tap. The permission callbacks are empty, so navigation
 * never waits for the user's answer. Back returns to WEDAPPS_StartActivity_Main instead of leaving
 * the app.
 */
package com.obnodor.bodyshapeeditor;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qualeNor.handler.WEDAPPS_RequestPermissionHandler;

public class WEDAPPS_FaceEditor_StartActivity extends AppCompatActivity {
    ImageView img_creation, img_start;
    int screenwidth, screenheight;
    WEDAPPS_RequestPermissionHandler mRequestPermissionHandler;
    public static final int MY_PERMISSIONS_REQUEST_CODE = 123;
    RelativeLayout relative_bottom;
    String permisions[] = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    DisplayMetrics metrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wedapps_faceeditor_activity_start);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        mRequestPermissionHandler = new WEDAPPS_RequestPermissionHandler();
        handleButtonClicked();

        relative_bottom = findViewById(R.id.relative_bottom);
        img_creation = findViewById(R.id.img_creation);
        img_start = findViewById(R.id.img_start);

        LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) img_start.getLayoutParams();

        // These sizes are scaled from a 1080x1920 design. A 1080x1920 screen gives 290x340, and a
        // 720x1280 screen gives 193x226 after integer division.
        buttonParams.width = screenwidth * 290 / 1080;
        buttonParams.height = screenheight * 340 / 1920;
        buttonParams.gravity = Gravity.CENTER;
        // Both views receive the same LayoutParams object, so changing it later resizes both
        // buttons together.
        img_start.setLayoutParams(buttonParams);
        img_creation.setLayoutParams(buttonParams);
        img_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The permission request goes out again on each tap, but the next screen opens at
                // once whether or not permission is granted.
                handleButtonClicked();
                Intent intent = new Intent(WEDAPPS_FaceEditor_StartActivity.this, WEDAPPS_Face_editor_MainActivity.class);
                // CLEAR_TOP together with finish() leaves only the target screen on the back
                // stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        img_creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleButtonClicked();
                Intent intent = new Intent(WEDAPPS_FaceEditor_StartActivity.this, WEDAPPS_MyCreationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    private void handleButtonClicked() {
        mRequestPermissionHandler.requestPermission(this, permisions, MY_PERMISSIONS_REQUEST_CODE, new WEDAPPS_RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not simply close this screen; it reopens the app's main start screen with
        // CLEAR_TOP, so existing screens above that one are dropped.
        Intent i = new Intent(WEDAPPS_FaceEditor_StartActivity.this, WEDAPPS_StartActivity_Main.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }
}
