/*
 * Runs the app screen by screen, the way a host would. run() starts from the launch intent and
 * builds each activity. host() then polls that activity until it starts another one or its time
 * runs out. The returned intent becomes the next screen, and a null ends the walk. print() and
 * collect() gather the visible text of the window and of any showing dialogs, printing only text
 * not yet printed for the current screen.
 */
package com.lorranex.cloudgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The start command (see README): runs the app from its launcher against the stand-in server, doing only the
 * host's part: grants the permissions asked for, starts the activities and services the app asks for, runs the
 * main looper in step with real time, and prints what each screen shows as it changes.
 */
@RunWith(RobolectricTestRunner.class)
public class Walkthrough {
    /**
     * Texts already printed for the current screen, kept in print order. It is cleared per screen,
     * so a later screen still prints text it shares with an earlier one.
     */
    private final Set<String> shown = new LinkedHashSet<>();

    @Test
    public void run() throws Exception {
        // Called first so the cloudgame.server property points at the stub server before any
        // screen is built.
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null) {
            // asSubclass throws if the started component is not an Activity, which fails the run.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("== " + type.getSimpleName());
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            shown.clear();
            if (activity instanceof GameActivity) {
                Host.createSurface(activity.findViewById(R.id.surface));
            }
            next = host(activity);
            // A GameActivity is expected to end with null once its five seconds pass, so only
            // other screens report a stop.
            if (next == null && !(activity instanceof GameActivity)) {
                System.out.println("== stopped on " + type.getSimpleName() + ": it opened no other screen");
            }
        }
        System.out.println("== done");
    }

    /** Runs one screen until it asks for another, or for five seconds once the game runs. */
    private Intent host(Activity activity) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest granted = null;
        // The deadline is wall-clock time: five seconds for a game screen, sixty for any other.
        long end = System.currentTimeMillis() + (activity instanceof GameActivity ? 5_000 : 60_000);
        while (System.currentTimeMillis() < end) {
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            // The shadow keeps returning the same last request, so comparing by identity answers
            // each request only once.
            if (request != null && request != granted) {
                granted = request;
                System.out.println("   (host grants " + Arrays.toString(request.requestedPermissions) + ")");
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            Thread.sleep(50);
            // Sleeping 50 ms of real time and then idling the looper by 50 ms keeps the looper
            // clock in step with the clock of real threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            print(activity);
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                System.out.println("   (host starts service " + service.getComponent().getShortClassName() + ")");
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                // Each started service gets a fresh instance that is created and given one start
                // command with flags 0 and start id 1.
                Robolectric.buildService(type, service).create().startCommand(0, 1);
            }
            Intent started = shadow.getNextStartedActivity();
            // Intents without a component are ignored and polling goes on.
            if (started != null && started.getComponent() != null) {
                return started;
            }
        }
        return null;
    }

    private void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        // Only dialogs still showing are read, so a dismissed dialog adds no text.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        for (String text : texts) {
            if (shown.add(text)) {
                System.out.println("   " + text);
            }
        }
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible skips its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so each text prints on one line and compares as one entry in
            // shown.
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
