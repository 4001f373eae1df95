// Small stand-in for RxPermissions 0.10.x (com.tbruyelle.rxpermissions2), which can't be had here; written from the app's callers.
package com.tbruyelle.rxpermissions2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;

/**
 * Asks for runtime permissions and reports each result as a {@link Permission}. The asking is done by a headless
 * {@link RxPermissionsFragment} added to the activity (or, for a Fragment, to its child fragment manager), whose
 * onRequestPermissionsResult delivers the answers.
 */
public class RxPermissions {

    static final String TAG = "com.tbruyelle.rxpermissions2.RxPermissions";

    private final FragmentManager fragmentManager;

    public RxPermissions(FragmentActivity activity) {
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        this.fragmentManager = fragment.getChildFragmentManager();
    }

    /**
     * On subscription: emits one Permission per entry of {@code permissions}, in order. A permission already granted
     * is emitted at once; the others are requested together and emitted when the user has answered. Completes after
     * the last one. Subscribe on the main thread.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.requestEach requires at least one permission");
        }
        return Observable.defer(() -> getFragment().request(permissions));
    }

    private RxPermissionsFragment getFragment() {
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return (RxPermissionsFragment) fragment;
    }
}
