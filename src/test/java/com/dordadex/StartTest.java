/*
 * Covers app start: the launcher opens the splash screen, which starts the login screen after a
 * delay, and logging in opens the dashboard. Title and body extras on the launch intent come back
 * as a dialog once the dashboard opens. Other tests check the login alerts, the reduced tile sets
 * of two users, a saved tile order and a permission request. The first test also scans every log
 * message for the password and its MD5.
 */
package com.dordadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGridAdapter;

import com.dordadex.DashBoard.Collection.Item;

import com.dordadex.DashBoard.DashBoard;
import com.dordadex.notification.ShowDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Start: splash, login, dashboard and logout. */
public class StartTest extends AppTest {

    @Test
    public void adminLogsInSeesDashboardAndNotificationThenLogsOut() {
        // The launch intent carries title and body extras, as a notification would.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dordadex").putExtra("title", "Notice").putExtra("body", "Audit on Friday");
        assertEquals(SplashScreen.class.getName(), launcher.getComponent().getClassName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        // Three seconds let the splash delay run out so it starts the login screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        SplashActivity login = start(SplashActivity.class, nextStarted(splash, SplashActivity.class));
        settled();
        typeLogin(login, "admin", PASSWORD);
        DashBoard dashBoard = start(DashBoard.class, nextStarted(login, DashBoard.class));
        settled();

        assertEquals("Ann Admin", text(dashBoard, R.id.profileNickName));
        assertEquals("admin", text(dashBoard, R.id.userManager));
        assertNotNull(tile(dashBoard.getWindow().getDecorView(), "Archive/Remove Items"));
        assertNotNull(tile(dashBoard.getWindow().getDecorView(), "Service History"));
        assertEquals("3", badge(dashBoard, "Current Faults"));

        // The dashboard passes the launch body on to ShowDialogActivity under SEND_DIALOG_MSG.
        Intent dialog = nextStarted(dashBoard, ShowDialogActivity.class);
        assertEquals("Audit on Friday", dialog.getStringExtra(ShowDialogActivity.SEND_DIALOG_MSG));
        start(ShowDialogActivity.class, dialog);
        ok("Audit on Friday");

        dashBoard.findViewById(R.id.logoutVw).performClick();
        // Logout returns to the login screen with the "logout" extra set to true.
        assertTrue(nextStarted(dashBoard, SplashActivity.class).getBooleanExtra("logout", false));
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            // No log line may contain the password or its MD5 form.
            assertTrue(log.msg, !log.msg.contains(PASSWORD) && !log.msg.contains(MD5));
        }
    }

    @Test
    public void splashPausedAndResumedStartsTheLoginOnce() {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Pausing and resuming during the delay must not queue a second start of the login screen.
        splash.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(shadowOf(splash.get()).getNextStartedActivity());
        // getNextStartedActivity removes each intent it returns, so a second null shows the login
        // screen was started only once.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void dashboardAsksForStorageWhenOnlyTheCameraIsGranted() {
        // Only the storage permissions are denied, so opening the dashboard must still request a
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNotNull(shadowOf(login("admin")).getLastRequestedPermission());
    }

    @Test
    public void rearrangedTilesComeBackWhenTheDashboardOpensAgain() {
        DashBoard dashBoard = login("admin");
        ViewGroup grid = (ViewGroup) dashBoard.findViewById(R.id.gridView);
        ((PagedDragDropGridAdapter) ReflectionHelpers.getField(dashBoard, "adapter")).swapItems(0, 0, 1);
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        // A new dashboard must show the swapped order, which shows that the order was stored and
        // not just held in the old activity.
        DashBoard again = Robolectric.buildActivity(DashBoard.class).setup().get();
        grid = (ViewGroup) again.findViewById(R.id.gridView);
        assertEquals("View Item", ((Item) grid.getChildAt(0).getTag()).getName());
        assertEquals("Add New", ((Item) grid.getChildAt(1).getTag()).getName());
    }

    @Test
    public void emptyFieldsAndWrongPasswordGiveAlerts() {
        SplashActivity login = launch();
        // Each missing field combination gets its own alert before any request is made.
        typeLogin(login, "", "");
        ok("Please enter username & password");
        typeLogin(login, "admin", "");
        ok("Please enter password");
        typeLogin(login, "", "secret");
        ok("Please enter username");
        typeLogin(login, "admin", "wrong");
        ok("Invalid username or password");
        server.stop();
        typeLogin(login, "admin", PASSWORD);
        // With the server stopped, the login fails with an alert and no activity is started.
        ok("Exception");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void levelSixAndSevenGetTheirReducedTiles() {
        // The "lite" user can report faults but lacks Add New and Audit Location, while the
        // "auditor" user has the audit tiles but not View Item.
        View lite = login("lite").getWindow().getDecorView();
        assertNotNull(tile(lite, "Report Fault"));
        assertNull(tile(lite, "Add New"));
        assertNull(tile(lite, "Audit Location"));
        View auditor = login("auditor").getWindow().getDecorView();
        assertNotNull(tile(auditor, "Audit Location"));
        assertNotNull(tile(auditor, "Condition By Location"));
        assertNull(tile(auditor, "View Item"));
    }
}
