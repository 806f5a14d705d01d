package com.example.tianheng.tianheng.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.example.tianheng.tianheng.app.SxApp;
import com.google.gson.Gson;

import e.aa;
import e.ab;
import e.ac;
import e.e_2;
import e.f_2;
import e.q;
import e.v;
import e.w;
import e.x;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Singleton that sends every request asynchronously and posts each result to the main thread
 * through Callback. Every request is built with authToken under the name "x-auth-token".
 */
public class HttpManager {

    /**
     * volatile is needed for the double-checked locking below, so that other threads see a fully
     * constructed instance.
     */
    private static volatile HttpManager instance;

    private Gson gson;
    private x okHttpClient;
    private Handler mainHandler;
    private static final v jsonMediaType = v.a("application/json; charset=utf-8");
    private static String authToken;

    private HttpManager() {
        gson = new Gson();
        okHttpClient = new x.a_2()
                .a(new HttpCookieJar())
                .a(new HttpInterceptor())
                .a(60L, TimeUnit.SECONDS)
                .b(60L, TimeUnit.SECONDS)
                .c(60L, TimeUnit.SECONDS)
                .b();
        // Callbacks are posted here so they can touch views directly.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        // Re-read on every getInstance call, so a token saved after login applies to the next
        // request built through a static method. A missing key gives an empty string. Calling the
        // public do* methods on a kept instance uses whatever was read last.
        authToken = SxApp.getInstance().getAppContext().getSharedPreferences("token",0).getString("x-auth-token","");
        return instance;
    }

    /**
     * Http请求回调
     */
    public interface Callback {
        void onFailure2(aa request, IOException exception);

        void onSuccess(String response)throws Exception;
    }

    ///=========================>>>GET相关---start
    public static void get(String url, final Map<String, String> params, final Callback callback) {
        getInstance().doGet(url, params, callback);
    }

    private void doGet(String url, Map<String, String> params, final Callback callback) {
        try {
            if (params != null && !params.isEmpty() && !TextUtils.isEmpty(url)) {
                Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() == null) {
                        continue;
                    }
                    uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
                url = uriBuilder.build().toString();
            }
        } catch (Exception exception) {
        }

