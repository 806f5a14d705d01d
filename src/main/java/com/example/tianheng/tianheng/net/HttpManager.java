/*
 * Sends asynchronous HTTP requests through one shared OkHttpClient and returns the result on the
 * main thread. Each static entry point calls getInstance, which creates the singleton on first use
 * and rereads the saved x-auth-token into a static field. The matching do method then builds a
 * GET, form, multipart or JSON request carrying that header and enqueues it. OkHttp's background
 * callback passes the body text or the IOException to notifySuccess or notifyFailure, which post
 * to mainHandler, so the caller's Callback runs on the UI thread. The body goes to onSuccess
 * whatever the HTTP status code is.
 */
package com.example.tianheng.tianheng.net;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.example.tianheng.tianheng.app.SxApp;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpManager {

    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private static volatile HttpManager instance;

    private Gson gson;
    /**
     * Built once and reused by every request, so all requests share its connection pool, cookie
     * jar and interceptor.
     */
    private OkHttpClient okHttpClient;
    private Handler mainHandler;
    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Static and overwritten on every getInstance call; holds an empty string when no token is
     * saved, and that empty value is then sent as the header.
     */
    private static String authToken;

    /**
     * Private, so instances come only from getInstance; all three timeouts are 60 seconds.
     */
    private HttpManager() {
        gson = new Gson();
        okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new HttpCookieJar())
                .addInterceptor(new HttpInterceptor())
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .build();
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
        // Runs on every call, not just the first, so a token saved later is used by the next
        // request; it needs SxApp's onCreate to have run, because SxApp.getInstance is null before
        // that.
        authToken = SxApp.getInstance().getAppContext().getSharedPreferences("token", Context.MODE_PRIVATE).getString("x-auth-token","");
        return instance;
    }

    /**
     * Http请求回调
     */
    public interface Callback {
        /**
         * Runs on the main thread with the request that failed and the transport error.
         */
        void onFailure(Request request, IOException exception);

        /**
         * May throw; notifySuccess catches and prints anything thrown here.
         */
        void onSuccess(String response)throws Exception;
    }

    ///=========================>>>GET相关---start
    public static void get(String url, final Map<String, String> params, final Callback callback) {
        getInstance().doGet(url, params, callback);
    }

    /**
     * Appends non-null params to the url's existing query through Uri.Builder, which encodes them.
     * Example: a url ending in ?a=1 with params {b=2, c=null} ends in ?a=1&b=2. With null or empty
     * params, an empty url, or an exception while building, the url is sent as given.
     */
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

        // Each request in this class carries the token read by the most recent getInstance call.
        final Request request = new Request.Builder()
                .header("x-auth-token",authToken)
                .url(url)
                .build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An error while reading the body is reported through onFailure with the original
                // request, so it never reaches onSuccess.
                String string = null;
                try {
                    string =  response.body().string();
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
        final Request request = new Request.Builder()
                .header("x-auth-token",authToken)
                .url(url)
                .build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = null;
                try {
                    string =  response.body().string();
                } catch (IOException e) {
                    notifyFailure(request, e, callback);
                    return;
                }
                notifySuccess(string, callback);
            }
        });
    }

    /**
     * Posting to the main looper lets callbacks touch views; a null callback means the result is
     * dropped.
     */
    private void notifyFailure(final Request request, final IOException e, final Callback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(request, e);
                }
            }
        });
    }

    /**
     * Exceptions thrown by onSuccess are caught and printed, so they do not propagate out of the
     * main-thread runnable.
     */
    private void notifySuccess(final String string, final Callback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    try {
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
     * Null params become an empty form, and entries with null values are left out entirely, so
     * {a=1, b=null} sends only a=1 as url-encoded form data.
     */
    private void doPostForm(String url, final Map<String, String> params, final Callback callback) {
        Map<String, String> tempParams = params;
        if (tempParams == null) {
            tempParams = new HashMap<>();
        }

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : tempParams.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            bodyBuilder.add(entry.getKey(), entry.getValue());
        }
        final FormBody formBody = bodyBuilder.build();
        final Request request = new Request.Builder()
                .header("x-auth-token",authToken)
                .url(url)
                .post(formBody)
                .build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Here and in the methods below, a body read error is thrown out of onResponse
                // rather than passed to onFailure as the GET methods do.
                String responses = response.body().string();
                notifySuccess(responses, callback);
            }
        });
    }

    public static void postFormNullAsEmpty(String url, final Map<String, String> params, final Callback callback) {
        getInstance().doPostFormNullAsEmpty(url, params, callback);
    }

    /**
     * Unlike doPostForm, null values are kept as empty strings: {a=1, b=null} sends a=1&b=.
     */
    private void doPostFormNullAsEmpty(String url, final Map<String, String> params, final Callback callback) {
        Map<String, String> tempParams = params;
        if (tempParams == null) {
            tempParams = new HashMap<>();
        }

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : tempParams.entrySet()) {
            bodyBuilder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        final FormBody formBody = bodyBuilder.build();
        final Request request = new Request.Builder()
                .header("x-auth-token",authToken)
                .url(url)
                .post(formBody)
                .build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responses = response.body().string();
                notifySuccess(responses, callback);
            }
        });
    }
    ///<<<---------------------------POST相关---end

    public static void post(String url, final Callback callback) {
        getInstance().doPostEmpty(url, callback);
    }

    /**
     * Sends a POST whose body is an empty url-encoded form.
     */
    private void doPostEmpty(String url, final Callback callback) {
        FormBody formBody = new FormBody.Builder().build();
        final Request request = new Request.Builder()
                .header("x-auth-token",authToken)
                .url(url)
                .post(formBody)
                .build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responses = response.body().string();
                notifySuccess(responses, callback);
            }
        });
    }

    public static void upload(String url, final String fileFieldName, final File file, final String fileName, final Map<String, String> params, final Callback callback) {
        getInstance().doUpload(url, fileFieldName, file, fileName, params, callback);
    }

    /**
     * Each param becomes a text part, and the file is added last under fileFieldName with the
     * given fileName and an image/jpg content type. Being public, this method can be called on a
     * held instance without going through getInstance, and it then uses whichever token was read
     * last.
     */
    public void doUpload(String url, String fileFieldName, final File file, String fileName, final Map<String, String> params, final Callback callback) {
        MultipartBody.Builder requestBuilder = new MultipartBody.Builder();
        requestBuilder.setType(MultipartBody.FORM);

        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                requestBuilder.addFormDataPart(key, params.get(key));
            }
        }
        requestBuilder.addFormDataPart(fileFieldName, fileName, RequestBody.create(MediaType.parse
                ("image/jpg;charset=utf-8"), file));
        final MultipartBody requestBody = requestBuilder.build();

        final Request request = new Request.Builder()
                .header("x-auth-token",authToken)
                .url(url)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                notifySuccess(string, callback);
            }
        });
    }

    public static void upload(String url, final String fileFieldName, final File file, final String fileName, final Callback callback) {
        getInstance().doUpload(url, fileFieldName, file, fileName, callback);
    }

    /**
     * Same as the doUpload above but with no text fields, and the file is sent as
     * application/octet-stream.
     */
    public void doUpload(String url, String fileFieldName, final File file, String fileName, final Callback callback) {
        MultipartBody.Builder requestBuilder = new MultipartBody.Builder();
        requestBuilder.setType(MultipartBody.FORM);

        requestBuilder.addFormDataPart(fileFieldName, fileName, RequestBody.create(MediaType.parse("application/octet-stream"), file));
        final MultipartBody requestBody = requestBuilder.build();

        final Request request = new Request.Builder()
                .header("x-auth-token",authToken)
                .url(url)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                notifySuccess(string, callback);
            }
        });
    }


    public static void uploadFiles(String url, final List<File> files, final Callback callback) {
        getInstance().doUploadFiles(url, files, callback);
    }

    /**
     * Every file goes under the same field name, files, and is named after the file on disk.
     * OkHttp's MultipartBody.Builder refuses to build with no parts, so an empty list throws
     * IllegalStateException at build, and a null list throws NullPointerException.
     */
    public void doUploadFiles(String url, final List<File> files, final Callback callback) {
        MultipartBody.Builder requestBuilder = new MultipartBody.Builder();
        requestBuilder.setType(MultipartBody.FORM);
        for (int i = 0; i < files.size(); i++) {
            requestBuilder.addFormDataPart("files",
                    files.get(i).getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), files.get(i)));
        }
        final MultipartBody requestBody = requestBuilder.build();

        final Request request = new Request.Builder()
                .header("x-auth-token",authToken)
                .url(url)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                notifySuccess(string, callback);
            }
        });
    }

    public static void postJson(String url, final Map<String, String> entity, final Callback callback) {
        getInstance().doPostJson(url, entity, callback);
    }

    /**
     * Gson turns the map into a JSON object and leaves out null values by default, so {a=1,
     * b=null} posts {"a":"1"}; a null map becomes the text null.
     */
    public void doPostJson(String url, Map<String, String> entity, final Callback callback) {
        String json = gson.toJson(entity);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        final Request request = new Request.Builder()
                .url(url)
                .header("x-auth-token",authToken)
                .post(body)
                .build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                notifySuccess(string, callback);
            }
        });
    }
}
