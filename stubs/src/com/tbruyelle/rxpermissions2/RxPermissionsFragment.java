// Small stand-in for RxPermissions 0.10.x (com.tbruyelle.rxpermissions2), which can't be had here; written from the app's callers.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

/**
 * The headless fragment that asks for permissions. Each permission still waiting for an answer has an AsyncSubject
 * (it hands its one result to subscribers that come late too, as Observable.concat's later sources do), which
 * onRequestPermissionsResult feeds. Fragment.requestPermissions hands the request to the activity
 * (ActivityCompat.requestPermissions) and routes the answer back to this fragment.
 */
public class RxPermissionsFragment extends Fragment {

    private static final int REQUEST_CODE = 42;

    private final Map<String, AsyncSubject<Permission>> pending = new HashMap<>();

    public RxPermissionsFragment() {
        // Keeps the pending subjects across a configuration change.
        setRetainInstance(true);
    }

    Observable<Permission> request(String[] permissions) {
        List<Observable<Permission>> results = new ArrayList<>(permissions.length);
        List<String> toAsk = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
                results.add(Observable.just(new Permission(true, false)));
                continue;
            }
            AsyncSubject<Permission> subject = pending.get(permission);
            if (subject == null) {  // not already being asked for
                subject = AsyncSubject.create();
                pending.put(permission, subject);
                toAsk.add(permission);
            }
            results.add(subject);
        }
        if (!toAsk.isEmpty()) {
            requestPermissions(toAsk.toArray(new String[0]), REQUEST_CODE);
        }
        return Observable.concat(results);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Unlike RxPermissions' fragment, which leaves them waiting, an empty answer here denies
        // every waiting permission.
        if (permissions.length == 0) {
            // The request was interrupted: report every waiting permission as denied.
            for (Map.Entry<String, AsyncSubject<Permission>> entry : new HashMap<>(pending).entrySet()) {
                emit(entry.getKey(), false);
            }
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            emit(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
    }

    private void emit(String permission, boolean granted) {
        AsyncSubject<Permission> subject = pending.remove(permission);
        // Skipped here; RxPermissions' fragment stops at such an answer, dropping the rest.
        if (subject == null) {
            return;
        }
        boolean rationale = !granted && shouldShowRequestPermissionRationale(permission);
        subject.onNext(new Permission(granted, rationale));
        subject.onComplete();
    }
}
