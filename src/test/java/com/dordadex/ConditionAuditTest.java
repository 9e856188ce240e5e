/*
 * Drives the Condition Check, Condition By Location and Audit Location screens end to end against
 * the stub server, then checks the result by asking the server's API directly. Each test logs in
 * as admin and reaches a screen, either by scanning a code on the Scanner or through the scanner's
 * Search. It then marks, scans, types or sets conditions as a user would and submits. The
 * assertions read item fields, condition history or the location's last audit from the server. The
 * private helpers build on AppTest's waiting helpers, and each one ends once the main looper is
 * idle, so the next step sees the screen's updated state.
 */
package com.dordadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordadex.AuditLocation.AuditLocationActivity;
import com.dordadex.AuditLocation.ShowImage;
import com.dordadex.CheckCondition.CheckConditionActivity;
import com.dordadex.DashBoard.DashBoard;
import com.dordadex.LocationCondition.LocationConditionActitvity;
import com.dordadex.Scanner.Scanner;
import com.dordadex.Scanner.SearchContainer;
import com.dordadex.itemlookupparam.collection.Locations;
import com.dordadex.itemlookupparam.collection.NewConditions;
import com.dordadex.network.NetworkListeners;
import com.google.zxing.client.android.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Condition Check, Condition By Location and Audit Location. */
public class ConditionAuditTest extends AppTest {

    /** Scans the code, once the screen takes codes. */
    private static void scanCode(CaptureActivity scanner, String code) {
        // The check comes before the scan, so a code handed to a screen that has stopped decoding
        // fails here and not in a later, unrelated assertion.
        assertTrue("takes codes", scanner.isDecoding());
        scan(scanner, code);
    }

    /** Logs in, taps the tile, scans the code and opens the screen it leads to. */
    private <T extends Activity> T scanned(String tileName, String code, Class<T> screen) {
        // tap fails unless the dashboard tile starts Scanner. start then builds that activity from
        // the intent, because Robolectric records started activities but does not create them.
        Scanner scanner = start(Scanner.class, tap(login("admin"), tileName, Scanner.class));
        scanCode(scanner, code);
        // nextStarted fails if the scan leads to another class. settled then waits for the
        // screen's progress dialog to close before any view is read.
        T opened = start(screen, nextStarted(scanner, screen));
        settled();
        return opened;
    }

    /** Logs in, taps the tile and opens the scanner's Search. */
    private SearchContainer searched(String tileName) {
        Scanner scanner = start(Scanner.class, tap(login("admin"), tileName, Scanner.class));
        // On the Scanner, thirdButton is the control that leads to SearchContainer, as the next
        // line's expected class enforces.
        scanner.findViewById(R.id.thirdButton).performClick();
        SearchContainer search = start(SearchContainer.class, nextStarted(scanner, SearchContainer.class));
        settled();
        return search;
    }

    /** The last audit of the location (date present/missing), as the next lookup of it returns it. */
    private String lastAudit(String locationBarcode) throws Exception {
        // Only the first entry of arrItems is read. A date d with 3 present and 1 missing gives "d
        // 3/1", which the tests compare with today() + " 3/1".
        JSONObject first = new JSONObject(ask("location", "item_barcode", locationBarcode, "search", "true"))
                .getJSONObject("arrLocation").getJSONArray("arrItems").getJSONObject(0);
        return first.getString("lastlocationauditdate") + " " + first.getString("lastauditpresentitemcount")
                + "/" + first.getString("lastauditmissingitemcount");
    }

    private static String today() {
        // The day/month/year pattern is the form the tests expect to find in
        // lastlocationauditdate.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    private static void submit(Activity screen) {
        // ok waits for an alert containing the text and presses its positive button, so the test
        // fails if submitting does not confirm.
        screen.findViewById(R.id.thirdButton).performClick();
        ok("Audit Data Submitted!");
    }

