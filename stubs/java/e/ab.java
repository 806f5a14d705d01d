// Stand-in: the obfuscated OkHttp RequestBody name, as a thin adapter over real OkHttp 3.
package e;

import java.io.File;

import okhttp3.RequestBody;

public class ab {
    final RequestBody body;

    ab(RequestBody body) {
        this.body = body;
    }

    public static ab create(v contentType, File file) {
        return new ab(RequestBody.create(contentType.type, file));
    }

    public static ab create(v contentType, String content) {
        return new ab(RequestBody.create(contentType.type, content));
    }
}
