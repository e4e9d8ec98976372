/*
 * Launches the app as a launcher would and checks its start path. The launch intent must name
 * SplashActivity. The splash screen shows its loading image and asks for permissions. Once every
 * requested permission is granted, it must open SingleGameActivity within three seconds of
 * main-looper time and finish itself.
 */
package com.lorranex.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ImageView;



import com.lorranex.cloudgame.activitis.SingleGameActivity;
import com.lorranex.cloudgame.activitis.SplashActivity;
import com.lorranex.cloudgame.main.MainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSplashAndOpensTheGameScreenOnceGranted() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApp);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        // setup() takes the activity through create, start, resume and visible, so the permission
        // request made during start-up is already recorded by the shadow.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        SplashActivity splash = controller.get();
        ImageView loading = splash.findViewById(R.id.loading);
        Host.idleUntil(() -> loading.getDrawable() != null);

        ShadowActivity shadow = shadowOf(splash);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertNotNull(request);
        // The results array has one entry per requested permission. The shadow application grants
        // the permissions first, so permission checks agree with the callback.
        int[] granted = new int[request.requestedPermissions.length];
        shadowOf(app).grantPermissions(request.requestedPermissions);
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        // Advancing the main looper clock by three seconds runs anything the splash posted with a
        // delay, such as a delayed start of the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadow.getNextStartedActivity();
        assertEquals(SingleGameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
