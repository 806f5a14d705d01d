// Stand-in: the obfuscated OkHttp Request name, as a thin adapter over real OkHttp 3.
package e;

import okhttp3.Request;

public class aa {
    final Request request;

    aa(Request request) {
        this.request = request;
    }

    @Override
    public String toString() {
        return request.toString();
    }

    /** Request.Builder */
    public static class a_2 {
        private final Request.Builder builder = new Request.Builder();

        /** header */
        public a_2 b(String name, String value) {
            builder.header(name, value);
            return this;
        }

        /** url */
        public a_2 a(String url) {
            builder.url(url);
            return this;
        }

        /** post */
        public a_2 a(ab body) {
            builder.post(body.body);
            return this;
        }

        /** put */
        public a_2 c(ab body) {
            builder.put(body.body);
            return this;
        }

        /** build */
        public aa c() {
            return new aa(builder.build());
        }
    }
}
