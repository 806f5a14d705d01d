/*
 * Runs the app from its launcher entry, with a fresh BackendServer started before each test and
 * stopped after it. launch resolves the single MAIN/LAUNCHER activity from the package manager and
 * builds it. Each started intent is then built in turn with Backend.open, and screenshot renders
 * the window's decor view to a PNG. One test takes the first-run path through the guide to login.
 * The other marks the guide as seen, logs a registered user in, and checks MainActivity's four
 * tabs.
 */
package com.example.tianheng.tianheng;

import static com.example.tianheng.tianheng.Backend.next;
import static com.example.tianheng.tianheng.Backend.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.tianheng.tianheng.shenxing.home.MainActivity;
import com.example.tianheng.tianheng.shenxing.home.fragment.ChatFragment;
import com.example.tianheng.tianheng.shenxing.home.fragment.HomeFragment;
import com.example.tianheng.tianheng.shenxing.home.fragment.MineFragment;
import com.example.tianheng.tianheng.shenxing.home.fragment.OrderFragment;
import com.example.tianheng.tianheng.shenxing.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import cn.bingoogolapple.bgabanner.BGABanner;
import stubserver.BackendServer;

/**
 * Starts the app as Android's launcher does (SxApp, then the activity the manifest names as the
 * launcher), follows the activities it starts and writes a screenshot of each to target/screens/.
 * README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LaunchTest {
    /**
     * Set in setUp and stopped in tearDown, so each test has its own server.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop(server);
    }

    private static Activity launch() throws ClassNotFoundException {
        // setPackage limits the query to this app's own activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // The manifest must declare exactly one launcher activity for this package.
        assertEquals(1, found.size());
        // Setting the class name makes the implicit launcher intent explicit, so open can load the
        // class it names.
        return open(main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
    }

    static void screenshot(Activity activity, String name) throws IOException {
        // Idles first, so layout and posted work are done before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.getWindow().getDecorView();
        // At xxhdpi one dp is three pixels, so the 360dp-wide window is 1080 pixels wide. Native
        // graphics mode on the class is what lets draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs does nothing when the directory exists. The path is relative to the test run's
        // working directory.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void theFirstLaunchShowsTheGuideToItsEndThenTheLoginScreen() throws Exception {
        Activity launcher = launch();
        // With no first-launch flag stored, the launcher screen finishes right after starting the
        // guide.
        assertTrue(launcher.isFinishing());

        Activity guide = open(next());
        screenshot(guide, "1-guide");
        BGABanner banner = guide.findViewById(R.id.banner);
        View start = guide.findViewById(R.id.launch);
        // The start button stays GONE until the banner shows item 2, the third page. The idle lets
        // the page change reach the button before it is checked.
        assertEquals(View.GONE, start.getVisibility());
        banner.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, start.getVisibility());
        screenshot(guide, "2-guide-end");
        start.performClick();

        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        screenshot(open(login), "3-login");
        // The guide finishes once it has started login.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void withAStoredUserTheLauncherOpensTheMainScreenWithItsFourTabs() throws Exception {
        // Stores first_launch_key as false so the launcher skips the guide; commit writes it
        // synchronously before launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("first_launch", Context.MODE_PRIVATE).edit()
                .putBoolean("first_launch_key", false).commit();
        // Registering and logging in leaves a stored user, so the launcher goes to MainActivity
        // instead of login.
        Backend.register(server, "13800000001", "abc123");
        Backend.logIn("13800000001", "abc123");

        Activity launcher = launch();
        // The launcher starts MainActivity after a delay; advancing the looper clock 600 ms lets
        // that delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity activity = (MainActivity) open(main);
        assertTrue(launcher.isFinishing());
        int[] tabs = {R.id.tiv_home, R.id.tiv_chat, R.id.tiv_order, R.id.tiv_mine};
        Class<?>[] shown = {HomeFragment.class, ChatFragment.class, OrderFragment.class, MineFragment.class};
        // The two arrays run in parallel. Clicking tabs[i] must show a fragment of class shown[i]
        // tagged with i; for example, tiv_order at i = 2 shows an OrderFragment tagged "2".
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown[i].isInstance(activity.getSupportFragmentManager().findFragmentByTag("" + i)));
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag("" + i).isVisible());
        }
        TextView phone = activity.findViewById(R.id.tv_phone);
        // The phone on the Mine tab arrives with a server reply, so the test waits for it before
        // the screenshot.
        Backend.await(() -> "13800000001".contentEquals(phone.getText()));
        screenshot(activity, "4-main-mine");
    }
}
