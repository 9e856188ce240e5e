/*
 * Exercises the three service flows against the test server and checks both the screens and,
 * through ask(), what the server stored. A report starts by scanning an asset, picking a service
 * from its list, filling the question form and submitting it. Service Due completes a due row in
 * place. Service History shows a record's answers and photos read-only. The failure tests stop the
 * server at a chosen step and expect an alert and no lingering progress dialog. The private
 * helpers find form rows and list rows by their visible text, using dump() to flatten a view
 * tree's text.
 */
package com.dordadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordadex.AuditLocation.ShowImage;
import com.dordadex.DashBoard.DashBoard;
import com.dordadex.Scanner.Scanner;
import com.dordadex.Scanner.SearchContainer;
import com.dordadex.service_due.ServiceDueActivity;
import com.dordadex.service_history.ServiceHistoryActivity;
import com.dordadex.service_report.ServiceReportActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Service Report, Service Due and Service History. */
public class ServiceTest extends AppTest {

    @Test
    public void scannedAssetsOverdueServiceIsReportedWithPhotoAndSignature() throws Exception {
        ServiceReportActivity report = openAnnualService();
        ViewGroup form = (ViewGroup) report.findViewById(R.id.containerLL);
        // Marks this pass/fail question as passed; a fail would also need a note before
        // submitting.
        row(form, "Chuck runs true").findViewById(R.id.passTV).performClick();
        type((EditText) row(form, "Charger output").findViewById(R.id.unitET), "239");
        ((Spinner) row(form, "Brush wear").findViewById(R.id.fifthSP)).setSelection(2);
        type((EditText) row(form, "Engineer comments").findViewById(R.id.typesixET), "Serviced and tested");
        ((Spinner) form.findViewById(R.id.actionSP)).setSelection(1);
        type((EditText) form.findViewById(R.id.actionnoteET), "Brushes replaced");

        // One photo and one signature are attached, so the record holds exactly one entry in each
        // array.
        takePhoto(report, R.id.takepic);
        sign(report);

        // Toggling the manager button is stored as manservice_check "1".
        form.findViewById(R.id.managerTB).performClick();
        report.findViewById(R.id.secondButton).performClick();
        ok("Service check completed");
        // A completed report returns to the dashboard.
        nextStarted(report, DashBoard.class);

        // The submission just made is the item's newest history record.
        JSONObject done = lastRecord("DDX0001");
        assertEquals("Annual service", done.getString("service_name"));
        assertEquals("Brushes replaced", done.getString("actionnote"));
        assertEquals("2", done.getString("recservice"));
        assertEquals("1", done.getString("manservice_check"));
        assertEquals(1, done.getJSONArray("service_photoarr").length());
        assertEquals(1, done.getJSONArray("service_signaturearr").length());
        assertEquals("239", answer(done, "Charger output").getString("dueansfield"));
        assertEquals("Replace", answer(done, "Brush wear").getString("dueansfield"));
        assertEquals("Serviced and tested", answer(done, "Engineer comments").getString("dueansfield"));
        // Once completed, the Annual service must drop out of the asset's overdue services in the
        // log check.
        String overdue = new JSONObject(ask("service_Logcheck", "mode", "search", "barcode_id", "DDX0001"))
                .getJSONObject("log_check").getJSONArray("service_overdue").toString();
        assertFalse(overdue, overdue.contains("Annual service"));
    }

    @Test
    public void serviceDueRowIsCompletedAndLeavesTheDueListForTheHistory() throws Exception {
        DashBoard dashBoard = login("admin");
        ServiceDueActivity due = start(ServiceDueActivity.class, tap(dashBoard, "Service Due", ServiceDueActivity.class));
        settled();
        // The dashboard badge and the due list must agree; both sides are compared as strings.
        assertEquals(badge(dashBoard, "Service Due"), "" + ((AdapterView<?>) due.findViewById(R.id.listView)).getCount());
        tapRow((AdapterView<?>) due.findViewById(R.id.listView), "Battery health check");
        settled();
        ViewGroup form = (ViewGroup) due.findViewById(R.id.containerLL);
        ((Spinner) row(form, "Battery wear level").findViewById(R.id.fifthSP)).setSelection(2);
        type((EditText) row(form, "Charging current").findViewById(R.id.unitET), "2.5");
        due.findViewById(R.id.secondButton).performClick();
        ok("Service check completed");
        nextStarted(due, DashBoard.class);

        // The due list for user 1 is read again from the server to show that the completed row has
        // left it.
        String rows = new JSONObject(ask("service_Due", "logged_userid", "1", "loggeduserdue", "0"))
                .getJSONArray("service_due").toString();
        assertFalse(rows, rows.contains("Battery health check"));
        JSONObject done = lastRecord("DDX0005");
        assertEquals("Battery health check", done.getString("service_name"));
        assertEquals("Over 50%", answer(done, "Battery wear level").getString("dueansfield"));
        assertEquals("2.5", answer(done, "Charging current").getString("dueansfield"));
        assertEquals("2", answer(done, "Charging current").getString("dueansfieldunit"));
    }

