// Stand-in for the app's backend server: one parsed request (parameters, files, caller).
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The parameters of a request, from its query string and its form, JSON or multipart body. */
final class Req {
    final String method;
    final String path;
    final String token;
    /** "http://host:port" as the caller addressed this server. */
    final String base;
    final Map<String, String> params = new HashMap<>();
    final List<Multipart.Part> files = new ArrayList<>();
    private final Store st;
    private Store.User user;
    private boolean resolved;

    Req(String method, String path, String token, String host, Store st) {
        this.method = method;
        this.path = path;
        this.token = token;
        this.base = "http://" + (host == null ? "127.0.0.1" : host);
        this.st = st;
    }

    /** The first of the keys with a non-blank value ("null" counts as blank), or null. */
    String get(String... keys) {
        for (String k : keys) {
            String v = params.get(k);
            if (v != null) {
                v = v.trim();
                if (!v.isEmpty() && !v.equals("null")) {
                    return v;
                }
            }
        }
        return null;
    }

    String or(String def, String... keys) {
        String v = get(keys);
        return v == null ? def : v;
    }

    double num(double def, String... keys) {
        String v = get(keys);
        if (v == null) {
            return def;
        }
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    int integer(int def, String... keys) {
        double d = num(Double.NaN, keys);
        return Double.isNaN(d) ? def : (int) d;
    }

    /** The caller: the user of the x-auth-token. */
    Store.User user() {
        if (!resolved) {
            resolved = true;
            user = st.userByToken(token);
        }
        return user;
    }

    List<Multipart.Part> files(String field) {
        List<Multipart.Part> out = new ArrayList<>();
        for (Multipart.Part part : files) {
            if (field == null || field.equals(part.name)) {
                out.add(part);
            }
        }
        return out;
    }
}
