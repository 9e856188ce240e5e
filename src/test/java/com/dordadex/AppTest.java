package com.dordadex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordadex.AuditLocation.ShowImage;
import com.dordadex.DashBoard.Collection.Item;
import com.dordadex.DashBoard.DashBoard;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.compliance.SignatureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Runs the app under Robolectric against the replacement server, started for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The seed user's password, which login() types; MD5 below must be kept in step with it.
     */
    public static final String PASSWORD = "secret";
    /** The md5 hex of PASSWORD, as the API takes it. */
    protected static final String MD5 = "5ebe2294ecd0e0f08eab7690d2a6ee69";
    protected StubServer server;

    @Before
    public void startServer() {
        // A new server for every test keeps what one test writes out of the next; the app reaches
        // it only through the base_url saved below.
        server = StubServer.start(0);
        // commit() writes synchronously, so the address is stored before any screen of the app is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences("IWALOGIN", Context.MODE_PRIVATE).edit()
                .putString("base_url", server.apiUrl()).commit();
        // Granted up front so camera and storage screens go ahead without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        // Wall-clock deadline; with a 20 ms pause per round, the condition is tried roughly 500
        // times at most.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                // Runs tasks posted to the main thread, such as network replies, before the
                // condition is checked.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // Leaves real time for background threads to post their results.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Any exception, including one the condition throws (a failed cast or a null), ends
            // the wait at once rather than being retried.
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the next activity the given one starts, and checks its class. */
    public static Intent nextStarted(final Activity from, Class<?> expected) {
        // A one-element array lets the anonymous Callable hand the intent out, since captured
        // locals must be effectively final.
        final Intent[] next = new Intent[1];
        waitFor(expected.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity consumes the intent, so it is read once here and kept.
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        // Compares fully qualified names, so a same-named class in another package fails.
        if (!next[0].getComponent().getClassName().equals(expected.getName())) {
            fail("started " + next[0].getComponent().getClassName() + " instead of " + expected.getName());
        }
        return next[0];
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist on
        // return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for an alert whose message contains the text, and returns it. */
    public static AlertDialog alert(final String text) {
        waitFor("alert " + text, new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest alert is checked; an earlier alert with the text that another
                // has replaced never matches.
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                // String.valueOf turns a missing message into "null" instead of throwing.
                return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(text);
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses OK on the latest alert. */
    public static void ok(String text) {
        // The alert must have shown with the text before its button is pressed.
        alert(text).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the latest dialog (a progress dialog) has gone. */
    public static void settled() {
        waitFor("progress", new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Passes when no dialog was ever shown, when the latest is hidden, or when the
                // latest is another kind, so a progress dialog beneath a later alert counts as
                // gone.
                return d == null || !d.isShowing() || !(d instanceof ProgressDialog);
            }
        });
    }

    /** Starts the app from its launcher and reaches the login form. */
    public static SplashActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest, so the test starts whatever activity the launcher would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreen splash = start(SplashScreen.class, launcher);
        // Three seconds of looper time lets the splash's delayed start fire without waiting in
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Robolectric only records started intents; each next screen is built from the recorded
        // one.
        SplashActivity login = start(SplashActivity.class, nextStarted(splash, SplashActivity.class));
        settled();
        return login;
    }

    /** Logs in from the login form with the typed credentials. */
    public static void typeLogin(SplashActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // The caller waits for whatever screen the login leads to.
        login.findViewById(R.id.loginButton).performClick();
    }

    /** Starts the app, logs in as the seed user and returns the dashboard. */
    public static DashBoard login(String user) {
        SplashActivity login = launch();
        typeLogin(login, user, PASSWORD);
        // Logging in starts the dashboard, which is built from the intent the login screen
        // recorded.
        DashBoard dashBoard = start(DashBoard.class, nextStarted(login, DashBoard.class));
        settled();
        return dashBoard;
    }

    /** Finds the dashboard tile of that name, or null. */
    public static View tile(View root, String name) {
        // Tiles are known by their Item tag; the search is depth-first, so the first match in
        // child order wins.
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
        // Also null when no view carries a matching tag.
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
        // Only the text and the format are given: no raw bytes, no points and no thumbnail, at
        // scale 1.
        scanner.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null, 1f);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the view with that id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the text into the field with that id. */
    public static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /** Types a code after the prefix in the focused field of a collecting screen and taps add. */
    public static void typeCode(Activity scanner, String code) {
        EditText field = (EditText) scanner.findViewById(R.id.manualqrET);
        // Focus is set first because the code is read from the focused field; a null focus is
        // tried separately in DocScanTest.
        shadowOf(scanner).setCurrentFocus(field);
        field.setText(code);
        // The add button looks the code up; the idle lets its handler's posted work run.
        scanner.findViewById(R.id.addRL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses the spinner row at that position. */
    public static void choose(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        // Lets the selection listener run, which can load dependent spinners.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses the spinner row showing that text, as a user would. */
    public static void choose(Activity activity, int spinnerId, String label) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Each row is built fresh and read as a TextView; an adapter with other row views
            // fails the cast.
            TextView row = (TextView) spinner.getAdapter().getView(i, null, spinner);
            if (row.getText().toString().equals(label)) {
                choose(activity, spinnerId, i);
                return;
            }
        }
        throw new AssertionError("no " + label + " in the spinner");
    }

    /** Taps that row of the screen's list. */
    public static void tapRow(Activity screen, int row) {
        ((ListView) screen.findViewById(R.id.listView)).performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The asset IDs of the item rows of the list. */
    public static List<String> barcodes(ListView list) {
        List<String> barcodes = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Rows that are not items are skipped.
            if (row instanceof SearchItemCollection) {
                barcodes.add(((SearchItemCollection) row).barcode);
            }
        }
        return barcodes;
    }

    /** The count on the dashboard tile of that name, or "" when it shows none. */
    public static String badge(DashBoard dashBoard, String tile) {
        TextView counter = (TextView) tile(dashBoard.getWindow().getDecorView(), tile).findViewById(R.id.counterTV);
        // A hidden counter may still hold old text, so it reads as "".
        return counter.getVisibility() == View.VISIBLE ? counter.getText().toString().trim() : "";
    }

    /** Taps the camera view with that id and hands back the photo the camera would. */
    public static void takePhoto(Activity activity, int cameraId) {
        // A camera app is registered so the capture intent resolves to some activity when the
        // screen asks.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        activity.findViewById(cameraId).performClick();
        // Null if the click started nothing for a result, and the next line then fails.
        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        // The photo comes back as an 8 x 8 bitmap in the "data" extra.
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    /** Waits for the first photo of the screen (64 px wide on the server) and opens it full screen. */
    public static void openPhoto(Activity screen) {
        final ImageView photo = (ImageView) ((ViewGroup) screen.findViewById(R.id.imageContainer)).getChildAt(0);
        // A width of 64 marks the server's copy, unlike the 8 px local photo; a drawable that is
        // not a BitmapDrawable fails the wait at once.
        waitFor("photo", () -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 64);
        photo.performClick();
        assertTrue(!start(ShowImage.class, nextStarted(screen, ShowImage.class)).isFinishing());
    }

    /** Draws a stroke on the signature screen, saves it and hands it back to the screen that asked. */
    public static void sign(Activity screen) {
        screen.findViewById(R.id.getsignLL).performClick();
        Intent request = nextStarted(screen, SignatureActivity.class);
        SignatureActivity signing = start(SignatureActivity.class, request);
        ViewGroup pad = (ViewGroup) signing.findViewById(R.id.fragmentContainer);
        // The drawing view is taken to be the last child of the container.
        View signature = pad.getChildAt(pad.getChildCount() - 1);
        // Down at (10,10) at 0 ms, then a move to (60,40) at 10 ms: one stroke, with no up event.
        signature.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        signing.findViewById(R.id.thirdButton).performClick();
        // The result is passed back by hand because the two activities were built separately.
        shadowOf(screen).receiveResult(request, shadowOf(signing).getResultCode(), shadowOf(signing).getResultIntent());
    }

    /** Asks the server through its own API as the admin and returns its reply. */
    public String ask(String path, String... params) {
        // Four leading slots hold the admin's name and password hash; the caller's name/value
        // pairs follow.
        String[] all = new String[params.length + 4];
        System.arraycopy(new String[] {"username", "admin", "password", MD5}, 0, all, 0, 4);
        System.arraycopy(params, 0, all, 4, params.length);
        return server.post(path, all);
    }

    /** What the server now holds for the item of that asset ID. */
    public JSONObject item(String barcode) throws Exception {
        return new JSONObject(ask("item", "item_barcode", barcode)).getJSONObject("arrItem");
    }
}
