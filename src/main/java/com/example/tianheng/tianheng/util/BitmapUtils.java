/*
 * Converts between raw image bytes, Bitmaps and JPEG files.
 */
package com.example.tianheng.tianheng.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static Bitmap toBitmap(byte[] data) {
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Writes the bitmap as a JPEG into a new file in the temp dir (the app's cache dir on Android);
     * null when it cannot be written.
     */
    public static File toFile(Bitmap bitmap) {
        try {
            File file = File.createTempFile("photo_", ".jpg");
            // The inner try closes the stream before the file is returned, so the JPEG is complete
            // on disk; quality 100 applies the least compression.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