        final aa request = new aa.a_2()
                .b("x-auth-token",authToken)
                .a(url)
                .c();
        okHttpClient.a(request).a(new f_2() {
            @Override
            public void onFailure(e_2 call, IOException e) {
                notifyFailure(request, e, callback);
            }

            @Override
            public void onResponse(e_2 call, ac response) throws IOException {
                String string = null;
                try {
                    string =  response.h().string();
                } catch (IOException e) {
                    notifyFailure(request, e, callback);
                    return;
                }
                notifySuccess(string, callback);
            }
        });
    }
    ///<<<---------------------------GET相关---end


    public static void get(String url, final Callback callback) {
        getInstance().doGet(url, callback);
    }

    /**
     * Sends the url unchanged, with no query parameters added.
     */
    private void doGet(String url, final Callback callback) {
        final aa request = new aa.a_2()
                .b("x-auth-token",authToken)
                .a(url)
                .c();
        okHttpClient.a(request).a(new f_2() {
            @Override
            public void onFailure(e_2 call, IOException e) {
                notifyFailure(request, e, callback);
            }

            @Override
            public void onResponse(e_2 call, ac response) throws IOException {
                String string = null;
                try {
                    string =  response.h().string();
                } catch (IOException e) {
                    notifyFailure(request, e, callback);
                    return;
                }
                notifySuccess(string, callback);
            }
        });
    }

    /**
     * Posted to the main thread. A null callback is ignored.
     */
    private void notifyFailure(final aa request, final IOException e, final Callback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure2(request, e);
                }
            }
        });
    }

    private void notifySuccess(final String string, final Callback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    try {
                        // Caught here so that a failing callback cannot crash the main looper.
                        callback.onSuccess(string);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    ///=========================>>>POST相关---start
    public static void post(String url, final Map<String, String> params, final Callback callback) {
        getInstance().doPostForm(url, params, callback);
    }


    /**
     * Null params send no entries. Entries with null values are left out, so {a:"1", b:null} sends
     * only a.
     */
    private void doPostForm(String url, final Map<String, String> params, final Callback callback) {
        Map<String, String> tempParams = params;
        if (tempParams == null) {
            tempParams = new HashMap<>();
        }

        q.a_2 bodyBuilder = new q.a_2();
        for (Map.Entry<String, String> entry : tempParams.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            bodyBuilder.a(entry.getKey(), entry.getValue());
        }
        final q formBody = bodyBuilder.a();
        final aa request = new aa.a_2()
                .b("x-auth-token",authToken)
                .a(url)
                .a(formBody)
                .c();
        okHttpClient.a(request).a(new f_2() {
            @Override
            public void onFailure(e_2 call, IOException e) {
                notifyFailure(request, e, callback);
            }

            @Override
            public void onResponse(e_2 call, ac response) throws IOException {
                String responses = response.h().string();
                notifySuccess(responses, callback);
            }
        });
    }

    public static void postFormNullAsEmpty(String url, final Map<String, String> params, final Callback callback) {
        getInstance().doPostFormNullAsEmpty(url, params, callback);
    }

    /**
     * Same as doPostForm, except null values are sent as "". Here {a:"1", b:null} sends a=1 and b
     * with an empty value.
     */
    private void doPostFormNullAsEmpty(String url, final Map<String, String> params, final Callback callback) {
        Map<String, String> tempParams = params;
        if (tempParams == null) {
            tempParams = new HashMap<>();
        }

        q.a_2 bodyBuilder = new q.a_2();
        for (Map.Entry<String, String> entry : tempParams.entrySet()) {
            bodyBuilder.a(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        final q formBody = bodyBuilder.a();
        final aa request = new aa.a_2()
                .b("x-auth-token",authToken)
                .a(url)
                .a(formBody)
                .c();
        okHttpClient.a(request).a(new f_2() {
            @Override
            public void onFailure(e_2 call, IOException e) {
                notifyFailure(request, e, callback);
            }

            @Override
            public void onResponse(e_2 call, ac response) throws IOException {
                String responses = response.h().string();
                notifySuccess(responses, callback);
            }
        });
    }
    ///<<<---------------------------POST相关---end

    public static void post(String url, final Callback callback) {
        getInstance().doPostEmpty(url, callback);
    }

    private void doPostEmpty(String url, final Callback callback) {
        // Built with no entries, so the request carries an empty body.
        q formBody = new q.a_2().a();
        final aa request = new aa.a_2()
                .b("x-auth-token",authToken)
                .a(url)
                .a(formBody)
                .c();
        okHttpClient.a(request).a(new f_2() {
            @Override
            public void onFailure(e_2 call, IOException e) {
                notifyFailure(request, e, callback);
            }

            @Override
            public void onResponse(e_2 call, ac response) throws IOException {
                String responses = response.h().string();
                notifySuccess(responses, callback);
            }
        });
    }

    public static void upload(String url, final String fileFieldName, final File file, final String fileName, final Map<String, String> params, final Callback callback) {
        getInstance().doUpload(url, fileFieldName, file, fileName, params, callback);
    }

    /**
     * Every param entry is added before the file part. The file part is always typed image/jpg,
     * whatever the file holds.
     */
    public void doUpload(String url, String fileFiledName, final File file, String fileName, final Map<String, String> params, final Callback callback) {
        w.a_2 requestBuilder = new w.a_2();
        requestBuilder.a(w.e_4);

        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                requestBuilder.a(key, params.get(key));
            }
        }
        requestBuilder.a(fileFiledName, fileName, ab.create(v.a
                ("image/jpg;charset=utf-8"), file));
        final w requestBody = requestBuilder.a();

        final aa request = new aa.a_2()
                .b("x-auth-token",authToken)
                .a(url)
                .a(requestBody)
                .c();
        okHttpClient.a(request).a(new f_2() {
            @Override
            public void onFailure(e_2 call, IOException e) {
                notifyFailure(request, e, callback);
            }

            @Override
            public void onResponse(e_2 call, ac response) throws IOException {
                String string = response.h().string();
                notifySuccess(string, callback);
            }
        });
    }

    public static void upload(String url, final String fileFieldName, final File file, final String fileName, final Callback callback) {
        getInstance().doUpload(url, fileFieldName, file, fileName, callback);
    }

    public void doUpload(String url, String fileFiledName, final File file, String fileName, final Callback callback) {
        w.a_2 requestBuilder = new w.a_2();
        requestBuilder.a(w.e_4);

        // Same as the upload above, but with no extra fields and the file typed
        // application/octet-stream.
        requestBuilder.a(fileFiledName, fileName, ab.create(v.a("application/octet-stream"), file));
        final w requestBody = requestBuilder.a();

        final aa request = new aa.a_2()
                .b("x-auth-token",authToken)
                .a(url)
                .a(requestBody)
                .c();
        okHttpClient.a(request).a(new f_2() {
            @Override
            public void onFailure(e_2 call, IOException e) {
                notifyFailure(request, e, callback);
            }

            @Override
            public void onResponse(e_2 call, ac response) throws IOException {
                String string = response.h().string();
                notifySuccess(string, callback);
            }
        });
    }


    public static void uploadFiles(String url, final List<File> files, final Callback callback) {
        getInstance().doUploadFiles(url, files, callback);
    }

    public void doUploadFiles(String url, final List<File> files, final Callback callback) {
        w.a_2 requestBuilder = new w.a_2();
        requestBuilder.a(w.e_4);
        // Each file goes under the same field name "files" with its own file name. An empty list
        // adds no file parts, and a null list throws NullPointerException.
        for (int i = 0; i < files.size(); i++) {
            requestBuilder.a("files",
                    files.get(i).getName(),
                    ab.create(v.a("application/octet-stream"), files.get(i)));
        }
        final w requestBody = requestBuilder.a();

        final aa request = new aa.a_2()
                .b("x-auth-token",authToken)
                .a(url)
                .a(requestBody)
                .c();
        okHttpClient.a(request).a(new f_2() {
            @Override
            public void onFailure(e_2 call, IOException e) {
                notifyFailure(request, e, callback);
            }

            @Override
            public void onResponse(e_2 call, ac response) throws IOException {
                String string = response.h().string();
                notifySuccess(string, callback);
            }
        });
    }

    public static void postJson(String url, final Map<String, String> entity, final Callback callback) {
        getInstance().doPostJson(url, entity, callback);
    }

    public void doPostJson(String url, Map<String, String> entity, final Callback callback) {
        // The map is serialized with Gson, so {a:"1"} becomes {"a":"1"} and a null map becomes the
        // text null.
        String json = gson.toJson(entity);
        final ab body = ab.create(v.a("application/json; charset=utf-8"), json);
        final aa request = new aa.a_2()
                .a(url)
                .b("x-auth-token",authToken)
                .a(body)
                .c();
        okHttpClient.a(request).a(new f_2() {
            @Override
            public void onFailure(e_2 call, IOException e) {
                notifyFailure(request, e, callback);
            }

            @Override
            public void onResponse(e_2 call, ac response) throws IOException {
                String string = response.h().string();
                notifySuccess(string, callback);
            }
        });
    }
}
