package com.lorranex.cloudgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The host's part in tests: runs the main looper while background threads answer. */
public final class Host {
    private Host() {
    }

    /** Runs the main looper until the condition holds, for up to ten seconds of real time. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets time pass on the main looper, a tenth of a second a step, until the condition holds. */
    public static void pass(BooleanSupplier condition) {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * Answers the permission request that the system shows last (Android cancels one made while another shows) as
     * the system does: the granted ones granted, the others denied (askAgain: Android would still ask again, not
     * "never ask"); returns its request code.
     */
    public static int answer(Activity activity, boolean askAgain, String... granted) {
        ShadowActivity.IntentForResult request = null;
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            request = next.intent.hasExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES) ? next : request;
        }
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(activity.getApplication()).grantPermissions(granted);
        int[] results = new int[names.length];
        for (int i = 0; i < results.length; i++) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(names[i], askAgain);
            results[i] = Arrays.asList(granted).contains(names[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
        return request.requestCode;
    }

    /** A port on this machine that nothing listens on. */
    public static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }

    /** Creates the view's surface, as Android does after the first layout: Robolectric's holder has none. */
    public static void createSurface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder fake = (ShadowSurfaceView.FakeSurfaceHolder) view.getHolder();
        Surface created = new Surface(new SurfaceTexture(0));
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                (p, m, args) -> m.getName().equals("getSurface") ? created : m.invoke(fake, args));
        for (SurfaceHolder.Callback callback : new ArrayList<>(fake.getCallbacks())) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 1280, 720);
        }
    }
}
