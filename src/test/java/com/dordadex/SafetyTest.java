/*
 * Tests safety checks, the list of checks due and the electrical test. Due items are listed by
 * SearchContainer through a fragment, and the helpers read and click its rows by building each row
 * view from the adapter; a picked row or a scan starts ComplianceActivity with that item's tasks.
 * After a submission the tests query the server's due list and compliance history and watch the
 * dashboard badge fall. The electrical test cases check the stored pattest_status and date, and
 * that the result list's row takes the new status when the test screen returns.
 */
package com.dordadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordadex.DashBoard.DashBoard;
import com.dordadex.Scanner.Scanner;
import com.dordadex.Scanner.SearchContainer;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.compliance.ComplianceActivity;
import com.dordadex.network.NetworkListeners;
import com.dordadex.pattest.PatTestActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Safety Check, Safety Checks Due and Electrical Test. */
public class SafetyTest extends AppTest {
    /** The texts of the rows of the result list. */
    private static List<String> rows(Activity activity) {
        // Each row is built through getView with no recycled view, so rows are read even when the
        // ListView has not laid them out; rows that are not TextViews are skipped and texts are
        // trimmed.
        ListView list = (ListView) activity.findViewById(R.id.listView);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row instanceof TextView) {
                texts.add(((TextView) row).getText().toString().trim());
            }
        }
        return texts;
    }

    /** Taps the row, handing the listener the row's view. */
    private static void pickRow(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // The position also serves as the id argument, and idling runs what the click posts, such
        // as starting the next activity.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps Pass, Fail or N/A of that task of the safety check. */
    private static void answer(ComplianceActivity check, int task, int button) {
        ((ViewGroup) check.findViewById(R.id.tasksLL)).getChildAt(task).findViewById(button).performClick();
    }

    /** Barcodes of the items the server lists as having checks due. */
    private List<String> dueOnServer() throws Exception {
        // Each element nests the item under its own item_details key, so the barcode is read two
        // levels down.
        JSONArray due = new JSONObject(ask("complianceChecksdue"))
                .getJSONArray("item_details");
        List<String> barcodes = new ArrayList<>();
        for (int i = 0; i < due.length(); i++) {
            barcodes.add(due.getJSONObject(i).getJSONObject("item_details").getString("barcode"));
        }
        return barcodes;
    }

    /**
     * Item id 1 is DDX0001 and id 2 is DDX0002 in these tests.
     */
    private JSONArray complianceHistory(String itemId) throws Exception {
        return new JSONObject(ask("itemHistory/" + itemId)).getJSONArray("arrItemComplianceHistory");
    }

    @Test
    public void submittedCheckLeavesTheDueListAndTheBadgeDrops() throws Exception {
        DashBoard dashBoard = login("admin");
        // Two checks are due at the start, DDX0001 and DDX0002.
        assertEquals("2", badge(dashBoard, "Safety Checks Due"));
        Intent dueIntent = tap(dashBoard, "Safety Checks Due", SearchContainer.class);
        SearchContainer due = start(SearchContainer.class, dueIntent);
        settled();
        assertEquals(Arrays.asList("DDX0001 : Drill Bosch GSB 18V-55 Workshop", "DDX0002 : Angle Grinder Makita GA4530 Workshop"),
                rows(due));
        // Tapping locationtxt switches the list between two rows and three, and a second tap
        // restores the two, so the row picked next is DDX0001.
        due.findViewById(R.id.locationtxt).performClick();
        assertEquals(3, rows(due).size());
        due.findViewById(R.id.locationtxt).performClick();
        assertEquals(2, rows(due).size());

        pickRow(due, 0);
        ComplianceActivity check = start(ComplianceActivity.class, nextStarted(due, ComplianceActivity.class));
        assertEquals("Safety Check", text(check, R.id.titleStrip));
        // DDX0001's check has three tasks and each is answered Pass before the notes and signature
        // are added.
        assertEquals(3, ((ViewGroup) check.findViewById(R.id.tasksLL)).getChildCount());
        for (int task = 0; task < 3; task++) {
            answer(check, task, R.id.passTV);
        }
        type(check, R.id.notesET, "All fine");
        sign(check);
        check.findViewById(R.id.secondButton).performClick();
        ok("Safety Check Submitted!");
        nextStarted(check, DashBoard.class);

        // Only DDX0001 leaves the server's due list, leaving DDX0002 and DDX0006.
        assertEquals(Arrays.asList("DDX0002", "DDX0006"), dueOnServer());
        // The new submission is element 1 of the history, with result 1 for a pass and the
        // signature stored as a png file.
        JSONObject done = complianceHistory("1").getJSONObject(1);
        assertEquals("1", done.getString("result"));
        assertEquals("All fine", done.getString("test_notes"));
        assertTrue(done.getString("signature").endsWith(".png"));
        // A cancelled result for the due intent followed by a resume brings the dashboard back to
        // the front; the badge is then polled until it reads 1.
        shadowOf(dashBoard).receiveResult(dueIntent, Activity.RESULT_CANCELED, null);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(dashBoard);
        waitFor("badge 1", () -> badge(dashBoard, "Safety Checks Due").equals("1"));
        settled();
        SearchContainer again = start(SearchContainer.class, tap(dashBoard, "Safety Checks Due", SearchContainer.class));
        settled();
        assertEquals(Arrays.asList("DDX0002 : Angle Grinder Makita GA4530 Workshop"), rows(again));
    }

    @Test
    public void dueChecksSearchedByLocationShowTheManufacturerName() {
        DashBoard dashBoard = login("admin");
        SearchContainer due = start(SearchContainer.class, tap(dashBoard, "Safety Checks Due", SearchContainer.class));
        settled();
        // The second button opens the location search and the third runs it with Yard selected.
        due.findViewById(R.id.secondButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        choose(due, R.id.selectLocation, "Yard");
        due.findViewById(R.id.thirdButton).performClick();
        settled();
        // findViewById can return null until the results are shown, so the wait tests for the list
        // before reading its rows.
        waitFor("results", () -> due.findViewById(R.id.listView) != null && !rows(due).isEmpty());
        assertEquals(Arrays.asList("DDX0006 : Safety Gloves Bosch Cut level 5 Yard"), rows(due));
        pickRow(due, 0);
        Intent check = nextStarted(due, ComplianceActivity.class);
        // The started intent carries the item's checks as a string extra that names its PPE task.
        assertTrue(check.getStringExtra("checks").contains("PPE check"));
    }

    @Test
    public void dueItemWithoutAManufacturerNameShowsNA() throws Exception {
        SearchContainer due = start(SearchContainer.class, tap(login("admin"), "Safety Checks Due", SearchContainer.class));
        settled();
        // The reply is fetched from the server and the second item's manufacturer_name removed
        // before it reaches the fragment's success callback.
        JSONObject reply = new JSONObject(ask("complianceChecksdue"));
        reply.getJSONArray("item_details").getJSONObject(1).getJSONObject("item_details").remove("manufacturer_name");
        // the list's reply, as a server sends it when the second item has no manufacturer
        ((NetworkListeners) due.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer))
                .onResultSuccess(reply.toString(), 0);
        // Only the missing field changes: N/A takes the manufacturer's place and the rest of the
        // row stays as before.
        assertEquals(Arrays.asList("DDX0001 : Drill Bosch GSB 18V-55 Workshop", "DDX0002 : Angle Grinder N/A GA4530 Workshop"),
                rows(due));
    }

    @Test
    public void itemScannedForChecksDueOpensItsSafetyCheck() {
        DashBoard dashBoard = login("admin");
        Scanner scanner = start(Scanner.class, new Intent(dashBoard, Scanner.class).putExtra("searchtype", "Safety Checks Due"));
        scan(scanner, "DDX0002");
        ComplianceActivity check = start(ComplianceActivity.class, nextStarted(scanner, ComplianceActivity.class));
        settled();
        assertEquals("Safety Check", text(check, R.id.titleStrip));
        // DDX0002's check has two tasks.
        assertEquals(2, ((ViewGroup) check.findViewById(R.id.tasksLL)).getChildCount());
    }

    @Test
    public void failedTaskNeedsItsNote() throws Exception {
        DashBoard dashBoard = login("admin");
        Scanner scanner = start(Scanner.class, tap(dashBoard, "Safety Check", Scanner.class));
        scan(scanner, "DDX0002");
        ComplianceActivity check = start(ComplianceActivity.class, nextStarted(scanner, ComplianceActivity.class));
        settled();
        answer(check, 0, R.id.failTV);
        answer(check, 1, R.id.passTV);
        check.findViewById(R.id.secondButton).performClick();
        // A failed task without a note is refused before anything is sent, so item 2's compliance
        // history stays empty.
        ok("Please enter reason for failure");
        assertEquals(0, complianceHistory("2").length());

        EditText note = (EditText) ((ViewGroup) check.findViewById(R.id.tasksLL)).getChildAt(0).findViewById(R.id.noteET);
        note.requestFocus();
        note.setText("Guard cracked");
        check.findViewById(R.id.secondButton).performClick();
        ok("Safety Check Submitted!");
        JSONObject done = complianceHistory("2").getJSONObject(0);
        // With one task failed the overall result is 0, and that task's own result is 0 as well.
        assertEquals("0", done.getString("result"));
        assertEquals("0", done.getJSONArray("tasks").getJSONObject(0).getString("result"));
    }

    @Test
    public void userWithoutChecksDueGetsTheDashboardAlert() throws Exception {
        // Posts a passing check for items 1 and 2 straight to the server, with test types 2 and 3,
        // so the admin has no checks due when the dashboard loads.
        for (String[] check : new String[][] {{"1", "2"}, {"2", "3"}}) {
            ask("compliancechecks/" + check[0], "mode", "submit", "test_type", check[1], "task_data", "[]", "result", "1");
        }
        DashBoard dashBoard = login("admin");
        tile(dashBoard.getWindow().getDecorView(), "Safety Checks Due").performClick();
        alert("Manager of Checks you have No Safety Checks Due");
        assertNull(shadowOf(dashBoard).getNextStartedActivity());
    }

    @Test
    public void electricalTestResultIsStored() throws Exception {
        DashBoard dashBoard = login("admin");
        Scanner scanner = start(Scanner.class, tap(dashBoard, "Electrical Test", Scanner.class));
        scan(scanner, "DDX0003");
        PatTestActivity test = start(PatTestActivity.class, nextStarted(scanner, PatTestActivity.class));
        assertEquals("Electrical Test", text(test, R.id.titleStrip));
        choose(test, R.id.patstatus, "Pass");
        test.findViewById(R.id.secondButton).performClick();
        ok("Electrical test saved");
        JSONObject item = item("DDX0003");
        // Pass is stored as 1, and the date as today in dd/MM/yyyy form.
        assertEquals("1", item.getString("pattest_status"));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), item.getString("pattest_date"));
    }

    @Test
    public void electricalTestFromTheResultListUpdatesTheRow() {
        DashBoard dashBoard = login("admin");
        Scanner scanner = start(Scanner.class, tap(dashBoard, "Electrical Test", Scanner.class));
        // The third button opens the search screen in place of scanning.
        scanner.findViewById(R.id.thirdButton).performClick();
        SearchContainer search = start(SearchContainer.class, nextStarted(scanner, SearchContainer.class));
        type(search, R.id.qrcodeET, "DDX0008");
        search.findViewById(R.id.thirdButton).performClick();
        settled();
        // Waits until the search for DDX0008 shows exactly one row before picking it.
        waitFor("results", () -> search.findViewById(R.id.listView) != null && rows(search).size() == 1);
        settled();
        pickRow(search, 0);
        Intent started = nextStarted(search, PatTestActivity.class);
        PatTestActivity test = start(PatTestActivity.class, started);
        choose(test, R.id.patstatus, "Fail");
        test.findViewById(R.id.secondButton).performClick();
        ok("Electrical test saved");
        // The test screen finishes after saving; its result code and intent are handed back to the
        // search, whose row then shows status 0 for Fail.
        assertTrue(test.isFinishing());
        shadowOf(search).receiveResult(started, shadowOf(test).getResultCode(), shadowOf(test).getResultIntent());
        ListView list = (ListView) search.findViewById(R.id.listView);
        assertEquals("0", ((SearchItemCollection) list.getAdapter().getItem(0)).pattest_status);
    }
}
