package com.dordadex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dordadex.DashBoard.Collection.Item;
import com.dordadex.DashBoard.DashBoard;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Runs the app under Robolectric against the replacement server, started for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String PASSWORD = "secret";
    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("IWALOGIN", Context.MODE_PRIVATE).edit()
                .putString("base_url", server.apiUrl()).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the next activity the given one starts, and checks its class. */
    public static Intent nextStarted(final Activity from, Class<?> expected) {
        final Intent[] next = new Intent[1];
        waitFor(expected.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        if (!next[0].getComponent().getClassName().equals(expected.getName())) {
            fail("started " + next[0].getComponent().getClassName() + " instead of " + expected.getName());
        }
        return next[0];
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for an alert whose message contains the text, and returns it. */
    public static AlertDialog alert(final String text) {
        waitFor("alert " + text, new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(text);
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses OK on the latest alert. */
    public static void ok(String text) {
        alert(text).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the latest dialog (a progress dialog) has gone. */
    public static void settled() {
        waitFor("progress", new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d == null || !d.isShowing() || !(d instanceof ProgressDialog);
            }
        });
    }

    /** Starts the app from its launcher and reaches the login form. */
    public static SplashActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreen splash = start(SplashScreen.class, launcher);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        SplashActivity login = start(SplashActivity.class, nextStarted(splash, SplashActivity.class));
        settled();
        return login;
    }

    /** Logs in from the login form with the typed credentials. */
    public static void typeLogin(SplashActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
    }

    /** Starts the app, logs in as the seed user and returns the dashboard. */
    public static DashBoard login(String user) {
        SplashActivity login = launch();
        typeLogin(login, user, PASSWORD);
        DashBoard dashBoard = start(DashBoard.class, nextStarted(login, DashBoard.class));
        settled();
        return dashBoard;
    }

    /** Finds the dashboard tile of that name, or null. */
    public static View tile(View root, String name) {
        if (root.getTag() instanceof Item && ((Item) root.getTag()).getName().equals(name)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tile(((ViewGroup) root).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a dashboard tile and returns the intent it starts. */
    public static Intent tap(DashBoard dashBoard, String name, Class<?> expected) {
        View tile = tile(dashBoard.getWindow().getDecorView(), name);
        assertNotNull("tile " + name, tile);
        tile.performClick();
        return nextStarted(dashBoard, expected);
    }

    /** Hands a decoded code to a capture activity, as the camera would. */
    public static void scan(CaptureActivity scanner, String code) {
        scanner.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null, 1f);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the view with that id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
