/*
 * Reads a whole text asset into memory.
 */
package com.example.tianheng.tianheng.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtil {

    /**
     * The text of a file under assets/, or "" when it cannot be read.
     */
    public static String readAsset(String name, Context context) {
        // A missing file makes open throw and, like a read error, ends in the catch, which returns
        // "".
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are collected before decoding, so a multi-byte UTF-8 character split
            // across two 8192-byte reads is still decoded whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
