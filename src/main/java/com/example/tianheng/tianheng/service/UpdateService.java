/*
 * Each start command reads the URL, then on a new thread downloads it to one fixed file and
 * launches the installer, stopping itself with that start's id whether or not this succeeded.
 * download streams the HTTP body to disk and always disconnects; install builds a view intent
 * whose URI kind depends on the API level. The service never binds.
 */
package com.example.tianheng.tianheng.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the apk named by the "apkUrl" extra into the app's files dir and hands it to the
 * package installer.
 */
public class UpdateService extends Service {
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent, as after a restart, or a missing or empty URL ends just this start and
        // asks not to be recreated.
        final String apkUrl = intent == null ? null : intent.getStringExtra("apkUrl");
        if (apkUrl == null || apkUrl.isEmpty()) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The network I/O runs off the main thread; with START_NOT_STICKY, a download killed with
        // the process is not retried.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    install(download(apkUrl));
                } catch (IOException e) {
                    // Failures are only printed; the finally stops this start id either way, and
                    // stopSelf(startId) stops the service only if no later start has arrived.
                    e.printStackTrace();
                } finally {
                    stopSelf(startId);
                }
            }
        }).start();
        return START_NOT_STICKY;
    }

    private File download(String apkUrl) throws IOException {
        // Each download overwrites update.apk in the app's private files directory.
        File apk = new File(getFilesDir(), "update.apk");
        HttpURLConnection connection = (HttpURLConnection) new URL(apkUrl).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status other than 200 aborts before the file is opened, so an existing
            // update.apk is left as it was.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + apkUrl);
            }
            // try-with-resources closes both streams even when the copy fails partway.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            connection.disconnect();
        }
        return apk;
    }

    /**
     * From Android 7 the installer gets the file through the app's FileProvider
     * (authority: package name + ".fileprovider").
     */
    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because a service has no task of its own to start an activity in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
            // Gives the installer read access to the content URI, without which it could not open
            // the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, APK_TYPE);
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
