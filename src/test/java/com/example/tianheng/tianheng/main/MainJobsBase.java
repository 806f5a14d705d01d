/*
 * Gives the main-screen tests a fresh stub backend for each test, plus the steps they share.
 * signIn registers and logs in, next waits for and checks the next started activity, and tap
 * clicks and drains the main looper. awaitCount, row and text read RecyclerView contents. All
 * waits go through Backend.await, and row lays a list out itself, so rows exist without a real
 * window.
 */
package com.example.tianheng.tianheng.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.tianheng.tianheng.Backend;
import com.example.tianheng.tianheng.shenxing.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

/** Shared steps: sign in through the login screen, wait for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class MainJobsBase {
    static final String PWD = "abc123";
    /**
     * Created before each test and stopped after it, so no account, driver or fleet carries over
     * between tests. Subclasses seed it directly.
     */
    BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop(server);
    }

    /** Registers PHONE and logs in on LoginActivity; returns the MainActivity it opens. */
    MainActivity signIn(String phone) throws Exception {
        Backend.register(server, phone, PWD);
        return Backend.open(Backend.logIn(phone, PWD));
    }

    /** Waits for the next started activity, which must be of this class (any when null). */
    static Intent next(Class<?> type) {
        // A one-element array lets the lambda keep the intent it polled. Each poll consumes one
        // started activity from the queue, so the first non-null intent is taken even when it is
        // of another class, and the assert then fails.
        Intent[] found = new Intent[1];
        Backend.await(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (type != null) {
            assertEquals(type.getName(), found[0].getComponent().getClassName());
        }
        return found[0];
    }

    /** Clicks and lets the main looper run (ButterKnife ignores a second click until it has). */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void noActivityStarted() {
        // Idles first so that anything a gesture posted has run, then asserts that the queue of
        // started activities is empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    static void awaitCount(RecyclerView list, int count) {
        // The adapter can still be null while the screen waits for its first reply, hence the null
        // check inside the polled condition.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    /** Lays the list out and returns the row at the position. */
    static View row(RecyclerView list, int position) {
        // A layout of 1080 by 20000 px puts every row the tests create on screen, so
        // findViewByPosition finds it. A position past the item count gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
