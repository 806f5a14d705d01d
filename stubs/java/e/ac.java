// Stand-in: the obfuscated OkHttp Response name, as a thin adapter over real OkHttp 3.
package e;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class ac {
    private final Response response;

    ac(Response response) {
        this.response = response;
    }

    /** body */
    public ResponseBody h() {
        return response.body();
    }
}
