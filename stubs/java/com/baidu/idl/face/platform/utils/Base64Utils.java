// Stand-in for the Baidu face liveness SDK (a camera device that can't be had here): Base64 helper, over android.util.Base64.
package com.baidu.idl.face.platform.utils;

import android.util.Base64;

public class Base64Utils {
    public static byte[] decode(String str, int flags) {
        return Base64.decode(str, flags);
    }
}
