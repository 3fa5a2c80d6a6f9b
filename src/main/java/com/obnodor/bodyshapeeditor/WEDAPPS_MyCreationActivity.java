/*
 * Builds the list of saved creations once in onCreate and hands it to a grid adapter. A tapped
 * grid position is then looked up in that same creations list to find the file path for the share
 * screen, so the list and what the grid shows must keep the same order. The back button is sized
 * from a 1080x1920 design by the screen's pixels. Back, from the arrow or the system key, opens
 * the face editor start screen with NEW_TASK and CLEAR_TOP and finishes this screen instead of
 * returning to whatever came before.
 */
package com.obnodor.bodyshapeeditor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualeNor.gallery.WEDAPPS_FileCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Grid of the saved creations: the image files in the folder where WEDAPPS_PhotoEditor.SaveImage
 * writes. A tap opens the share screen on that file.
 */
public class WEDAPPS_MyCreationActivity extends AppCompatActivity {
    GridView grid;
    ArrayList<String> creations = new ArrayList<>();
    int screenwidth, screenheight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wedapps_activity_my_creation);
        screenwidth = getResources().getDisplayMetrics().widthPixels;
        screenheight = getResources().getDisplayMetrics().heightPixels;

        ImageView img_back = findViewById(R.id.img_back);
        LinearLayout.LayoutParams back_params = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // 88 of 1080 design pixels, with integer division rounding down: a 720x1280 screen gives
        // 720*88/1080 = 58 by 1280*88/1920 = 58 pixels.
        back_params.width = screenwidth * 88 / 1080;
        back_params.height = screenheight * 88 / 1920;
        img_back.setLayoutParams(back_params);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the arrow and the system back key go through onBackPressed, so they leave
                // the screen the same way.
                onBackPressed();
            }
        });

        // listFiles gives null when the folder is missing or cannot be listed; the grid is then
        // simply empty.
        File[] files = new File("/sdcard/" + getResources().getString(R.string.app_name)).listFiles();
        if (files != null) {
            // Saved names are Image-<millis>.jpg, so the reverse name order puts the newest first.
            Arrays.sort(files, Collections.reverseOrder());
            for (File file : files) {
                // Files that are not images are left out, so grid positions count images only.
                if (WEDAPPS_FileCategory.isImage(file.getName())) {
                    creations.add(file.getPath());
                }
            }
        }

        grid = findViewById(R.id.grid);
        grid.setAdapter(new WEDAPPS_ImageAdapter(this, creations));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(WEDAPPS_MyCreationActivity.this, WEDAPPS_ShareImageActivity.class);
                // position indexes creations because that is the list the adapter was built on.
                intent.putExtra("path", creations.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(WEDAPPS_MyCreationActivity.this, WEDAPPS_FaceEditor_StartActivity.class);
        // CLEAR_TOP removes the activities above an existing start screen in the task, so back
        // does not stack a new start screen on top of the editor screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
