// Stand-in: the obfuscated OkHttp client name the app was built against, as a thin adapter over real OkHttp 3.
package e;

import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class x {
    final OkHttpClient client;

    x(OkHttpClient client) {
        this.client = client;
    }

    /** newCall */
    public e_2 a(aa request) {
        return new e_2(client.newCall(request.request));
    }

    /** OkHttpClient.Builder */
    public static class a_2 {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        public a_2 a(CookieJar cookieJar) {
            builder.cookieJar(cookieJar);
            return this;
        }

        public a_2 a(Interceptor interceptor) {
            builder.addInterceptor(interceptor);
            return this;
        }

        public a_2 a(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public a_2 b(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public a_2 c(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        public x b() {
            return new x(builder.build());
        }
    }
}
