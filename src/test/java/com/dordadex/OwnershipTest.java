/*
 * Tests the screens that move items between sites, locations and owners, and those that archive or
 * remove them. In the single-item flows a Scanner reads one code and starts the screen that acts
 * on it; the collecting flows scan or type several codes into a CaptureActivity subclass whose
 * itemLV list grows with each accepted code, and its third button carries the list to the next
 * screen. After each save the server's item record is read back through item or ask to check
 * locationid, siteid and owner_now, or that the item no longer appears.
 */
package com.dordadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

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
    /**
     * Counts the adapter rows of itemLV; the collecting scanners and the screens they start share
     * this id, so one helper serves both.
     */
    private static int listed(Activity activity) {
        return ((ListView) activity.findViewById(R.id.itemLV)).getAdapter().getCount();
    }

    /** Scans a code into a collecting scanner and waits until the list has that many items. */
    private static void collect(CaptureActivity scanner, String code, int count) {
        // Looking up a scanned code takes a server reply, so waitFor polls until the list reaches
        // the expected count and settled then lets the remaining work finish.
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
        // A site alone is not enough: the first save must be refused until a location is chosen
        // too.
        choose(screen, R.id.selectSite, "North Depot");
        screen.findViewById(R.id.secondButton).performClick();
        ok("Please Select Location");
        choose(screen, R.id.selectLocation, "Yard");
        screen.findViewById(R.id.secondButton).performClick();
        ok("Location has been changed");
        nextStarted(screen, DashBoard.class);
        JSONObject moved = item("DDX0001");
        // Yard is location 20 at site 2; owner_now stays 1, as this flow changes only the place.
        assertEquals("20", moved.getString("locationid"));
        assertEquals("2", moved.getString("siteid"));
        assertEquals("1", moved.getString("owner_now"));
    }

    @Test
    public void changeToMeMakesTheLoggedInUserTheOwner() throws Exception {
        DashBoard dashBoard = login("admin");
        Scanner scanner = start(Scanner.class, tap(dashBoard, "Change to ME", Scanner.class));
        // Change to ME completes from the scanner itself, ending in a question alert with no
        // further screen; the item then belongs to owner 1 at location 11.
        scan(scanner, "DDX0003");
        alert("Ownership has been changed, Change another item to me?");
        JSONObject mine = item("DDX0003");
        assertEquals("1", mine.getString("owner_now"));
        assertEquals("11", mine.getString("locationid"));
    }

    @Test
    public void changeToMeIsRefusedToAUserWhoIsNotAnOwner() {
        // The staff user is not an owner, so the tile shows the alert and no activity is started.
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
        // Typing 0005 adds DDX0005, so the typed field takes the code without its DDX prefix, the
        // same rule the repeat check below relies on.
        typeCode(scanner, "0005");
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
        // The single save must move every collected item to location 11 and owner 2; the barcode
        // is the assertion message so a failure names the item.
        for (String barcode : new String[] {"DDX0001", "DDX0005"}) {
            JSONObject moved = item(barcode);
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
        // An archived item must be gone from the item lookup, from the paged search and from the
        // listing of location LOC-010.
        assertFalse(new JSONObject(ask("item", "item_barcode", "DDX0002")).has("arrItem"));
        assertEquals(0, new JSONObject(ask("itemLookup", "mode", "search", "page", "1", "barcode_id", "DDX0002"))
                .getJSONArray("arrResults").length());
        assertFalse(ask("location", "item_barcode", "LOC-010").contains("DDX0002"));
    }

    @Test
    public void removeNeedsAReasonFromTheRemoveList() throws Exception {
        DashBoard dashBoard = login("admin");
        ArchiveItemScanner scanner = start(ArchiveItemScanner.class,
                tap(dashBoard, "Archive/Remove Items", ArchiveItemScanner.class));
        collect(scanner, "DDX0004", 1);
        scanner.findViewById(R.id.thirdButton).performClick();
        ArchiveItemActiivty screen = start(ArchiveItemActiivty.class, nextStarted(scanner, ArchiveItemActiivty.class));
        // With Remove chosen, saving without a reason is refused; Stolen is then picked and the
        // removed item must also be gone from the item lookup.
        choose(screen, R.id.actionSp, "Remove");
        screen.findViewById(R.id.secondButton).performClick();
        ok("Please select Reason code");
        choose(screen, R.id.reasonSP, "Stolen");
        screen.findViewById(R.id.secondButton).performClick();
        ok("Items Removed!");
        assertFalse(new JSONObject(ask("item", "item_barcode", "DDX0004")).has("arrItem"));
    }

    @Test
    public void scannersRefuseARepeatAndAnEmptyTypedCode() {
        DashBoard dashBoard = login("admin");
        MultiOwnershipScanner multi = start(MultiOwnershipScanner.class,
                tap(dashBoard, "Multi Ownership", MultiOwnershipScanner.class));
        collect(multi, "DDX0001", 1);
        // A repeat, scanned or typed as 0001, gives a toast rather than a second row; the reset
        // clears the recorded toast so the second check sees a fresh one.
        scan(multi, "DDX0001");
        assertEquals("item already added...!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        typeCode(multi, "0001");
        assertEquals("item already added...!", ShadowToast.getTextOfLatestToast());
        // An empty typed code gets an alert instead of a lookup, and the list keeps its single
        // item.
        typeCode(multi, "");
        ok("Please Enter Asset ID Code");
        assertEquals(1, listed(multi));

        ArchiveItemScanner archive = start(ArchiveItemScanner.class,
                tap(dashBoard, "Archive/Remove Items", ArchiveItemScanner.class));
        // The archive scanner applies the same empty-code rule while nothing is listed.
        typeCode(archive, "");
        ok("Please Enter Asset ID Code");
        assertEquals(0, listed(archive));
    }

    @Test
    public void addTakesATypedCodeWhenNoFieldHasFocus() {
        DashBoard dashBoard = login("admin");
        MultiOwnershipScanner multi = start(MultiOwnershipScanner.class,
                tap(dashBoard, "Multi Ownership", MultiOwnershipScanner.class));
        // The code goes into manualqrET and addRL is clicked directly, without focusing the field,
        // and the item must still be added.
        type(multi, R.id.manualqrET, "0001");
        multi.findViewById(R.id.addRL).performClick();
        waitFor("typed item listed", () -> listed(multi) == 1);
        settled();

        ArchiveItemScanner archive = start(ArchiveItemScanner.class,
                tap(dashBoard, "Archive/Remove Items", ArchiveItemScanner.class));
        // With nothing typed, add on the archive scanner gives the empty-code alert.
        archive.findViewById(R.id.addRL).performClick();
        ok("Please Enter Asset ID Code");
    }
}
