/*
 * The start and error hooks default to doing nothing, while onCompressed receives the compressed
 * file and returns a File.
 */
package com.example.tianheng.tianheng.util;

import java.io.File;

/**
 * What ImageCompressor reports. Only onCompressed has to be written.
 */
public abstract class CompressCallback {

    public abstract File onCompressed(File file);

    public void onCompressStart() {
    }

    public void onCompressError() {
    }
}
