/*
 * Robolectric tests of adding assets. Each test logs in as admin, opens Add New or Add Similar
 * from the dashboard, and drives the form through inherited helpers such as choose, type and ok
 * plus scanInto. It then reads the saved record back with item() to check what was stored. pause
 * lets the form's delayed set-up finish before fields are touched, and spinners report selections
 * in real layout order.
 */
package com.dordadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordadex.DashBoard.DashBoard;
import com.dordadex.Scanner.Scanner;
import com.dordadex.additem.AddItem;
import com.dordadex.addsimilar.AddSimilar;
import com.dordadex.addsimilar.AddSimilarActivity;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Add New and Add Similar. */
public class AddItemTest extends AppTest {

    /** Spinners report a choice when laid out, as on a device (Robolectric's own report it at once). */
    @Before
    public void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void fakeSpinners() {
        // Cleared after each test so the system property does not carry over to other test classes
        // run in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Lets the form's delayed set-up run, as time passes for a user. */
    private static void pause() {
        // Runs every main-looper task due within the next two seconds; anything posted with a
        // longer delay stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Reads the selected row's TextView, so the spinner must be laid out and hold a selection;
     * otherwise getSelectedView is null and this throws.
     */
    private static String chosen(Activity activity, int spinner) {
        return ((TextView) ((Spinner) activity.findViewById(spinner)).getSelectedView()).getText().toString();
    }

    /** Taps a scan button and scans the code in the scanner it opens, which hands it back. */
    private static void scanInto(Activity activity, int button, String code) {
        activity.findViewById(button).performClick();
        // The click must have started an activity for result; its intent both launches the scanner
        // and keys the result fed back below.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Scanner scanner = start(Scanner.class, request.intent);
        scan(scanner, code);
        // The scanner must finish after a scan, and at that point its result code and intent are
        // final.
        assertTrue(scanner.isFinishing());
        shadowOf(activity).receiveResult(request.intent, shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent());
    }

    @Test
    public void addNewItemWithANewManufacturerIsFoundByItsAssetId() throws Exception {
        DashBoard dashBoard = login("admin");
        AddItem add = start(AddItem.class, tap(dashBoard, "Add New", AddItem.class));
        pause();
        choose(add, R.id.selectcategory, "Power Tools");
        choose(add, R.id.selectitem, "Drill");
        type(add, R.id.manufacture, "Hilti");
        type(add, R.id.model, "TE 2");
        // The assertion on index 4 of custom_field below ties view 15 to the fifth custom field in
        // the saved item.
        type(add, 15, "Case"); // the category's custom field "Accessories"
        scanInto(add, R.id.scanserialno1, "DDX9001");
        type(add, R.id.enterserialno, "HL-1");
        choose(add, R.id.selectsite, "Head Office");
        choose(add, R.id.selectLocation, "Workshop");
        choose(add, R.id.selectowner, "Ann Admin");
        takePhoto(add, R.id.takephoto);
        add.findViewById(R.id.secondButton).performClick();
        ok("Item added");
        nextStarted(add, DashBoard.class);

        JSONObject item = item("DDX9001");
        assertEquals("Hilti", item.getString("manufacturer_name"));
        assertEquals("HL-1", item.getString("serial_number"));
        assertEquals("Workshop", item.getString("locationname"));
        assertEquals("Case", item.getJSONArray("custom_field").getJSONObject(4).getString("content"));
        assertFalse(item.getString("itemphotopath").isEmpty());
        // A manufacturer typed as free text must show up both in the item_lookup_param response
        // and in the itemLookUp copy cached in shared preferences.
        assertTrue(ask("item_lookup_param").contains("Hilti"));
        assertTrue(((String) new IWAUtil(add).getFromSharedPreference(VariableType.STRING, "itemLookUp")).contains("Hilti"));
    }

    @Test
    public void addSimilarFromAScanCopiesTheItemUnderANewAssetId() throws Exception {
        DashBoard dashBoard = login("admin");
        Scanner scanner = start(Scanner.class, tap(dashBoard, "Add Similar", Scanner.class));
        // DDX0001 is an existing item; the model and location asserted below come from it, not
        // from the form.
        scan(scanner, "DDX0001");
        AddSimilarActivity similar = start(AddSimilarActivity.class, nextStarted(scanner, AddSimilarActivity.class));
        pause();
        assertEquals("Drill", text(similar, R.id.itemDetailTV));
        type(similar, R.id.manualEnterQRCode, "9002");
        type(similar, R.id.manualEnterSerialNo, "BSH-2");
        similar.findViewById(R.id.secondButton).performClick();
        ok("Item added");
        nextStarted(similar, DashBoard.class);

        // The digits typed as 9002 are saved as DDX9002, so the form adds the prefix to the asset
        // id itself.
        JSONObject copy = item("DDX9002");
        assertEquals("GSB 18V-55", copy.getString("model"));
        assertEquals("BSH-2", copy.getString("serial_number"));
        assertEquals("Workshop", copy.getString("locationname"));
    }

    @Test
    public void incompleteOrDuplicateItemIsRefused() throws Exception {
        DashBoard dashBoard = login("admin");
        AddItem add = start(AddItem.class, tap(dashBoard, "Add New", AddItem.class));
        pause();
        // With quantity cleared and nothing chosen, the save raises one alert that names every
        // missing field.
        type(add, R.id.quantity, "");
        add.findViewById(R.id.secondButton).performClick();
        String alert = String.valueOf(shadowOf(alert("Please enter atleast one quantity.")).getMessage());
        // The doubled spaces match the app's messages exactly; removing one makes the contains
        // check fail.
        for (String check : new String[] {"enter manufacture", "asset ID code", "select category", "select location",
                "select  site", "select  item", "select  owner"}) {
            assertTrue(check, alert.contains(check));
        }
        ok("Please enter atleast one quantity.");
        // 0001 becomes DDX0001, which already exists, so the save is refused, no activity starts
        // and the form stays open.
        fillIn(add, "0001");
        type(add, R.id.quantity, "2");
        add.findViewById(R.id.secondButton).performClick();
        ok("The asset ID Code already exists.");
        assertNull(shadowOf(add).getNextStartedActivity());
        assertFalse(add.isFinishing());
    }

    @Test
    public void addSimilarTickedGoesOnToCopyTheNewItem() throws Exception {
        DashBoard dashBoard = login("admin");
        AddItem add = start(AddItem.class, tap(dashBoard, "Add New", AddItem.class));
        pause();
        fillIn(add, "9101");
        // With addsimilar ticked, a successful save swaps the same activity to the AddSimilar
        // fragment, prefilled from the item just added.
        add.findViewById(R.id.addsimilar).performClick();
        add.findViewById(R.id.secondButton).performClick();
        ok("Item added");
        pause();
        assertTrue(add.getFragment() instanceof AddSimilar);
        assertEquals("Laptop", text(add, R.id.itemDetailTV));
        type(add, R.id.manualEnterQRCode, "9102");
        add.findViewById(R.id.secondButton).performClick();
        ok("Item added");
        nextStarted(add, DashBoard.class);

        JSONObject copy = item("DDX9102");
        // XPS and Yard come from the first laptop set up by fillIn and are copied under the new
        // id.
        assertEquals("XPS", copy.getString("model"));
        assertEquals("Yard", copy.getString("locationname"));
    }

    @Test
    public void addSameOwnershipKeepsSiteLocationOwnerAndStatus() throws Exception {
        DashBoard dashBoard = login("admin");
        AddItem add = start(AddItem.class, tap(dashBoard, "Add New", AddItem.class));
        pause();
        fillIn(add, "9201");
        choose(add, R.id.selectstatus, "Faulty");
        File pdf = new File(add.getCacheDir(), "invoice.pdf");
        // ISO-8859-1 writes each character as one byte, giving a small file that begins with a PDF
        // header.
        Files.write(pdf.toPath(), "%PDF-1.4 /Type /Page".getBytes("ISO-8859-1"));
        add.findViewById(R.id.addPdfLL).performClick();
        // Answers the picker request with the PDFPATH and PDFNAME extras that the form reads back.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("PDFPATH", pdf.getPath()).putExtra("PDFNAME", "invoice.pdf"));
        // With addownershipitem ticked, the save resets the form but keeps site, location, owner
        // and status, while model and the PDF attachment are cleared.
        add.findViewById(R.id.addownershipitem).performClick();
        add.findViewById(R.id.secondButton).performClick();
        ok("Item added");
        pause();
        assertEquals("Add Same Ownership", text(add, R.id.titleStrip));
        assertEquals("", text(add, R.id.model));
        assertEquals("North Depot", chosen(add, R.id.selectsite));
        assertEquals("Yard", chosen(add, R.id.selectLocation));
        assertEquals("North Depot Crew", chosen(add, R.id.selectowner));
        assertEquals("Faulty", chosen(add, R.id.selectstatus));
        assertNull(add.findViewById(R.id.pdfnameTV));

        choose(add, R.id.selectcategory, "IT Equipment");
        choose(add, R.id.selectitem, "Laptop");
        choose(add, R.id.selectManufacture, "Dell");
        type(add, R.id.enterqrcode, "9202");
        add.findViewById(R.id.secondButton).performClick();
        ok("Item added");
        nextStarted(add, DashBoard.class);
        JSONObject second = item("DDX9202");
        assertEquals("North Depot Crew", second.getString("owner_name"));
        assertEquals("Yard", second.getString("locationname"));
        assertEquals("Faulty", second.getString("itemstatusname"));
        // The PDF stays with the first item only; the second item's pdf_name array is empty.
        assertTrue(item("DDX9201").getJSONArray("pdf_name").toString().contains("invoice.pdf"));
        assertEquals(0, second.getJSONArray("pdf_name").length());
    }

    @Test
    public void eachDateFieldOfTheCategoryTakesItsOwnDate() throws Exception {
        DashBoard dashBoard = login("admin");
        IWAUtil util = new IWAUtil(dashBoard);
        JSONObject params = new JSONObject((String) util.getFromSharedPreference(VariableType.STRING, "itemLookUp"));
        // Adds a second date_type field with id 16 to the first category in the cached lookup data
        // before the form reads it. The form uses field ids as view ids, which the text(add, 16)
        // check relies on.
        params.getJSONArray("categories").getJSONObject(0).getJSONArray("custom_fields").put(new JSONObject()
                .put("id", "16").put("account_id", "1").put("field_name", "Next calibration").put("field_value", "date_type"));
        util.saveInPreference("itemLookUp", params.toString());
        AddItem add = start(AddItem.class, tap(dashBoard, "Add New", AddItem.class));
        pause();
        choose(add, R.id.selectcategory, "Power Tools");
        add.findViewById(14).performClick(); // "Last calibrated", the first date field
        // Lets the click's posted work run so that the picker dialog exists before getLatestDialog
        // is called.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 0 is shown as 01 in the day/month/year text.
        picker.updateDate(2024, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15/01/2024", text(add, 14));
        // The second date field stays empty, so picking a date fills only the field that was
        // tapped.
        assertEquals("", text(add, 16));
    }

    @Test
    public void addAnotherKeepsTheFormAndOffersTheNewSupplier() throws Exception {
        DashBoard dashBoard = login("admin");
        Scanner scanner = start(Scanner.class, tap(dashBoard, "Add Similar", Scanner.class));
        scan(scanner, "DDX0003"); // another user's item
        final AddSimilarActivity similar = start(AddSimilarActivity.class, nextStarted(scanner, AddSimilarActivity.class));
        pause();
        // addAnother keeps the activity open after saving and clears the asset id for the next
        // copy.
        similar.findViewById(R.id.addAnother).performClick();
        type(similar, R.id.manualEnterQRCode, "9301");
        type(similar, R.id.addsupplier, "Toolstation");
        similar.findViewById(R.id.secondButton).performClick();
        ok("Item added");
        // The clearing happens after the save returns, so the test polls for it rather than
        // checking at once.
        waitFor("form cleared", () -> text(similar, R.id.manualEnterQRCode).isEmpty());
        // The supplier typed in addsupplier is added to the supplier spinner and left selected for
        // the next item.
        assertEquals("Toolstation", chosen(similar, R.id.selectsupplier));

        choose(similar, R.id.selectsupplier, "ACME Tools");
        similar.findViewById(R.id.addAnother).performClick();
        type(similar, R.id.manualEnterQRCode, "9302");
        similar.findViewById(R.id.secondButton).performClick();
        ok("Item added");
        nextStarted(similar, DashBoard.class);
        assertEquals("Toolstation", item("DDX9301").getString("supplier_name"));
        // The copy is saved with userid 1 even though its source belongs to another user.
        assertEquals("1", item("DDX9301").getString("userid"));
        assertEquals("ACME Tools", item("DDX9302").getString("supplier_name"));
    }

    /** A complete laptop at the Yard of North Depot, owned by its crew. */
    private static void fillIn(Activity add, String assetId) {
        // Touches neither quantity nor status, so callers set those themselves where a test needs
        // them.
        choose(add, R.id.selectcategory, "IT Equipment");
        choose(add, R.id.selectitem, "Laptop");
        choose(add, R.id.selectManufacture, "Dell");
        type(add, R.id.model, "XPS");
        type(add, R.id.enterqrcode, assetId);
        choose(add, R.id.selectsite, "North Depot");
        choose(add, R.id.selectLocation, "Yard");
        choose(add, R.id.selectowner, "North Depot Crew");
    }
}
