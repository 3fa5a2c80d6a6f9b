/*
 * onCreate posts one delayed runnable on a Handler made on the main thread. When it runs, it opens
 * the start screen and finishes the splash, so back from the start screen does not return here.
 */
package com.obnodor.bodyshapeeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Launcher screen: shows the app's name for a moment, then opens the start screen.
 */
public class WEDAPPS_SplashActivity_Main extends Activity {
    /**
     * In milliseconds, as postDelayed takes it.
     */
    static final int SPLASH_MILLIS = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wedapps_activity_splash);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(WEDAPPS_SplashActivity_Main.this, WEDAPPS_StartActivity_Main.class));
                finish();
            }
        }, SPLASH_MILLIS);
    }
}
