/*
 * Forwards each event unchanged to EventBusUtil.post.
 */
package com.example.tianheng.tianheng.util;

/**
 * Posts on the same bus as EventBusUtil.
 */
public class EventBus {
    public static void post(EventMessage event) {
        EventBusUtil.post(event);
    }
}
