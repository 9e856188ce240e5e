/*
 * Drives the View Item and View Docs screens under Robolectric, reaching each one by scanning an
 * asset code on the Scanner screen opened from a dashboard tile. View Item tests make edits
 * through the UI (typed fields, a taken photo, the date picker, the scan-or-type menu) and then
 * check the record that item(...) reads back for the asset, including that a clashing asset ID
 * saves nothing. Role checks compare an admin with a lite user. The document tests follow a listed
 * PDF to a downloaded file and the viewer, and also cover a cancelled download and an item with no
 * PDF.
 */
package com.dordadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordadex.DashBoard.DashBoard;
import com.dordadex.Scanner.Scanner;
import com.dordadex.viewdocument.ViewDocActivity;
import com.dordadex.viewitem.ViewItemActivity;
import com.dordadex.viewitem.pdfViewer.PDFViewer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** View Item (fields, photo, edit and save, supplier details) and View Docs (PDF list, download, viewer). */
public class ViewItemDocsTest extends AppTest {
    /** From the dashboard tile, scans the code and returns the intent of the screen it opens. */
    private static Intent open(DashBoard dashBoard, String tile, String code, Class<?> screen) {
        // Scanning the code on the tile's Scanner screen is what starts the target screen;
        // settled() runs before the intent is handed back for the caller to start.
        Scanner scanner = start(Scanner.class, tap(dashBoard, tile, Scanner.class));
        scan(scanner, code);
        Intent next = nextStarted(scanner, screen);
        settled();
        return next;
    }

