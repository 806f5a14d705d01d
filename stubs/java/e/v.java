// Stand-in: the obfuscated OkHttp MediaType name, as a thin adapter over real OkHttp 3.
package e;

import okhttp3.MediaType;

public class v {
    final MediaType type;

    v(MediaType type) {
        this.type = type;
    }

    /** parse */
    public static v a(String type) {
        return new v(MediaType.parse(type));
    }
}
