/*
 * Drives the fault screens through Robolectric: each test logs in, starts every screen from the
 * intent the previous screen fired, works its views and then checks both what is shown and what
 * the server recorded. The server state is read back with ask, through tickets, so a test can
 * confirm that a submitted form reached the backend. The helpers tap, select and currentFaults
 * drain the main looper after acting, so later assertions see what the click or selection posted.
 * The tests rely on seeded data in which DDX0002 and DDX0004 have open faults and DDX0003 is
 * listed as missing.
 */
package com.dordadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.dordadex.CurrentFault.CurrentFaultActivity;
import com.dordadex.DashBoard.DashBoard;
import com.dordadex.Fixitem.FixitemActivity;
import com.dordadex.Scanner.Scanner;
import com.dordadex.itemlookupparam.collection.ArrItemStatuses;
import com.dordadex.reportfault.ReportFaultActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** Report Fault, Fix/Update Fault and Current Faults. */
public class FaultTest extends AppTest {

    /**
     * Opens Current Faults from its dashboard tile and calls settled before returning, so the list
     * has loaded when callers read it; each call starts a fresh activity, which is how tests see
     * the list again after the server changed.
     */
    private static CurrentFaultActivity currentFaults(DashBoard dashBoard) {
        CurrentFaultActivity faults = start(CurrentFaultActivity.class,
                tap(dashBoard, "Current Faults", CurrentFaultActivity.class));
        settled();
        return faults;
    }

    /** The asset IDs the list on screen shows. */
    private static List<String> listed(Activity screen) {
        // Reads the row barcodes through the barcodes helper from R.id.listView, the list both the
        // fault and the missing views of this screen use.
        return barcodes((ListView) screen.findViewById(R.id.listView));
    }

