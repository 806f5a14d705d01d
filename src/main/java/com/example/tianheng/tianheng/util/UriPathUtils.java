/*
 * Resolves a picked uri to a local file path by trying the uri's own path, then the media DATA
 * column, then a copy in the cache dir.
 */
package com.example.tianheng.tianheng.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UriPathUtils {

    /**
     * The file path behind a file: or content: uri. A content uri without a readable path is
     * copied into the cache dir and that copy's path is returned; null when nothing can be read.
     */
    public static String getPath(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        // A file: uri, or one with no scheme, already holds the path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        // A null cursor is allowed here, since try-with-resources skips closing a null resource.
        // The cursor is also closed on the early return.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = index >= 0 ? cursor.getString(index) : null;
                // The recorded path is used only if that file can be read.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // Not every provider has the data column; fall back to a copy.
        }
        // The copy is named .jpg whatever its content, and the timestamp keeps successive copies
        // apart.
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            // openInputStream can give null, and then there is nothing to copy.
            if (in == null) {
                return null;
            }
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
