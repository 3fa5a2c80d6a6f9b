/*
 * Shows a start screen with two image buttons. Each button opens an editor screen and closes this
 * one, and Back goes to the splash screen. onCreate must bind both views before calling
 * sizeButtons, because sizeButtons uses both fields.
 */
package com.obnodor.bodyshapeeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class WEDAPPS_StartActivity_Main extends Activity {

	ImageView bodyeditor,faceeditor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wedapps_activity_start);
		bodyeditor=findViewById(R.id.bodyeditor);
		faceeditor=findViewById(R.id.faceeditor);

		bodyeditor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent bodyintent = new Intent(WEDAPPS_StartActivity_Main.this,WEDAPPS_Editor_MainActivity.class);
				startActivity(bodyintent);
				// Finishing removes this screen from the back stack, so Back from the body editor
				// does not return here.
				finish();
			}
		});

		faceeditor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent faceintent = new Intent(WEDAPPS_StartActivity_Main.this,WEDAPPS_FaceEditor_StartActivity.class);
				startActivity(faceintent);finish();
			}
		});

		sizeButtons();
	}

	// Sizes are scaled from a 1080x1920 reference screen.
	void sizeButtons() {
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;

		{

			// Multiplying before dividing limits integer truncation: on a 720x1280 screen the
			// width is 720*290/1080 = 193 px and the height is 1280*380/1920 = 253 px.
			LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(width * 290 / 1080,
					height * 380 / 1920);
			bodyParams.setMargins(0, 0, 0, 0);
			bodyeditor.setLayoutParams(bodyParams);

			LinearLayout.LayoutParams faceParams = new LinearLayout.LayoutParams(width * 290 / 1080,
					height * 380 / 1920);
			// This 20 px left margin is not scaled and spaces the face button from the body
			// button.
			faceParams.setMargins(20, 0, 0, 0);
			faceeditor.setLayoutParams(faceParams);

		}

	}

	@Override
	public void onBackPressed() {
		// Overrides the default back behaviour by reopening the splash screen and finishing this
		// one.
		Intent mainintent = new Intent(WEDAPPS_StartActivity_Main.this,WEDAPPS_SplashActivity_Main.class);
		startActivity(mainintent);
		finish();
	}
}
