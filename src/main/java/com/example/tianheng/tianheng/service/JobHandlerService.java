/*
 * A started service that does no work: onStartCommand returns START_STICKY, and onBind returns
 * null, so no client can bind.
 */
package com.example.tianheng.tianheng.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the app's process running; the system restarts it when it is killed.
 */
public class JobHandlerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, possibly calling
        // this again with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