    /** Taps the field and picks that option of the scan-or-type menu it shows. */
    private static void menu(ViewItemActivity screen, int field, String option) {
        screen.findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is taken as the latest alert dialog, so the click must have shown it. Options
        // are matched by the text of each adapter item, and when none matches an AssertionError
        // names the option, so the test fails rather than clicking the wrong row.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            if (String.valueOf(menu.getListView().getAdapter().getItem(i)).equals(option)) {
                shadowOf(menu).clickOnItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + option + " in the menu");
    }

    /** Opens View Item by a scan, as a user on a touch screen (so enabling fields gives none of them focus). */
    private static ViewItemActivity viewItem(String user, String code) {
        // Touch mode is set before the activity starts, so it already holds when the screen builds
        // and later enables its fields.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        ViewItemActivity screen = start(ViewItemActivity.class, open(login(user), "View Item", code, ViewItemActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void viewItemShowsTheItemAndSavesAnEditedField() throws Exception {
        // Read before the screen opens, so the record saved at the end can be compared with it
        // field by field.
        JSONObject before = item("DDX0001");
        final ViewItemActivity screen = viewItem("admin", "DDX0001");
        assertEquals("Item Details", text(screen, R.id.titleStrip));
        assertEquals("DDX0001", text(screen, R.id.scanQrCode));
        assertEquals("GSB 18V-55", text(screen, R.id.modelET));
        // The same id 15 is typed into later, and that text comes back as the content of
        // custom_field entry 4 of the saved record.
        assertEquals("2 batteries, charger", text(screen, 15));
        assertEquals("manual.pdf", text(screen, R.id.pdfName));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.takephoto).getVisibility());
        // The photo arrives after the screen shows, so it is polled until the ImageView holds a
        // bitmap 64 pixels wide.
        waitFor("photo", () -> ((ImageView) screen.findViewById(R.id.takephoto)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.takephoto)).getDrawable()).getBitmap().getWidth() == 64);

        // The first tap switches to edit mode and relabels the button Save; the second tap below
        // saves.
        screen.findViewById(R.id.secondButton).performClick();
        assertEquals("Save", text(screen, R.id.borderText2));
        // Taking a photo makes the save carry a new image, which is why the saved photopath must
        // differ from the old one.
        takePhoto(screen, R.id.takephoto);
        assertTrue(screen.findViewById(R.id.modelET).isEnabled());
        type(screen, R.id.modelET, "GSB 18V-60");
        type(screen, 15, "3 batteries");
        screen.findViewById(R.id.secondButton).performClick();
        ok("Item updated");
        // A successful save goes back to the dashboard.
        nextStarted(screen, DashBoard.class);

        JSONObject saved = item("DDX0001");
        assertEquals("GSB 18V-60", saved.getString("model"));
        assertEquals("3 batteries", saved.getJSONArray("custom_field").getJSONObject(4).getString("content"));
        // Custom field 4 is set back to its old text and the three photo keys are copied from the
        // old record. The last assertion then compares against the old record with only the model
        // changed, so any other field that the save altered makes it fail.
        saved.getJSONArray("custom_field").getJSONObject(4).put("content", "2 batteries, charger");
        assertNotEquals(before.getString("photopath"), saved.getString("photopath"));
        for (String photo : new String[] {"itemphototitle", "itemphotopath", "photopath"}) {
            saved.put(photo, before.getString(photo));
        }
        assertEquals(before.put("model", "GSB 18V-60").toString(), saved.toString());
    }

    @Test
    public void datePickerAndScanMenuFillTheirFields() throws Exception {
        ViewItemActivity screen = viewItem("admin", "DDX0002");
        screen.findViewById(R.id.secondButton).performClick();

        screen.findViewById(R.id.selectPurchseDateView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // updateDate takes a zero-based month, so 2 picks March and the field shows 10/03/2023.
        // The asserts expect warranty expiry one year later (10/03/2024) and replacement four
        // years later (10/03/2027).
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2023, 2, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10/03/2023", text(screen, R.id.selectPurchseDate));
        assertEquals("10/03/2024", text(screen, R.id.selectWarrentyExpireDate));
        assertEquals("10/03/2027", text(screen, R.id.selectReplacementDate));

        // Scan starts the scanner for a result. The test starts that scanner itself, scans, and
        // passes its result intent back with receiveResult, which is how a result reaches the
        // screen under Robolectric.
        menu(screen, R.id.scanSerialNmber, "Scan");
        Intent scanIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        Scanner scanner = start(Scanner.class, scanIntent);
        scan(scanner, "MKT-77777");
        shadowOf(screen).receiveResult(scanIntent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        assertEquals("MKT-77777", text(screen, R.id.scanSerialNmber));

        screen.findViewById(R.id.secondButton).performClick();
        ok("Item updated");
        JSONObject saved = item("DDX0002");
        // The three dates are stored in the same dd/MM/yyyy form that the fields show.
        assertEquals("10/03/2023", saved.getString("purchase_date"));
        assertEquals("10/03/2024", saved.getString("warranty_date"));
        assertEquals("10/03/2027", saved.getString("replace_date"));
        assertEquals("MKT-77777", saved.getString("serial_number"));
    }

    @Test
    public void anAssetIdTypedThatIsInUseIsNotSaved() throws Exception {
        ViewItemActivity screen = viewItem("admin", "DDX0001");
        screen.findViewById(R.id.secondButton).performClick();
        // Enter Manually makes the asset ID typeable; typing DDX0002, the code of another asset,
        // must make the save fail.
        menu(screen, R.id.scanQrCode, "Enter Manually");
        type(screen, R.id.scanQrCode, "DDX0002");
        type(screen, R.id.modelET, "GSB 18V-60");
        screen.findViewById(R.id.secondButton).performClick();
        ok("Unable To Update Details.");
        // Neither record changed: the model edit made together with the clashing ID was not saved,
        // and DDX0002 kept its own model.
        assertEquals("GSB 18V-55", item("DDX0001").getString("model"));
        assertEquals("GA4530", item("DDX0002").getString("model"));
    }

    @Test
    public void liteUserCanNeitherEditNorOpenSupplierDetails() {
        ViewItemActivity screen = viewItem("lite", "DDX0001");
        // A lite user sees imageView2 as INVISIBLE, and the second button leaves the fields
        // disabled.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.imageView2).getVisibility());
        screen.findViewById(R.id.secondButton).performClick();
        assertFalse(screen.findViewById(R.id.modelET).isEnabled());
        // For a lite user, tapping the supplier field leaves the latest dialog not showing and the
        // title at Item Details, unlike the admin test below.
        screen.findViewById(R.id.selectSupplierView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Item Details", text(screen, R.id.titleStrip));
    }

    @Test
    public void supplierFieldShowsThatSuppliersDetails() {
        ViewItemActivity screen = viewItem("admin", "DDX0001");
        // For an admin the same tap turns the screen into Supplier Details for the item's
        // supplier; settled() and an idle come before the fields are read.
        screen.findViewById(R.id.selectSupplierView).performClick();
        settled();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Supplier Details", text(screen, R.id.titleStrip));
        assertEquals("ACME Tools", text(screen, R.id.enterCnameTV));
        assertEquals("help@acme.test", text(screen, R.id.enterSupportemailTV));
    }

    @Test
    public void viewDocsOpensAListedPdf() throws Exception {
        DashBoard dashBoard = login("admin");
        // DDX0002 is scanned because its document list holds manual.pdf; the DDX0003 test below
        // covers an item with none.
        ViewDocActivity docs = start(ViewDocActivity.class, open(dashBoard, "View Docs", "DDX0002", ViewDocActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        // After the name is checked, the click goes to its parent LinearLayout, the row, which
        // must start the PDFViewer.
        assertEquals("manual.pdf", text(docs, R.id.pdfName));
        ((LinearLayout) docs.findViewById(R.id.pdfName).getParent()).performClick();
        Intent viewer = nextStarted(docs, PDFViewer.class);
        // The viewer receives the downloaded file's path as the PDF extra. The file must begin
        // with the %PDF signature, read as ISO-8859-1 so each byte maps to exactly one char.
        File pdf = new File(viewer.getStringExtra("PDF"));
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        PDFViewer pdfViewer = start(PDFViewer.class, viewer);
        settled();
        // Once the viewer has settled, no dialog may still be showing, and the PDF view must
        // exist.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(pdfViewer.findViewById(R.id.pdfView));
    }

    @Test
    public void aCancelledDownloadOpensNoPdf() {
        DashBoard dashBoard = login("admin");
        ViewDocActivity docs = start(ViewDocActivity.class, open(dashBoard, "View Docs", "DDX0002", ViewDocActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        // Tasks given to the AsyncTask executor are collected in this list instead of run, so the
        // download has not started when the dialog's cancel button is pressed.
        List<Runnable> downloads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(downloads::add); // the download waits until after the cancel
        ((LinearLayout) docs.findViewById(R.id.pdfName).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cancel button is looked up inside the latest dialog, the one shown by the row click.
        ShadowDialog.getLatestDialog().findViewById(R.id.canceButton).performClick();
        downloads.forEach(Runnable::run);
        // Running the held downloads only after the cancel must end in the failure message with no
        // viewer started.
        shadowOf(Looper.getMainLooper()).idle();
        ok("Failed to download.");
        assertNull(shadowOf(docs).getNextStartedActivity());
    }

    @Test
    public void viewDocsOfAnItemWithoutPdfSaysSo() {
        DashBoard dashBoard = login("admin");
        ViewDocActivity docs = start(ViewDocActivity.class, open(dashBoard, "View Docs", "DDX0003", ViewDocActivity.class));
        // DDX0003 has no PDF, so after the message the screen must be finishing rather than left
        // open and empty.
        ok("No PDF Available.");
        assertTrue(docs.isFinishing());
    }
}