    /**
     * Clicks the view and idles the main looper so handlers posted by the click run before the
     * caller asserts; it does not wait for server replies, which is why some callers follow it
     * with settled.
     */
    private static void tap(Activity screen, int button) {
        screen.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the row; listeners get the row's view, as on a device (Robolectric's own spinner hands them null). */
    private static void select(Activity screen, int spinner, int position) {
        // The property is set only around this one selection and cleared in finally, so a failure
        // inside choose cannot leave real spinner selection switched on for later tests.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            choose(screen, spinner, position);
            // Advancing the looper by 100 ms lets posted work, such as the selection callback,
            // reach the listener before the caller continues.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    /** The tickets the server holds for the item, open and closed. */
    private JSONArray tickets(String itemId) throws Exception {
        // Reads the item's history from the server and returns its ticket array; the tests below
        // read element 0 as the ticket they just changed.
        return new JSONObject(ask("itemHistory/" + itemId)).getJSONArray("arrItemTicketHistory");
    }

    @Test
    public void reportedFaultIsListedInCurrentFaults() throws Exception {
        DashBoard dashBoard = login("admin");
        Scanner scanner = start(Scanner.class, tap(dashBoard, "Report Fault", Scanner.class));
        scan(scanner, "DDX0005");
        ReportFaultActivity report = start(ReportFaultActivity.class, nextStarted(scanner, ReportFaultActivity.class));
        // The title begins with the scanned code and a space, so the prefix check cannot match a
        // longer code such as DDX00050.
        assertTrue(text(report, R.id.titleTV2).startsWith("DDX0005 "));
        // A fresh report starts with the note section hidden and status OK selected; position 2 of
        // each spinner below gives the Faulty status and High severity checked on the server.
        assertEquals(View.GONE, report.findViewById(R.id.noteLL).getVisibility());
        assertEquals("OK", ((ArrItemStatuses) ((Spinner) report.findViewById(R.id.statusSP)).getSelectedItem()).statusname);
        select(report, R.id.statusSP, 2);
        select(report, R.id.fixcodeSP, 2);
        type(report, R.id.updatejobET, "Handle cracked");
        takePhoto(report, R.id.takepic);
        tap(report, R.id.secondButton);
        ok("Report Fault Success");
        nextStarted(report, DashBoard.class);

        // Item id 5 is the record of DDX0005, and its ticket must carry the single photo taken
        // above.
        JSONObject ticket = tickets("5").getJSONObject(0);
        assertEquals("High", ticket.getString("severity"));
        assertEquals("Faulty", ticket.getString("statusname"));
        assertEquals(1, ticket.getJSONArray("photo_details").length());

        CurrentFaultActivity faults = currentFaults(dashBoard);
        // DDX0005 joins the two seeded faults at the end of the list, so it is row 2 when tapped
        // next.
        assertEquals("[DDX0002, DDX0004, DDX0005]", listed(faults).toString());
        tapRow(faults, 2);
        assertEquals("High", text(faults, R.id.severityTV));
        assertTrue(text(faults, R.id.jobnotesET).contains("Notes : Handle cracked"));
        assertEquals(1, ((ViewGroup) faults.findViewById(R.id.imageContainer)).getChildCount());
    }

    @Test
    public void fixedFaultLeavesTheListAndTheBadgeDrops() throws Exception {
        DashBoard dashBoard = login("admin");
        // The badge starts at 3 with the seeded data and must read 2 once DDX0002 is fixed.
        assertEquals("3", badge(dashBoard, "Current Faults"));
        // The scanner intent is kept so that a result for it can later be handed back to the
        // dashboard.
        Intent scanning = tap(dashBoard, "Fix/Update Fault", Scanner.class);
        Scanner scanner = start(Scanner.class, scanning);
        scan(scanner, "DDX0002");
        FixitemActivity fix = start(FixitemActivity.class, nextStarted(scanner, FixitemActivity.class));
        settled();
        // These values come from the seeded ticket of DDX0002.
        assertEquals("2024-03-04 09:15:00", text(fix, R.id.faultdateTV));
        assertEquals("Ann Admin", text(fix, R.id.loggedTV));
        assertTrue(text(fix, R.id.jobnotesET).contains("Reason Code : Waiting For Parts"));
        openPhoto(fix);
        select(fix, R.id.fixcodeSP, 2);
        type(fix, R.id.updatejobET, "New cable fitted");
        tap(fix, R.id.secondButton);
        ok("Fix Fault Success");
        nextStarted(fix, DashBoard.class);

        // A non-empty fix_date marks the ticket as fixed, unlike the update test, where it stays
        // empty.
        JSONObject ticket = tickets("2").getJSONObject(0);
        assertEquals("Replaced parts", ticket.getString("fix_code"));
        assertTrue(!ticket.getString("fix_date").isEmpty());
        // Handing the dashboard a cancelled result for the original scanner intent imitates coming
        // back to it; the badge is then polled, since its count arrives with a server reply.
        shadowOf(dashBoard).receiveResult(scanning, Activity.RESULT_CANCELED, null);
        waitFor("badge", () -> badge(dashBoard, "Current Faults").equals("2"));
        assertEquals("[DDX0004]", listed(currentFaults(dashBoard)).toString());
    }

    @Test
    public void savingAFaultThatDidNotLoadShowsAnAlert() {
        Scanner scanner = start(Scanner.class, tap(login("admin"), "Fix/Update Fault", Scanner.class));
        scan(scanner, "DDX0002");
        // The intent is captured before the stored password changes and the activity is started
        // after, so only the fault load meets the refused login.
        Intent fixing = nextStarted(scanner, FixitemActivity.class);
        // the server now refuses this login, so the fault does not load
        RuntimeEnvironment.getApplication().getSharedPreferences("IWAUTIL", Context.MODE_PRIVATE).edit()
                .putString("password", "changed").commit();
        FixitemActivity fix = start(FixitemActivity.class, fixing);
        // The 401 reply is shown as an alert; saving then finds no loaded fault and gives No
        // Result Found.
        ok("401");
        tap(fix, R.id.secondButton);
        ok("No Result Found !");
    }

    @Test
    public void itemScannedForCurrentFaultsOpensItsFault() {
        DashBoard dashBoard = login("admin");
        // The scanner is started with the searchtype extra directly rather than from a tile, so
        // scanning DDX0002 routes to the fix screen of its fault.
        Scanner scanner = start(Scanner.class, new Intent(dashBoard, Scanner.class).putExtra("searchtype", "Current Faults"));
        scan(scanner, "DDX0002");
        FixitemActivity fix = start(FixitemActivity.class, nextStarted(scanner, FixitemActivity.class));
        settled();
        assertEquals("2024-03-04 09:15:00", text(fix, R.id.faultdateTV));
    }

    @Test
    public void faultRowShowsDetailsItsFormSavesAnUpdateAndTheNextRowShowsDetailsAgain() throws Exception {
        DashBoard dashBoard = login("admin");
        CurrentFaultActivity faults = currentFaults(dashBoard);
        // Row 0 is DDX0002, whose ticket is item id 2 on the server.
        tapRow(faults, 0);
        assertEquals(View.VISIBLE, faults.findViewById(R.id.faultdetailLL).getVisibility());
        assertEquals("High", text(faults, R.id.severityTV));
        openPhoto(faults);
        // On this screen the second button first shows the update form; the later tap on the same
        // button saves it.
        tap(faults, R.id.secondButton);
        assertEquals(View.VISIBLE, faults.findViewById(R.id.fixupdateLL).getVisibility());
        // Action position 1 keeps the fault open: fix_date stays empty and reason_code becomes
        // Need More Time.
        select(faults, R.id.actionSp, 1);
        select(faults, R.id.fixcodeSP, 2);
        type(faults, R.id.updatejobET, "Parts due Friday");
        tap(faults, R.id.secondButton);
        ok("Update Fault Success");
        nextStarted(faults, DashBoard.class);

        JSONObject ticket = tickets("2").getJSONObject(0);
        assertEquals("", ticket.getString("fix_date"));
        JSONArray notes = ticket.getJSONArray("notesData");
        // Notes are appended to the ticket, so the new note is the last element of notesData.
        assertEquals("Parts due Friday", notes.getJSONObject(notes.length() - 1).getString("jobnote"));
        assertEquals("Need More Time", ticket.getString("reason_code"));

        faults = currentFaults(dashBoard);
        // On the new screen, tapping another row shows its details with the update form hidden
        // again.
        tapRow(faults, 1);
        assertEquals(View.VISIBLE, faults.findViewById(R.id.faultdetailLL).getVisibility());
        assertEquals(View.GONE, faults.findViewById(R.id.fixupdateLL).getVisibility());
    }

    @Test
    public void missingFaultsAreListedApartInTheListAndInTheSearch() {
        CurrentFaultActivity faults = currentFaults(login("admin"));
        assertEquals("[DDX0002, DDX0004]", listed(faults).toString());
        // The second button switches the list to missing assets and retitles the strip; the first
        // switches back to faults and reloads, hence settled.
        tap(faults, R.id.secondButton);
        assertEquals("[DDX0003]", listed(faults).toString());
        assertEquals("Current Missing Assets", text(faults, R.id.titleStrip));
        tap(faults, R.id.firstButton);
        settled();
        assertEquals("[DDX0002, DDX0004]", listed(faults).toString());

        // The third button opens the location search and its next press runs it; location position
        // 2 leaves DDX0004 among the faults, and DDX0003 stays in the missing list.
        tap(faults, R.id.thirdButton);
        select(faults, R.id.selectLocation, 2);
        tap(faults, R.id.thirdButton);
        settled();
        assertEquals("[DDX0004]", listed(faults).toString());
        tap(faults, R.id.secondButton);
        assertEquals("[DDX0003]", listed(faults).toString());
    }
}
