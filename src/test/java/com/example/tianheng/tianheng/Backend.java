package com.example.tianheng.tianheng;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.tianheng.tianheng.util.ConfigManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

/**
 * Starts the backend stand-in for a test and points the app at it; records what reaches a view.
 */
public final class Backend {
    private Backend() {
    }

    public static BackendServer start() {
        BackendServer server = BackendServer.start(0);
        ConfigManager.getInstance().setServer("http://127.0.0.1:" + server.port());
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** A view of the given interface that records each call made on it. */
    public static <T> Calls<T> calls(Class<T> type) {
        return new Calls<>(type);
    }

    public static final class Calls<T> implements InvocationHandler {
        public final T view;
        private final List<String> names = new ArrayList<>();
        private final List<Object[]> args = new ArrayList<>();

        private Calls(Class<T> type) {
            view = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] arguments) {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == arguments[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "Calls";
            }
            names.add(method.getName());
            args.add(arguments == null ? new Object[0] : arguments);
            return null;
        }

        /** Waits for the next call of that method and returns its first argument. */
        @SuppressWarnings("unchecked")
        public <R> R await(String method) {
            Backend.await(() -> names.contains(method));
            int i = names.indexOf(method);
            Object[] found = args.get(i);
            names.remove(i);
            args.remove(i);
            return found.length == 0 ? null : (R) found[0];
        }

        public boolean called(String method) {
            return names.contains(method);
        }
    }
}
