package com.obnodor.bodyshapeeditor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the image that the outside editor gave back, which the face editor main has loaded into
 * fetchedImage before starting this screen.
 */
public class WEDAPPS_ResultScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wedapps_activity_result);
        ((ImageView) findViewById(R.id.result_image)).setImageBitmap(WEDAPPS_Face_editor_MainActivity.fetchedImage);
    }
}
