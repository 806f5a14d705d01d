// Stand-in for the app's backend server: the HTTP server, its routing and the hooks tests use.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Serves every path the app calls, from data held in memory. */
public class BackendServer {
    private static final int MAX_BODY = 20 * 1024 * 1024;
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    /** A 1x1 grey PNG, served for the built-in banner pictures. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mO8e+fOfwAIWwNuFMZTsgAAAABJRU5ErkJggg==");

    private final Store store = new Store();
    private final Map<String, Api.Route> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ExecutorService pool;

    private BackendServer(int port) throws IOException {
        for (Api api : new Api[]{new Users(store), new Orders(store), new Fleets(store), new Money(store), new Misc(store), new WeChat(store)}) {
            api.routes(routes);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on the port (0 = any free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + server.port());
    }

    // ---- hooks for tests (not reachable over HTTP) ----

    /** The last SMS code issued to a phone, or null. */
    public String smsCode(String phone) {
        synchronized (store) {
            Store.Code c = store.codes.get(phone);
            return c == null ? null : c.code;
        }
    }

    /** Marks the deposit or recharge payment with this orderPayId (or prepayId) paid. */
    public void markPaid(String id) {
        synchronized (store) {
            if (!store.markPaid(id)) {
                throw new IllegalArgumentException("no payment " + id);
            }
        }
    }

    /** Adds a platform driver with a 4.2 m 厢式 vehicle and no line; returns its vehicleID. */
    public int addDriver(String phone, String name, String plate) {
        return addDriver(phone, name, plate, null, null, "4.2", "厢式");
    }

    /** Adds a platform driver whose line runs between two city ids, with its vehicle length and type; returns its vehicleID. */
    public int addDriver(String phone, String name, String plate, String fromCity, String toCity, String length, String type) {
        synchronized (store) {
            return Fleets.addDriver(store, phone, name, plate, fromCity, toCity, length, type).vehicleID;
        }
    }

    /** Records a position the driver with this phone reports, as the driver's app would; it becomes the newest. */
    public void driverAt(String phone, String address, double latitude, double longitude) {
        synchronized (store) {
            Store.Driver d = Fleets.driverByAccount(store, phone);
            if (d == null) {
                throw new IllegalArgumentException("no driver " + phone);
            }
            d.positions.add(0, Api.map("address", address, "pointTime", Store.now(), "latitude", latitude, "longitude", longitude));
        }
    }

    /** Passes the authentication review of the user with this phone (state 2). */
    public void approve(String phone) {
        synchronized (store) {
            Store.User u = store.userByPhone(phone);
            if (u == null) {
                throw new IllegalArgumentException("no user " + phone);
            }
            u.state = 2;
            store.message(u, "1", "认证通过", "您的认证已审核通过", null);
        }
    }

    /** The bank types offered for binding a card from now on, as the platform's operator sets them. */
    public void bankTypes(String... names) {
        synchronized (store) {
            store.banks.clear();
            java.util.Collections.addAll(store.banks, names);
        }
    }

    /** The name and ID number an ID card photographed from now on reads as, as an OCR service would read them. */
    public void idCard(String name, String id) {
        synchronized (store) {
            store.idCard = Api.map("name", name, "id", id);
        }
    }

    /** Publishes a newer app version whose apk (these bytes) the server serves; returns the apk's address. */
    public String release(String versionName, String versionDes, boolean forceUpdate, byte[] apk) {
        synchronized (store) {
            String url = "http://127.0.0.1:" + port() + store.saveUpload("app.apk", "application/vnd.android.package-archive", apk);
            store.version = Api.map("appName", "货主", "versionName", versionName, "versionDes", versionDes,
                    "versionAddress", url, "forceUpdate", forceUpdate);
            return url;
        }
    }

    /**
     * Records the next execution step of an order (装货, 在途, 卸货, 回单) as the driver's app reports it: the
     * address, its pictures (JPEG bytes, uploaded) and an exception (type, mark, pictures; an empty type for none).
     */
    public void driverStep(String orderId, String address, List<byte[]> pictures, String exceptionType,
                           String exceptionMark, List<byte[]> exceptionPictures) {
        synchronized (store) {
            Store.Order o = store.orders.get(orderId);
            if (o == null) {
                throw new IllegalArgumentException("no order " + orderId);
            }
            Store.Step step = new Store.Step();
            step.nodeAddress = address;
            step.picUrl = uploads(pictures);
            step.exceptionType = exceptionType;
            step.exceptionMark = exceptionMark;
            step.exceptionPic = uploads(exceptionPictures);
            step.time = System.currentTimeMillis();
            o.steps.add(step);
        }
    }

