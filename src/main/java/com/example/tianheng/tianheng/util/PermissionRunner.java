/*
 * Wraps PermissionManager so a caller passes a Runnable instead of writing its own
 * PermissionCallback.
 */
package com.example.tianheng.tianheng.util;

import android.support.v4.app.FragmentActivity;

import com.example.tianheng.tianheng.permission.PermissionCallback;
import com.example.tianheng.tianheng.permission.PermissionManager;
import com.example.tianheng.tianheng.permission.PermissionRequest;

import java.util.List;

public class PermissionRunner {

    /**
     * Runs the action once every permission is granted; asks for the missing ones first.
     */
    public static void runWithPermissions(FragmentActivity activity, String[] permissions, final Runnable action) {
        // The permissions go into a PermissionRequest, and the action is tied to the callback's
        // grant branch.
        PermissionManager.with(activity).request(new PermissionRequest.PermissionRequestBuilder()
                .permissions(permissions).build(), new PermissionCallback() {
            @Override
            public void onGranted() {
                // The action runs only from onGranted. The denied branch does nothing, so on
                // denial the action never runs.
                action.run();
            }

            @Override
            public void onDenied(List<String> denied) {
            }
        });
    }
}