    /** Scan Asset, Enter Manually: types the code after the prefix. */
    private static void enterCode(Activity screen, String typed) {
        screen.findViewById(R.id.secondButton).performClick();
        // secondButton opens a list of choices, and row 0 is manual entry.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        // The latest alert is fetched again, because after the click it is the entry dialog with
        // the text field and no longer the list of choices.
        AlertDialog entry = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(entry).getView()).setText(typed);
        entry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the full-screen photo, which shows the image rather than "No Photo Found..!". */
    private static void showsPhoto(Intent intent) {
        ShowImage photo = start(ShowImage.class, intent);
        // When a photo is shown, the first child of the content view is an ImageView. Otherwise
        // the assertion fails.
        assertTrue(((ViewGroup) photo.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);
    }

    /** Scan Asset, Scan Asset ID Code: the scanner hands the code back. */
    private static void scanAsset(Activity screen, String code) {
        screen.findViewById(R.id.secondButton).performClick();
        // Row 1 of the same choice list starts the Scanner for a result, not with a plain start.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        Scanner scanner = start(Scanner.class, request.intent);
        scanCode(scanner, code);
        // Robolectric does not pass results between activities, so the scanner's result code and
        // intent are fed back to the screen by hand.
        assertTrue(scanner.isFinishing());
        shadowOf(screen).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void conditionCheckSendsConditionNotesAndPhoto() throws Exception {
        CheckConditionActivity check = scanned("Condition Check", "DDX0001", CheckConditionActivity.class);
        assertTrue(text(check, R.id.titleTV2).startsWith("DDX0001"));
        Spinner condition = (Spinner) check.findViewById(R.id.conditionSP);
        // The preselected condition must be the item's stored one. Row 0 is the condition that the
        // server later reports as "1 Poor".
        assertEquals("3 Good", ((NewConditions) condition.getSelectedItem()).name);
        condition.setSelection(0);
        type(check, R.id.notesET, "Cracked casing");
        takePhoto(check, R.id.takepic);
        ((ViewGroup) check.findViewById(R.id.imageContainer)).getChildAt(0).performClick();
        showsPhoto(nextStarted(check, ShowImage.class));
        // secondButton sends condition, notes and photo. After the confirmation, the screen
        // returns to the dashboard.
        check.findViewById(R.id.secondButton).performClick();
        ok("Condition updated");
        nextStarted(check, DashBoard.class);

        assertEquals("1 Poor", item("DDX0001").getString("itemconditionname"));
        // The last entry of item 1's condition history must be the change just sent, with notes
        // and an uploaded photo path.
        JSONArray history = new JSONObject(ask("itemHistory/1")).getJSONArray("conditionhistory");
        JSONObject last = history.getJSONObject(history.length() - 1);
        assertEquals("1 Poor", last.getString("condition"));
        assertEquals("Cracked casing", last.getString("notes"));
        assertTrue(last.getString("path").startsWith("uploads/"));
    }

    @Test
    public void conditionByLocationSendsAuditWithConditions() throws Exception {
        LocationConditionActitvity audit = scanned("Condition By Location", "LOC-010", LocationConditionActitvity.class);
        assertEquals("Workshop", text(audit, R.id.locname));
        // The previous audit found all three listed items present.
        assertEquals("Present 3 Missing 0", text(audit, R.id.previousauditresult));
        ListView list = (ListView) audit.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());

        // Row 0 is marked and row 1's condition is set below. The audit then records 2 present and
        // 1 missing, and DDX0008 ends up Missing.
        tapRow(audit, 0);
        TextView conditionOfRow1 = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.conditionTV);
        conditionOfRow1.performClick();
        // Row 5 of the condition picker is the one shown and stored as "Unserviceable".
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 5, 5);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0's view is passed as the convertView for row 1. The adapter must therefore rebind
        // row 1's chosen condition into the recycled view and not keep row 0's text.
        TextView reused = (TextView) list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list)
                .findViewById(R.id.conditionTV);
        assertEquals("Unserviceable", reused.getText().toString());
        submit(audit);
        assertTrue(audit.isFinishing());

        assertEquals(today() + " 2/1", lastAudit("LOC-010"));
        // DDX0001 keeps its earlier condition, while DDX0002 takes the one chosen on the screen.
        assertEquals("3 Good", item("DDX0001").getString("itemconditionname"));
        assertEquals("Unserviceable", item("DDX0002").getString("itemconditionname"));
        assertEquals("Missing", item("DDX0008").getString("itemstatusname"));
    }

    @Test
    public void auditLocationMarksScansAddsAndSubmits() throws Exception {
        AuditLocationActivity audit = scanned("Audit Location", "LOC-011", AuditLocationActivity.class);
        assertEquals("Store Room", text(audit, R.id.locname));
        ListView list = (ListView) audit.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());

        // The camera icon of row 0 opens that item's photo, which is passed as image bytes that
        // must decode to 16 px wide.
        list.getAdapter().getView(0, null, list).findViewById(R.id.cameraIV).performClick();
        Intent photo = nextStarted(audit, ShowImage.class);
        byte[] png = photo.getByteArrayExtra("image");
        assertEquals(16, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
        showsPhoto(photo);
        // The test waits for the audit screen's progress dialog to clear after the photo screen
        // before marking rows.
        settled();

        tapRow(audit, 0);
        // secondButton switches the audit screen itself to scanning; scanCode treats the screen as
        // a CaptureActivity.
        audit.findViewById(R.id.secondButton).performClick();
        scanCode(audit, "DDX0004");
        scanCode(audit, "DDX0001");
        settled();
        // One of the scanned codes adds a row and the other matches a listed item, so three rows
        // become four.
        assertEquals("4 Results Found", text(audit, R.id.item));
        submit(audit);
        assertTrue(audit.isFinishing());

        // Row 0 and the two scans make 3 present, and the remaining row is missing. DDX0009 must
        // be stored as Missing.
        assertEquals(today() + " 3/1", lastAudit("LOC-011"));
        assertEquals("Store Room", item("DDX0001").getString("locationname"));
        assertEquals("Missing", item("DDX0009").getString("itemstatusname"));
    }

    @Test
    public void tapsToggleScansMarkOrAddAndUnknownCodesAreRefused() throws Exception {
        SearchContainer search = searched("Audit Location");
        Spinner location = (Spinner) search.findViewById(R.id.selectLocation);
        for (int i = 0; i < location.getCount(); i++) {
            // The location is picked by its barcode and not its position, so the spinner's order
            // does not matter.
            if (((Locations) location.getItemAtPosition(i)).locationsBarcode.equals("LOC-011")) {
                location.setSelection(i);
            }
        }
        search.findViewById(R.id.thirdButton).performClick();
        AuditLocationActivity audit = start(AuditLocationActivity.class, nextStarted(search, AuditLocationActivity.class));
        settled();
        // Tapping the same row twice leaves it as it began, since taps toggle the mark.
        tapRow(audit, 0);
        tapRow(audit, 0);
        tapRow(audit, 1);
        audit.findViewById(R.id.secondButton).performClick();
        scanCode(audit, "DDX0004");
        scanCode(audit, "DDX0001");
        settled();
        // A repeated scan does not add a row, and an unknown code brings the "No result found!"
        // alert. After that alert the screen decodes again.
        scanCode(audit, "DDX0001");
        scanCode(audit, "DDX9999");
        ok("No result found!");
        assertTrue(audit.isDecoding());
        assertEquals("4 Results Found", text(audit, R.id.item));
        submit(audit);
        // Two of the four rows end up present.
        assertEquals(today() + " 2/2", lastAudit("LOC-011"));

        search = searched("Condition By Location");
        // The location is typed as a code instead of chosen in the spinner.
        type(search, R.id.qrcodeET, "LOC-020");
        search.findViewById(R.id.thirdButton).performClick();
        LocationConditionActitvity byLocation = start(LocationConditionActitvity.class,
                nextStarted(search, LocationConditionActitvity.class));
        // The code typed after the prefix marks one item. DDX0003 is refused because it is not at
        // this location, so the audit records 1 present and 3 missing.
        enterCode(byLocation, "0005");
        scanAsset(byLocation, "DDX0003");
        ok("Item not found in this location");
        submit(byLocation);
        assertEquals(today() + " 1/3", lastAudit("LOC-020"));
    }

    @Test
    public void auditSearchOpensItemsThatComeWithoutCustomFields() throws Exception {
        SearchContainer search = searched("Audit Location");
        // The lookup reply for location id 11 is fetched directly from the server. Then
        // custom_field is removed from each result; JSONObject.remove on an absent key does
        // nothing.
        JSONObject reply = new JSONObject(ask("itemLookup", "location_id", "11"));
        JSONArray found = reply.getJSONArray("arrAuditResults");
        for (int i = 0; i < found.length(); i++) {
            found.getJSONObject(i).remove("custom_field");
        }
        // the search's reply, as a server sends it for items without custom fields
        ((NetworkListeners) search.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer))
                .onResultSuccess(reply.toString(), 0);
        AuditLocationActivity audit = start(AuditLocationActivity.class, nextStarted(search, AuditLocationActivity.class));
        // All three results open despite the removed custom_field.
        assertEquals("3 Results Found", text(audit, R.id.item));
    }
}
