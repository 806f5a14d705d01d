/*
 * Test helpers the tests share. start clears leftover static state and points the app at a fresh
 * BackendServer; stop drains OkHttp's dispatcher before shutting the server down. The remaining
 * helpers drive real presenters and screens. Calls is a dynamic proxy that implements a contract's
 * view interface, so a helper can call a presenter and then block on the callback it expects. All
 * waiting idles Robolectric's paused main looper between checks, because work posted to the main
 * thread, including reply callbacks, runs only when the looper is idled.
 */
package com.example.tianheng.tianheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Toast;

import com.example.tianheng.tianheng.model.RegisterBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.model.payBean;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.darts.contract.PayCallbacks;
import com.example.tianheng.tianheng.shenxing.darts.request.ShipRequestPayRequest;
import com.example.tianheng.tianheng.shenxing.home.MainActivity;
import com.example.tianheng.tianheng.shenxing.login.LoginActivity;
import com.example.tianheng.tianheng.shenxing.register.account.RegisterPresenter;
import com.example.tianheng.tianheng.shenxing.register.account.contract.RegisterContract;
import com.example.tianheng.tianheng.util.ConfigManager;
import com.example.tianheng.tianheng.util.Md5Util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.BackendServer;

/**
 * Starts the backend stand-in for a test and points the app at it; registers, logs in and publishes
 * as the app does; records what reaches a view.
 */
public final class Backend {
    private Backend() {
    }

    /**
     * Starts the server on a free port and points the app at it. Static state that outlives a test
     * is reset first: the event bus (screens of earlier tests stay registered on it) and
     * ButterKnife's click debouncer (a click at the end of a test leaves it off).
     */
    public static BackendServer start() {
        // With defaultInstance cleared, the next EventBus.getDefault() builds a new bus, so
        // subscribers registered by earlier tests are gone.
        ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // awaitToast scans the shown-toast list from this index, so each test must start the scan
        // again at 0.
        toastsSeen = 0;
        BackendServer server = BackendServer.start(0);
        // The app's server and api.WECHAT_ADDRESS both point at the same local port, so
        // WeChat-related requests reach this server too.
        ConfigManager.getInstance().setServer("http://127.0.0.1:" + server.port());
        api.WECHAT_ADDRESS = "http://127.0.0.1:" + server.port();
        return server;
    }

    /**
     * Lets the requests still in flight finish and deliver their replies, then stops the server, so
     * that no reply reaches the next test.
     */
    public static void stop(BackendServer server) {
        try {
            // The client is read by reflection; its dispatcher counts the app's running and queued
            // calls.
            Field field = HttpManager.class.getDeclaredField("okHttpClient");
            field.setAccessible(true);
            Dispatcher dispatcher = ((OkHttpClient) field.get(HttpManager.getInstance())).dispatcher();
            // Polls at most 1000 times, 10 ms apart, which is about ten seconds. Each pass idles
            // the looper, so reply callbacks run and any calls they start are counted as well.
            for (int i = 0; i < 1000 && dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // One last idle delivers the callbacks of calls that finished during the final sleep.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            // In finally, so the server stops even when draining throws.
            server.stop();
        }
    }

    /** Builds the activity an Intent names, as the system would start it. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A open(Intent intent) throws ClassNotFoundException {
        // The Intent must name a component, or getComponent() returns null and this throws;
        // setup() then runs the lifecycle through resume.
        Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity started last; there must be one. */
    public static Intent next() {
        // Takes the intent off Robolectric's queue of started activities, so two calls return two
        // different starts.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("an activity was started", intent != null);
        return intent;
    }

    /** Registers the phone with the SMS code the server issued, as RegisterActivity's requests do. */
    public static void register(BackendServer server, String phone, String password) {
        // The presenter is given the recording proxy as its view, so its callbacks can be awaited.
        Calls<RegisterContract.RegisterView> account = calls(RegisterContract.RegisterView.class);
        RegisterPresenter presenter = new RegisterPresenter(account.view, RuntimeEnvironment.getApplication());
        presenter.sendSmsCode(phone);
        // Waiting for this callback makes sure the server has issued the code before smsCode reads
        // it.
        account.await("onSendCodeResult");
        // The password goes out as its Md5Util.md5 digest.
        presenter.register(phone, server.smsCode(phone), Md5Util.md5(password));
        // The first argument of onRegisterResult is the RegisterBean, and its code must be "200".
        assertEquals("200", account.<RegisterBean>await("onRegisterResult").getCode());
    }

    /** Logs in on LoginActivity; returns the Intent of the MainActivity it starts. */
    public static Intent logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // Runs the work posted while the screen was set up and the fields were filled, before the
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.tv_login).performClick();
        // The screen finishes after the login reply arrives; only then is the started intent taken
        // and checked.
        await(login::isFinishing);
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    /** Publishes an order as the pay screen's request does, to these vehicle ids or, when none, the platform; returns its orderPayId. */
    public static String publish(String phone, String goods, String regular, String carrier) {
        Calls<PayCallbacks.PayCallback> pay = calls(PayCallbacks.PayCallback.class);
        // Arguments follow requestPay's order, and only phone, goods, regular and carrier vary. An
        // empty carrier puts "1" in the argument just before it, and a vehicle id puts "2".
        new ShipRequestPayRequest(pay.view).requestPay(phone, "440000", "440100", "440106", "天河路1号",
                "310000", "310100", "310115", "世纪大道2号", "", "", "", "", "1", "9.6", "厢式",
                "2", "3", "0", "0", goods, "1797000000000", "1", "到付", regular, "1500", "200", "1",
                carrier.isEmpty() ? "1" : "2", carrier, "113.33", "23.13", "121.50", "31.23", "");
        // The first argument of onPrepaySuccess is the payBean; its int code must be 200.
        payBean bean = pay.await("onPrepaySuccess");
        assertEquals(200, bean.getCode());
        return bean.getData().getOrderPayId();
    }

