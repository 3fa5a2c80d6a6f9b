/*
 * Checks the app's first screens and two helpers: the launcher resolves to the splash screen,
 * which after its delay starts the start screen and finishes. It also checks that the start
 * screen's buttons open the two editors and that Back reopens the splash. Screens are checked
 * through the intents Robolectric records when one activity starts another, which launch and
 * nextScreen read, so the next activity never has to run. The permission handler must request only
 * what is missing, and the sampled decoder must return a bitmap no smaller than asked.
 */
package com.obnodor.bodyshapeeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.qualeNor.handler.WEDAPPS_RequestPermissionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    /** Starts the app as Android does: the launcher activity that the manifest names. */
    static Activity launch() throws Exception {
        // The intent is limited to the app's own package, and exactly one activity must answer it,
        // so a manifest naming no launcher or several fails here.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup() runs the create, start and resume steps, so the returned activity has done what
        // it does when first shown.
        return Robolectric.buildActivity(launcher, main).setup().get();
    }

    static Class<?> nextScreen(Activity activity) throws Exception {
        // Reads and removes the oldest intent this activity recorded as started; with none
        // recorded it is null, and the next line throws a NullPointerException.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return Class.forName(next.getComponent().getClassName());
    }

    @Test
    public void launcherShowsSplashThenStartScreen() throws Exception {
        Activity splash = launch();
        assertEquals(WEDAPPS_SplashActivity_Main.class, splash.getClass());
        System.out.println("opened: " + splash.getClass().getSimpleName());
        assertFalse(splash.isFinishing());

        // Runs the main looper forward by the splash delay, so the splash's delayed start of the
        // next screen has fired before the intent is read.
        ShadowLooper.idleMainLooper(WEDAPPS_SplashActivity_Main.SPLASH_MILLIS, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WEDAPPS_StartActivity_Main.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The start screen is built from the very intent the splash sent, so it opens with
        // whatever that intent carries.
        Activity start = Robolectric.buildActivity(WEDAPPS_StartActivity_Main.class, next).setup().get();
        System.out.println("then opened: " + start.getClass().getSimpleName());
    }

    @Test
    public void startScreenButtonsOpenBothEditorsAndBackReopensSplash() throws Exception {
        // Each button gets a fresh start screen, so nextScreen reads only the intent that this
        // click produced.
        Activity start = Robolectric.buildActivity(WEDAPPS_StartActivity_Main.class).setup().get();
        start.findViewById(R.id.bodyeditor).performClick();
        assertEquals(WEDAPPS_Editor_MainActivity.class, nextScreen(start));

        start = Robolectric.buildActivity(WEDAPPS_StartActivity_Main.class).setup().get();
        start.findViewById(R.id.faceeditor).performClick();
        assertEquals(WEDAPPS_FaceEditor_StartActivity.class, nextScreen(start));

        start = Robolectric.buildActivity(WEDAPPS_StartActivity_Main.class).setup().get();
        // Back must both start the splash again and finish the start screen.
        start.onBackPressed();
        assertEquals(WEDAPPS_SplashActivity_Main.class, nextScreen(start));
        assertTrue(start.isFinishing());
    }

    @Test
    public void permissionHandlerAsksOnlyForMissingPermissionsAndSucceedsWhenAllGranted() {
        String[] storage = {android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals yet has to count its calls.
        final int[] successes = {0};
        WEDAPPS_RequestPermissionHandler.RequestPermissionListener listener =
                new WEDAPPS_RequestPermissionHandler.RequestPermissionListener() {
                    @Override
                    public void onSuccess() {
                        successes[0]++;
                    }

                    @Override
                    public void onFailed() {
                    }
                };

        // Only read access is granted, so the handler must ask for write alone, under request code
        // 7, and must not report success yet.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage[0]);
        new WEDAPPS_RequestPermissionHandler().requestPermission(activity, storage, 7, listener);
        assertEquals(0, successes[0]);
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        assertEquals(storage[1], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // A new activity, so getLastRequestedPermission starts empty, and the null check below
        // shows no request was made once both permissions are held.
        Activity granted = Robolectric.buildActivity(Activity.class).setup().get();
        new WEDAPPS_RequestPermissionHandler().requestPermission(granted, storage, 7, listener);
        assertEquals(1, successes[0]);
        assertEquals(null, shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void sampledDecodeKeepsAtLeastTheAskedSize() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(file);

        // The 400x200 source is four times the asked 100x50 on both sides, so a quarter-size
        // decode fits exactly, and its centre pixel must still be red.
        Bitmap quarter = WEDAPPS_LoadImage.decodeSampledBitmapFromResource(RuntimeEnvironment.getApplication(), uri, 100, 50);
        assertEquals(100, quarter.getWidth());
        assertEquals(50, quarter.getHeight());
        assertEquals(Color.RED, quarter.getPixel(50, 25));

        // Asked for 150x60, a quarter-size decode (100x50) would be narrower than 150, so the
        // result stays at half size, 200x100, which keeps both sides at or above the asked size.
        Bitmap half = WEDAPPS_LoadImage.decodeSampledBitmapFromResource(RuntimeEnvironment.getApplication(), uri, 150, 60);
        assertEquals(200, half.getWidth());
        assertEquals(100, half.getHeight());
    }
}
