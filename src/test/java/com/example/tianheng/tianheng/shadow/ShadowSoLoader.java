/*
 * Shadows SoLoader so that init does nothing and loadLibrary reports every library as loaded
 * without loading any.
 */
package com.example.tianheng.tianheng.shadow;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The JVM has no Android native libraries to load: Fresco's SoLoader does nothing under Robolectric.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    public static void init(Context context, int flags) {
    }

    @Implementation
    public static boolean loadLibrary(String name) {
        // Returning true lets callers continue as if the native library were present.
        return true;
    }
}
