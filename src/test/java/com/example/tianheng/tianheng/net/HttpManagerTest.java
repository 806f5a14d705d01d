/*
 * Checks each request form of HttpManager against a JDK HttpServer on a free loopback port. setUp
 * starts the server and stores a token in the "token" preferences. The handler records every
 * request in seen and answers with JSON that names the request path. Each test fires one call,
 * waits in awaitCallbacks until the shared callback has fired the expected number of times, then
 * reads the recorded request by index. Tests wait for each callback before the next call, so
 * indexes in seen follow call order.
 */
package com.example.tianheng.tianheng.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.example.tianheng.tianheng.Backend;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    private HttpServer server;
    private String base;
    /** method, path and query, token, content type and body of each request, in order. */
    private final List<String[]> seen = new ArrayList<>();
    private final List<String> replies = new ArrayList<>();
    private final List<IOException> failures = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the OS pick a free port; the real port is read back after start to build
        // base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context on "/" catches every path, so /g, /p, /j and /u all land in this handler.
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                // The loop reads until read returns 0 or -1, so the whole request body is taken
                // before the reply is written.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The handler runs on the server's thread while tests read on the test thread, so both
            // sides lock seen.
            synchronized (seen) {
                seen.add(new String[]{exchange.getRequestMethod(), exchange.getRequestURI().toString(),
                        exchange.getRequestHeaders().getFirst("x-auth-token"),
                        exchange.getRequestHeaders().getFirst("Content-Type"),
                        new String(body.toByteArray(), StandardCharsets.UTF_8)});
            }
            // Echoing the path ties a reply to its call: a GET to /g is answered with
            // {"code":200,"path":"/g"}.
            byte[] reply = ("{\"code\":200,\"path\":\"" + exchange.getRequestURI().getPath() + "\"}").getBytes(StandardCharsets.UTF_8);
            // Passing the exact byte length makes the reply a fixed-length body.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // commit writes synchronously, so the token is stored before the first request; every test
        // then expects it back as the x-auth-token header.
        RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE).edit()
                .putString("x-auth-token", "token-1").commit();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Both methods assert they run on the main looper before recording, so a delivery on another
     * thread fails the test instead of being counted.
     */
    private final HttpManager.Callback callback = new HttpManager.Callback() {
        @Override
        public void onFailure(Request request, IOException exception) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            failures.add(exception);
        }

        @Override
        public void onSuccess(String response) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            replies.add(response);
        }
    };

    /**
     * Uses Backend.await until successes plus failures reach count, then asserts the total is
     * exactly count, so an extra callback also fails.
     */
    private void awaitCallbacks(int count) {
        Backend.await(() -> replies.size() + failures.size() >= count);
        assertEquals(count, replies.size() + failures.size());
    }

    /**
     * Locks seen as the handler does; index is the arrival order of the request.
     */
    private String[] request(int index) {
        synchronized (seen) {
            return seen.get(index);
        }
    }

    @Test
    public void eachFormReachesTheServerWithTheTokenAndRepliesOnTheMainThread() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("phone", "13800000000");
        // The null value shows null handling: get and post leave the key out (query and body carry
        // only phone), while postFormNullAsEmpty sends it as "empty=".
        params.put("empty", null);

        HttpManager.get(base + "/g", params, callback);
        awaitCallbacks(1);
        assertEquals("GET", request(0)[0]);
        assertEquals("/g?phone=13800000000", request(0)[1]);
        assertEquals("token-1", request(0)[2]);
        assertEquals("{\"code\":200,\"path\":\"/g\"}", replies.get(0));

        HttpManager.post(base + "/p", params, callback);
        awaitCallbacks(2);
        assertEquals("POST", request(1)[0]);
        assertEquals("token-1", request(1)[2]);
        assertEquals("phone=13800000000", request(1)[4]);
        HttpManager.postFormNullAsEmpty(base + "/p", params, callback);
        awaitCallbacks(3);
        assertEquals("POST", request(2)[0]);
        assertEquals("phone=13800000000&empty=", request(2)[4]);

        Map<String, String> json = new HashMap<>();
        json.put("openId", "o-1");
        HttpManager.postJson(base + "/j", json, callback);
        awaitCallbacks(4);
        // startsWith allows a charset parameter after the media type.
        assertTrue(request(3)[3].startsWith("application/json"));
        assertEquals("{\"openId\":\"o-1\"}", request(3)[4]);

        File file = File.createTempFile("licence", ".jpg");
        Files.write(file.toPath(), "JPEGDATA".getBytes(StandardCharsets.UTF_8));
        Map<String, String> fields = new HashMap<>();
        fields.put("userType", "2");
        // Sends a multipart body with the userType field and the temporary file as part "file"
        // with filename "licence.jpg".
        HttpManager.upload(base + "/u", "file", file, "licence.jpg", fields, callback);
        awaitCallbacks(5);
        String[] upload = request(4);
        assertEquals("token-1", upload[2]);
        assertTrue(upload[3].startsWith("multipart/form-data"));
        // Matches the raw multipart text: each part's headers, a blank CRLF line, then the
        // content; the one-character value "2" gives Content-Length: 1.
        assertTrue(upload[4].contains("name=\"userType\"\r\nContent-Length: 1\r\n\r\n2"));
        assertTrue(upload[4].contains("name=\"file\"; filename=\"licence.jpg\""));
        assertTrue(upload[4].contains("Content-Type: image/jpg;charset=utf-8"));
        assertTrue(upload[4].contains("JPEGDATA"));
        assertEquals(0, failures.size());
    }

    @Test
    public void aRefusedConnectionReachesOnFailure() throws Exception {
        // With the server stopped nothing listens on the port, so the connection is refused and
        // the IOException reaches onFailure.
        server.stop(0);
        HttpManager.post(base + "/p", callback);
        awaitCallbacks(1);
        assertEquals(1, failures.size());
        assertEquals(0, replies.size());
    }
}
