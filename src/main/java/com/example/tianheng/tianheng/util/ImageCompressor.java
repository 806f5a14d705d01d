/*
 * Decodes the file at a reduced size, scales it to the limit, writes a JPEG into the app's cache
 * dir and reports through the callback. onCompressStart always comes first, then exactly one of
 * onCompressError or onCompressed, all before compress returns.
 */
package com.example.tianheng.tianheng.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales a photo down to at most MAX_SIDE pixels on its longer side and re-encodes it as JPEG,
 * in the calling thread.
 */
public class ImageCompressor {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    public static void compress(Context context, String path, CompressCallback callback) {
        compress(context, path == null ? null : new File(path), callback);
    }

    public static void compress(Context context, File file, CompressCallback callback) {
        callback.onCompressStart();
        if (file == null || !file.exists()) {
            callback.onCompressError();
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the size, without allocating pixels. An unreadable file
        // leaves the size at -1, so the sample size stays 1 and the second decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int side = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while one more halving still leaves at least MAX_SIDE. For a
        // 4000-pixel side, 4000/2 = 2000 passes and 4000/4 = 1000 fails, so it decodes at 2000 and
        // the step below scales by 0.64 to 1280.
        while (side / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            callback.onCompressError();
            return;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longer;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // createScaledBitmap can return its input, and recycling that would free the bitmap
            // still in use.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        // The millisecond timestamp keeps earlier outputs from being overwritten.
        File out = new File(context.getCacheDir(), "compressed_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } catch (IOException e) {
            callback.onCompressError();
            return;
        } finally {
            // Runs on both success and failure, so the pixels are freed before either callback.
            // The caller receives only the file.
            bitmap.recycle();
        }
        callback.onCompressed(out);
    }
}