    @Test
    public void scannedAssetsHistoryShowsARecordsAnswersAndPhotos() {
        DashBoard dashBoard = login("admin");
        Scanner scanner = start(Scanner.class, tap(dashBoard, "Service History", Scanner.class));
        scan(scanner, "DDX0001");
        final ServiceHistoryActivity history = start(ServiceHistoryActivity.class,
                nextStarted(scanner, ServiceHistoryActivity.class));
        tapRow((AdapterView<?>) history.findViewById(R.id.historyLV), "Annual service");
        settled();
        final ViewGroup form = (ViewGroup) history.findViewById(R.id.containerLL);
        // Answers arrive only after the record is tapped, so the form is polled before its text is
        // read.
        waitFor("answers", new Callable<Boolean>() {
            public Boolean call() {
                return form.getChildCount() > 6;
            }
        });
        String shown = dump(form, "");
        // These texts are the answers the server holds for DDX0001's Annual service record,
        // including a note and a unit label.
        for (String answer : new String[] {"Slight wobble", "239", "Volts", "Replace", "Serviced and tested", "Brushes replaced"}) {
            assertTrue(answer + " in " + shown, shown.contains(answer));
        }
        // History answers are shown but cannot be edited.
        assertFalse(row(form, "Engineer comments").findViewById(R.id.typesixET).isEnabled());

        final ImageView photo = (ImageView) ((ViewGroup) form.findViewById(R.id.imageContainer)).getChildAt(0);
        // The image container holds two children, and its first child is the photo.
        assertEquals(2, ((ViewGroup) form.findViewById(R.id.imageContainer)).getChildCount());
        // The photo loads after the form is built, so the test waits for a bitmap before tapping
        // it.
        waitFor("photo", new Callable<Boolean>() {
            public Boolean call() {
                return photo.getDrawable() instanceof BitmapDrawable;
            }
        });
        photo.performClick();
        nextStarted(history, ShowImage.class);
    }

    @Test
    public void failedPassFailQuestionNeedsANoteAndNumbersAreRequired() throws Exception {
        ServiceReportActivity report = openAnnualService();
        ViewGroup form = (ViewGroup) report.findViewById(R.id.containerLL);
        View chuck = row(form, "Chuck runs true");
        // Failing a question makes its note field required.
        chuck.findViewById(R.id.failTV).performClick();
        report.findViewById(R.id.secondButton).performClick();
        ok("Please enter reason for failure");
        type((EditText) chuck.findViewById(R.id.noteET), "Wobbles");
        report.findViewById(R.id.secondButton).performClick();
        // With the note typed, the number fields left empty still block the submit.
        ok("Please enter all fields");
        // The item still has the same two history records, so neither rejected submit reached the
        // server.
        assertEquals("nothing sent", 2, new JSONObject(ask("service_History", "mode", "search",
                "barcode_id", "DDX0001")).getJSONArray("item_data").length());
    }

    @Test
    public void assetWithoutServicesGetsTheAlertAndTheScannerGoesOn() {
        DashBoard dashBoard = login("admin");
        final Scanner scanner = start(Scanner.class, tap(dashBoard, "Service Report", Scanner.class));
        // An asset without services gives an alert, and the scanner decodes again instead of
        // opening a list.
        scan(scanner, "DDX0002");
        ok("Service isn't available for this asset");
        waitFor("decoding", new Callable<Boolean>() {
            public Boolean call() {
                return scanner.isDecoding();
            }
        });
    }

    @Test
    public void serviceDueWithTheServerGoneSaysSoWithoutSpinningOrCrashing() {
        DashBoard dashBoard = login("admin");
        ServiceDueActivity due = start(ServiceDueActivity.class, tap(dashBoard, "Service Due", ServiceDueActivity.class));
        settled();
        // The due list loads first; only the requests after this line fail.
        server.stop();
        due.findViewById(R.id.secondButton).performClick();
        ok("Server Return Null Response");
        // After the failed request the progress dialog must be closed, not left spinning.
        assertFalse("still loading", loading());
        tapRow((AdapterView<?>) due.findViewById(R.id.listView), "Battery health check");
        ok("Server Return Null Response");
        due.findViewById(R.id.secondButton).performClick();
        // Since no questions ever loaded, submitting is refused with its own alert.
        ok("No questions found");
    }

