package com.example.tianheng.tianheng.permission;

import java.util.List;

/**
 * Receives the outcome of a permission request: either everything was granted or the names that
 * were denied.
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied(List<String> permissions);
}