    /**
     * Index in Robolectric's shown-toast list just past the last toast awaitToast matched; start
     * resets it to 0.
     */
    private static int toastsSeen;

    /**
     * Waits for a toast with that text shown after the one the last call found, so that a toast
     * shown and then covered by another within one pass of the looper still counts.
     */
    public static void awaitToast(String text) {
        await(() -> {
            List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            // Starting at toastsSeen means a toast matched earlier cannot satisfy a later wait for
            // the same text. For example, two waits for "验证码已发送" need two such toasts.
            for (int i = toastsSeen; i < shown.size(); i++) {
                // The text is read from the toast shadow's field. The (Object) cast picks
                // String.valueOf(Object), which turns a null into "null" instead of throwing.
                if (text.equals(String.valueOf((Object) ReflectionHelpers.getField(Shadow.extract(shown.get(i)), "text")))) {
                    toastsSeen = i + 1;
                    return true;
                }
            }
            return false;
        });
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds. */
    public static void await(java.util.function.BooleanSupplier condition) {
        // 3000 rounds of idle plus a 10 ms sleep make the thirty seconds. The condition is checked
        // right after each idle, so work just delivered counts at once.
        for (int i = 0; i < 3000; i++) {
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
        // fail throws AssertionError, which ends the test.
        fail("timed out");
    }

    /** A view of the given interface that records each call made on it. */
    public static <T> Calls<T> calls(Class<T> type) {
        return new Calls<>(type);
    }

    /**
     * Each call made on view is appended to names and args in order; await takes the earliest
     * matching call and removes it.
     */
    public static final class Calls<T> implements InvocationHandler {
        public final T view;
        private final List<String> names = new ArrayList<>();
        private final List<Object[]> args = new ArrayList<>();

        private Calls(Class<T> type) {
            // The proxy implements only the given interface and sends every call, Object's methods
            // included, to invoke.
            view = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] arguments) {
            // Calls to Object's methods are not recorded: equals and hashCode use identity, and
            // toString returns "Calls".
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == arguments[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "Calls";
            }
            names.add(method.getName());
            // A call with no arguments arrives as null; storing an empty array keeps await's
            // length check valid.
            args.add(arguments == null ? new Object[0] : arguments);
            return null;
        }

        /** Waits for the next call of that method and returns its first argument. */
        @SuppressWarnings("unchecked")
        public <R> R await(String method) {
            Backend.await(() -> names.contains(method));
            // indexOf finds the earliest call not yet taken. Removing it means a second await for
            // the same name waits for a second call.
            int i = names.indexOf(method);
            Object[] found = args.get(i);
            names.remove(i);
            args.remove(i);
            // Returns null for a call with no arguments. The cast to R is unchecked, so a wrong
            // type fails only where the caller uses the result.
            return found.length == 0 ? null : (R) found[0];
        }

        /**
         * Looks only at calls not yet taken by await, and does not wait.
         */
        public boolean called(String method) {
            return names.contains(method);
        }
    }
}
