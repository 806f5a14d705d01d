// Stand-in: the obfuscated OkHttp MultipartBody name, as a thin adapter over real OkHttp 3.
package e;

import okhttp3.MultipartBody;

public class w extends ab {
    /** MultipartBody.FORM */
    public static final v e_4 = new v(MultipartBody.FORM);

    w(MultipartBody body) {
        super(body);
    }

    /** MultipartBody.Builder */
    public static class a_2 {
        private final MultipartBody.Builder builder = new MultipartBody.Builder();

        public a_2 a(v type) {
            builder.setType(type.type);
            return this;
        }

        public a_2 a(String name, String value) {
            builder.addFormDataPart(name, value);
            return this;
        }

        public a_2 a(String name, String fileName, ab body) {
            builder.addFormDataPart(name, fileName, body.body);
            return this;
        }

        public w a() {
            return new w(builder.build());
        }
    }
}
