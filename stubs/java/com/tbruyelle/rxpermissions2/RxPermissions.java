/*
 * Stand-in for com.tbruyelle.rxpermissions2.RxPermissions (not served on Maven Central).
 * Written from the app's callers.
 *
 * requestEach asks Android itself: a headless RxPermissionsFragment added to the activity calls
 * Fragment.requestPermissions (FragmentActivity -> ActivityCompat.requestPermissions ->
 * Activity.requestPermissions), and the activity's onRequestPermissionsResult brings the answer
 * back to the fragment. The activity must be a FragmentActivity (AppCompatActivity).
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;

public class RxPermissions {
    private static final String TAG = "RxPermissions";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * On subscribe, asks for the permissions not granted yet (none asked when all are) and emits
     * one Permission per argument, in the given order, then completes.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(emitter -> fragment().request(permissions, emitter));
    }

    private RxPermissionsFragment fragment() {
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }
}
