/*
 * Stand-in for com.tbruyelle.rxpermissions2.Permission of RxPermissions (not served on Maven
 * Central). Written from the app's callers.
 */
package com.tbruyelle.rxpermissions2;

/** The answer for one requested permission. */
public class Permission {
    public final String name;
    public final boolean granted;
    /** Denied, and Android says the app should explain before asking again (not "never ask"). */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
