// Stand-in: the obfuscated OkHttp FormBody name, as a thin adapter over real OkHttp 3.
package e;

import okhttp3.FormBody;

public class q extends ab {
    q(FormBody body) {
        super(body);
    }

    /** FormBody.Builder */
    public static class a_2 {
        private final FormBody.Builder builder = new FormBody.Builder();

        public a_2 a(String name, String value) {
            builder.add(name, value);
            return this;
        }

        public q a() {
            return new q(builder.build());
        }
    }
}