    /** The driver of a finished order (receipt confirmed) evaluates its shipper: level 0 差评, 1 中评, 2 好评. */
    public void driverEvaluates(String orderId, int level, double goodsInfo, double attitude, double standard, String remark) {
        synchronized (store) {
            Store.Order o = store.orders.get(orderId);
            List<Store.Driver> ds = o == null ? null : Orders.assigned(store, o);
            if (ds == null || ds.isEmpty() || !o.confirmed || level < 0 || level > 2) {
                throw new IllegalArgumentException("no finished order with a driver " + orderId);
            }
            Store.Evaluation e = new Store.Evaluation();
            e.id = store.nextId();
            e.orderId = orderId;
            e.fromAccount = ds.get(0).phone;
            e.toAccount = store.users.get(o.ownerId).phone;
            e.level = level;
            e.goodsInfo = goodsInfo;
            e.attitude = attitude;
            e.standard = standard;
            e.remark = remark;
            e.createTime = Store.now();
            Store.append(store.evaluations, e);
        }
    }

    /** Stores the pictures as uploads; their paths joined by commas, as a step carries them. */
    private String uploads(List<byte[]> pictures) {
        StringJoiner paths = new StringJoiner(",");
        for (byte[] picture : pictures) {
            paths.add(store.saveUpload("step.jpg", "image/jpeg", picture));
        }
        return paths.toString();
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            if (path.equals("/invite")) {
                Map<String, String> q = new HashMap<>();
                parseQuery(ex.getRequestURI().getRawQuery(), q);
                String code = String.valueOf(q.get("code")).replaceAll("\\D", "");
                send(ex, 200, "text/html; charset=utf-8", ("<html><body>邀请您注册货主,邀请码: " + code + "</body></html>")
                        .getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/upload/") || path.startsWith("/banner/")) {
                serveFile(ex, path);
                return;
            }
            Api.Route route = routes.get(path);
            if (route == null) {
                send(ex, 404, JSON_TYPE, json(Api.fail(404, "接口不存在")));
                return;
            }
            byte[] body = readBody(ex.getRequestBody());
            if (body == null) {
                send(ex, 413, JSON_TYPE, json(Api.fail(413, "请求过大")));
                return;
            }
            Object reply;
            synchronized (store) {
                Req r = new Req(ex.getRequestMethod(), path, ex.getRequestHeaders().getFirst("x-auth-token"),
                        ex.getRequestHeaders().getFirst("Host"), store);
                parseQuery(ex.getRequestURI().getRawQuery(), r.params);
                parseBody(ex.getRequestHeaders().getFirst("Content-Type"), body, r);
                reply = route.handle(r);
            }
            send(ex, 200, JSON_TYPE, json(reply));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, JSON_TYPE, json(Api.fail(500, "服务器错误")));
        } finally {
            ex.close();
        }
    }

    private byte[] json(Object reply) {
        return gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/banner/") && path.endsWith(".html")) {
            send(ex, 200, "text/html; charset=utf-8", "<html><body>货主</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.startsWith("/banner/")) {
            send(ex, 200, "image/png", PNG);
            return;
        }
        Store.Upload up;
        synchronized (store) {
            up = store.uploads.get(path.substring("/upload/".length()));
        }
        if (up == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, up.contentType, up.data);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** The whole body, or null when it is larger than MAX_BODY. */
    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            if (out.size() > MAX_BODY) {
                return null;
            }
        }
        return out.toByteArray();
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            } catch (IllegalArgumentException | IOException ignored) {
                // a malformed pair is skipped
            }
        }
    }

    private static void parseBody(String contentType, byte[] body, Req r) {
        if (body.length == 0) {
            return;
        }
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("multipart/")) {
            String boundary = Multipart.boundary(contentType);
            if (boundary != null) {
                for (Multipart.Part part : Multipart.parse(body, boundary)) {
                    if (part.isFile()) {
                        r.files.add(part);
                    } else {
                        r.params.put(part.name, part.text());
                    }
                }
            }
        } else if (type.contains("json")) {
            JsonElement el;
            try {
                el = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                return;
            }
            if (el != null && el.isJsonObject()) {
                JsonObject o = el.getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    JsonElement v = e.getValue();
                    if (v.isJsonPrimitive()) {
                        r.params.put(e.getKey(), v.getAsString());
                    } else if (!v.isJsonNull()) {
                        r.params.put(e.getKey(), v.toString());
                    }
                }
            }
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), r.params);
        }
    }
}
