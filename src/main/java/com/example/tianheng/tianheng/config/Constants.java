/*
 * Shared app constants. PERMISSIONS groups camera access with external storage read and write, so
 * all three can be requested in one call.
 */
package com.example.tianheng.tianheng.config;

import android.Manifest;

public class Constants {
    /**
     * What taking or picking a photo needs.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
