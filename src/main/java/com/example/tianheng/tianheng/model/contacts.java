/*
 * Two mutable statics; any code can assign them, and they read null until it does.
 */
package com.example.tianheng.tianheng.model;

/**
 * The face liveness licence the face SDK is initialised with. None has been issued here, so
 * both stay unset.
 */
public class contacts {
    public static String licenseID;
    public static String licenseFileName;
}
