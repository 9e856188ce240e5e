package com.dordadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordadex.DashBoard.DashBoard;
import com.dordadex.Scanner.Scanner;
import com.dordadex.archive.ArchiveItemActiivty;
import com.dordadex.archive.ArchiveItemScanner;
import com.dordadex.multiownership.MultiOwnership;
import com.dordadex.multiownership.MultiOwnershipScanner;
import com.dordadex.owenership.OwernerShipActivity;
import com.google.zxing.client.android.CaptureActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Ownership and location: Change Location, Change to ME, Multi Ownership, Archive/Remove Items. */
public class OwnershipTest extends AppTest {
    private static final String MD5 = "5ebe2294ecd0e0f08eab7690d2a6ee69";

    /** Chooses the spinner row showing that text, as a user would. */
    private static void choose(Activity activity, int spinnerId, String label) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            TextView row = (TextView) spinner.getAdapter().getView(i, null, spinner);
            if (row.getText().toString().equals(label)) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + label + " in the spinner");
    }

    /** Types a code after the prefix in the focused field and taps add. */
    private static void type(Activity scanner, String code) {
        EditText field = (EditText) scanner.findViewById(R.id.manualqrET);
        shadowOf(scanner).setCurrentFocus(field);
        field.setText(code);
        scanner.findViewById(R.id.addRL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int listed(Activity activity) {
        return ((ListView) activity.findViewById(R.id.itemLV)).getAdapter().getCount();
    }

    /** What the server now answers for the item lookup of that barcode. */
    private JSONObject item(String barcode) throws Exception {
        return new JSONObject(server.post("item", "username", "admin", "password", MD5, "item_barcode", barcode));
    }

    /** Scans a code into a collecting scanner and waits until the list has that many items. */
    private static void collect(CaptureActivity scanner, String code, int count) {
        scan(scanner, code);
        waitFor(count + " listed", () -> listed(scanner) == count);
        settled();
    }

    @Test
    public void changeLocationMovesTheScannedItem() throws Exception {
        DashBoard dashBoard = login("admin");
        Scanner scanner = start(Scanner.class, tap(dashBoard, "Change Location", Scanner.class));
        scan(scanner, "DDX0001");
        OwernerShipActivity screen = start(OwernerShipActivity.class, nextStarted(scanner, OwernerShipActivity.class));
        assertEquals("Change Location", text(screen, R.id.titleStrip));
        assertTrue(text(screen, R.id.titleTV2).startsWith("DDX0001"));
        choose(screen, R.id.selectSite, "North Depot");
        choose(screen, R.id.selectLocation, "Yard");
        screen.findViewById(R.id.secondButton).performClick();
        ok("Location has been changed");
        nextStarted(screen, DashBoard.class);
        JSONObject moved = item("DDX0001").getJSONObject("arrItem");
        assertEquals("20", moved.getString("locationid"));
        assertEquals("2", moved.getString("siteid"));
        assertEquals("1", moved.getString("owner_now"));
    }

    @Test
    public void changeToMeMakesTheLoggedInUserTheOwner() throws Exception {
        DashBoard dashBoard = login("admin");
        Scanner scanner = start(Scanner.class, tap(dashBoard, "Change to ME", Scanner.class));
        scan(scanner, "DDX0003");
        alert("Ownership has been changed, Change another item to me?");
        JSONObject mine = item("DDX0003").getJSONObject("arrItem");
        assertEquals("1", mine.getString("owner_now"));
        assertEquals("11", mine.getString("locationid"));
    }

    @Test
    public void changeToMeIsRefusedToAUserWhoIsNotAnOwner() {
        DashBoard dashBoard = login("staff");
        tile(dashBoard.getWindow().getDecorView(), "Change to ME").performClick();
        alert("Need To Add this User as an Owner of Assets");
        assertNull(shadowOf(dashBoard).getNextStartedActivity());
    }

    @Test
    public void multiOwnershipMovesEveryCollectedItem() throws Exception {
        DashBoard dashBoard = login("admin");
        MultiOwnershipScanner scanner = start(MultiOwnershipScanner.class,
                tap(dashBoard, "Multi Ownership", MultiOwnershipScanner.class));
        collect(scanner, "DDX0001", 1);
        type(scanner, "0005");
        waitFor("typed item listed", () -> listed(scanner) == 2);
        settled();
        scanner.findViewById(R.id.thirdButton).performClick();
        MultiOwnership screen = start(MultiOwnership.class, nextStarted(scanner, MultiOwnership.class));
        assertEquals(2, listed(screen));
        choose(screen, R.id.selectSite, "Head Office");
        choose(screen, R.id.selectLocation, "Store Room");
        choose(screen, R.id.selectOwner, "Facilities Team");
        screen.findViewById(R.id.secondButton).performClick();
        ok("Ownership has been changed");
        nextStarted(screen, DashBoard.class);
        for (String barcode : new String[] {"DDX0001", "DDX0005"}) {
            JSONObject moved = item(barcode).getJSONObject("arrItem");
            assertEquals(barcode, "11", moved.getString("locationid"));
            assertEquals(barcode, "2", moved.getString("owner_now"));
        }
    }

    @Test
    public void archivedItemIsGoneFromLookups() throws Exception {
        DashBoard dashBoard = login("admin");
        ArchiveItemScanner scanner = start(ArchiveItemScanner.class,
                tap(dashBoard, "Archive/Remove Items", ArchiveItemScanner.class));
        collect(scanner, "DDX0002", 1);
        scanner.findViewById(R.id.thirdButton).performClick();
        ArchiveItemActiivty screen = start(ArchiveItemActiivty.class, nextStarted(scanner, ArchiveItemActiivty.class));
        choose(screen, R.id.reasonSP, "Obsolete");
        screen.findViewById(R.id.secondButton).performClick();
        ok("Items Archived!");
        nextStarted(screen, DashBoard.class);
        assertFalse(item("DDX0002").has("arrItem"));
        assertEquals(0, new JSONObject(server.post("itemLookup", "username", "admin", "password", MD5,
                "mode", "search", "page", "1", "barcode_id", "DDX0002")).getJSONArray("arrResults").length());
        assertFalse(server.post("location", "username", "admin", "password", MD5, "item_barcode", "LOC-010")
                .contains("DDX0002"));
    }

    @Test
    public void removeNeedsAReasonFromTheRemoveList() throws Exception {
        DashBoard dashBoard = login("admin");
        ArchiveItemScanner scanner = start(ArchiveItemScanner.class,
                tap(dashBoard, "Archive/Remove Items", ArchiveItemScanner.class));
        collect(scanner, "DDX0004", 1);
        scanner.findViewById(R.id.thirdButton).performClick();
        ArchiveItemActiivty screen = start(ArchiveItemActiivty.class, nextStarted(scanner, ArchiveItemActiivty.class));
        choose(screen, R.id.actionSp, "Remove");
        screen.findViewById(R.id.secondButton).performClick();
        ok("Please select Reason code");
        choose(screen, R.id.reasonSP, "Stolen");
        screen.findViewById(R.id.secondButton).performClick();
        ok("Items Removed!");
        assertFalse(item("DDX0004").has("arrItem"));
    }

    @Test
    public void scannersRefuseARepeatAndAnEmptyTypedCode() {
        DashBoard dashBoard = login("admin");
        MultiOwnershipScanner multi = start(MultiOwnershipScanner.class,
                tap(dashBoard, "Multi Ownership", MultiOwnershipScanner.class));
        collect(multi, "DDX0001", 1);
        scan(multi, "DDX0001");
        assertEquals("item already added...!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        type(multi, "0001");
        assertEquals("item already added...!", ShadowToast.getTextOfLatestToast());
        type(multi, "");
        ok("Please Enter Asset ID Code");
        assertEquals(1, listed(multi));

        ArchiveItemScanner archive = start(ArchiveItemScanner.class,
                tap(dashBoard, "Archive/Remove Items", ArchiveItemScanner.class));
        type(archive, "");
        ok("Please Enter Asset ID Code");
        assertEquals(0, listed(archive));
    }
}
