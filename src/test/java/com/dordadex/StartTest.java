package com.dordadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dordadex.DashBoard.DashBoard;
import com.dordadex.notification.ShowDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Start: splash, login, dashboard and logout. */
public class StartTest extends AppTest {

    @Test
    public void adminLogsInSeesDashboardAndNotificationThenLogsOut() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dordadex").putExtra("title", "Notice").putExtra("body", "Audit on Friday");
        assertEquals(SplashScreen.class.getName(), launcher.getComponent().getClassName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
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

        Intent dialog = nextStarted(dashBoard, ShowDialogActivity.class);
        assertEquals("Audit on Friday", dialog.getStringExtra(ShowDialogActivity.SEND_DIALOG_MSG));
        start(ShowDialogActivity.class, dialog);
        ok("Audit on Friday");

        dashBoard.findViewById(R.id.logoutVw).performClick();
        assertTrue(nextStarted(dashBoard, SplashActivity.class).getBooleanExtra("logout", false));
    }

    @Test
    public void emptyFieldsAndWrongPasswordGiveAlerts() {
        SplashActivity login = launch();
        typeLogin(login, "", "");
        ok("Please enter username & password");
        typeLogin(login, "admin", "");
        ok("Please enter password");
        typeLogin(login, "", "secret");
        ok("Please enter username");
        typeLogin(login, "admin", "wrong");
        ok("Invalid username or password");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void levelSixAndSevenGetTheirReducedTiles() {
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
