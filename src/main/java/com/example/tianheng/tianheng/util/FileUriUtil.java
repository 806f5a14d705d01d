/*
 * Turns a file into a file: uri with Uri.fromFile, which builds the uri from the file's path
 * alone.
 */
package com.example.tianheng.tianheng.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileUriUtil {

    /**
     * A file: uri, for the app's own screens (it is not meant to be passed to other apps).
     */
    public static Uri getUriForFile(Context context, File file) {
        return Uri.fromFile(file);
    }
}
