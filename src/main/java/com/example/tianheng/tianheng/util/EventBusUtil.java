/*
 * Each method fetches greenrobot's default bus afresh, so registering, unregistering and posting
 * all meet on that single instance.
 */
package com.example.tianheng.tianheng.util;

/**
 * Registration on the app's one event bus, greenrobot's default bus.
 */
public class EventBusUtil {
    public static void register(Object subscriber) {
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        // greenrobot throws when the same subscriber registers twice, so this check makes repeated
        // register calls harmless.
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(subscriber);
    }

    public static void post(EventMessage event) {
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }
}
