package com.example.tianheng.tianheng.model;

/**
 * The face liveness licence the face SDK is initialised with.
 */
public class contacts {
    public static String licenseID = "tianheng-face-android";
    public static String licenseFileName = "idl-license.face-android";
}
