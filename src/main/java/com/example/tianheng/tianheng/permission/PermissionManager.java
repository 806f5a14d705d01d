/*
 * Checks each requested permission against the activity, and when some are missing adds a
 * RequestFragment without a view that asks for them and reports back through the callback. with
 * makes a new manager per call; request may be called many times on it. The fragment carries the
 * missing names and the callback in plain fields, asks in onCreate, and removes itself when the
 * result arrives, before invoking the callback.
 */
package com.example.tianheng.tianheng.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions through a fragment without a view, which receives the answer.
 */
public class PermissionManager {
    private static final String TAG = "permission_request";
    private final FragmentActivity activity;

    private PermissionManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionManager with(FragmentActivity activity) {
        return new PermissionManager(activity);
    }

    public void request(PermissionRequest request, PermissionCallback callback) {
        // Only permissions not yet granted are asked for; if none are missing, including when the
        // request is empty, onGranted runs at once on the caller's thread and no fragment is
        // added.
        List<String> missing = new ArrayList<>();
        for (String permission : request.getPermissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.callback = callback;
        // The identity hash in the tag lets several pending requests coexist, and
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state.
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, TAG + System.identityHashCode(fragment)).commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Recreated after the process died: the caller is gone.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            List<String> denied = new ArrayList<>();
            // Walks the names that were asked for rather than those returned, so a missing result
            // entry counts as denied; e.g. three asked with two results marks the third as denied.
            for (int i = 0; i < permissions.length; i++) {
                if (i >= results.length || results[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            // The fragment is removed before the callback runs, so a callback that starts another
            // request gets a fresh fragment.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                callback.onGranted();
            } else {
                callback.onDenied(denied);
            }
        }
    }
}