    @Test
    public void reportWhoseQuestionsFailedToLoadIsNotSubmitted() {
        DashBoard dashBoard = login("admin");
        Scanner scanner = start(Scanner.class, tap(dashBoard, "Service Report", Scanner.class));
        scan(scanner, "DDX0001");
        SearchContainer list = start(SearchContainer.class, nextStarted(scanner, SearchContainer.class));
        tapRow((AdapterView<?>) list.findViewById(R.id.gridViewitem), "Annual service");
        // The intent is captured before the server stops, so the report's own question request is
        // the one that fails.
        Intent open = nextStarted(list, ServiceReportActivity.class);
        server.stop();
        ServiceReportActivity report = start(ServiceReportActivity.class, open);
        ok("Server Return Null Response");
        report.findViewById(R.id.secondButton).performClick();
        ok("No questions found");
    }

    @Test
    public void historyRecordWhoseAnswersFailToLoadStopsLoading() {
        DashBoard dashBoard = login("admin");
        Scanner scanner = start(Scanner.class, tap(dashBoard, "Service History", Scanner.class));
        scan(scanner, "DDX0001");
        ServiceHistoryActivity history = start(ServiceHistoryActivity.class,
                nextStarted(scanner, ServiceHistoryActivity.class));
        // The history list is already loaded, so only the record's answers request fails.
        server.stop();
        tapRow((AdapterView<?>) history.findViewById(R.id.historyLV), "Annual service");
        ok("Server Return Null Response");
        assertFalse("still loading", loading());
    }

    /** Scans DDX0001 for its services and opens the Annual service from its list. */
    private ServiceReportActivity openAnnualService() {
        DashBoard dashBoard = login("admin");
        Scanner scanner = start(Scanner.class, tap(dashBoard, "Service Report", Scanner.class));
        scan(scanner, "DDX0001");
        SearchContainer list = start(SearchContainer.class, nextStarted(scanner, SearchContainer.class));
        tapRow((AdapterView<?>) list.findViewById(R.id.gridViewitem), "Annual service");
        ServiceReportActivity report = start(ServiceReportActivity.class, nextStarted(list, ServiceReportActivity.class));
        // Lets the question form fill before the caller reads its rows.
        settled();
        return report;
    }

    /** Whether a progress dialog still shows. */
    private static boolean loading() {
        // Dismissed dialogs can still be listed, so only a ProgressDialog that is still showing
        // counts.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The server's last service history record of the item. */
    private JSONObject lastRecord(String barcode) throws Exception {
        // Records are taken in server order, and the last one is treated as the newest; an empty
        // array makes getJSONObject(-1) throw a JSONException.
        JSONArray records = new JSONObject(ask("service_History", "mode", "search", "barcode_id", barcode))
                .getJSONArray("item_data");
        return records.getJSONObject(records.length() - 1);
    }

    /** The server's stored answer of the record to that question. */
    private JSONObject answer(JSONObject record, String question) throws Exception {
        // The record's historyid keys the request for its answers.
        JSONArray answers = new JSONObject(ask("service_HistoryQuestion", "historyid", record.getString("historyid")))
                .getJSONArray("question_details");
        for (int i = 0; i < answers.length(); i++) {
            // Questions match on their exact text, and the first match wins; a missing one fails
            // with the whole answer list in the message.
            if (answers.getJSONObject(i).getString("ques_text").equals(question)) {
                return answers.getJSONObject(i);
            }
        }
        throw new AssertionError("no answer to " + question + " in " + answers);
    }

    /** The form row of that question. */
    private static View row(ViewGroup form, String question) {
        for (int i = 0; i < form.getChildCount(); i++) {
            // The match is a substring test on each direct child's text, so the first row whose
            // text contains the question is returned.
            if (dump(form.getChildAt(i), "").contains(question)) {
                return form.getChildAt(i);
            }
        }
        throw new AssertionError("no question " + question);
    }

    private static void type(EditText field, String text) {
        // Focus comes first, as a typing user would give it, and the looper is idled so work
        // posted by the text change runs before the next step.
        field.requestFocus();
        field.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of the list whose text contains the words. */
    private static void tapRow(AdapterView<?> list, String words) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter rather than taken from the screen, so rows
            // not laid out yet are found too; the click passes the position as both position and
            // id.
            View row = list.getAdapter().getView(i, null, list);
            if (dump(row, "").contains(words)) {
                list.performItemClick(row, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + words + " in " + dump(list, ""));
    }

    /** The texts of a view tree. */
    private static String dump(View v, String indent) {
        // Each view adds one line, its text if it is a TextView or an empty line if not, indented
        // one space per depth. For example, a layout holding TextViews "A" and "B" gives "\n A\n
        // B\n".
        StringBuilder b = new StringBuilder(indent + (v instanceof TextView ? ((TextView) v).getText() : "") + "\n");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(dump(((ViewGroup) v).getChildAt(i), indent + " "));
            }
        }
        return b.toString();
    }
}
