// Small stand-in for RxPermissions 0.10.x (com.tbruyelle.rxpermissions2), which can't be had here; written from the app's callers.
package com.tbruyelle.rxpermissions2;

/** The outcome of asking for one permission. */
public class Permission {
    /**
     * No name field, unlike RxPermissions' Permission.
     */
    public final boolean granted;
    /** True when the user denied it without "don't ask again", so the app may explain and ask again. */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
