/*
 * Drives the suppliers screens under Robolectric, starting from the dashboard's View Suppliers
 * tile after logging in. The list is awaited until it has loaded, and the same SuppliersActivity
 * is then used for three paths: scanning an asset code to reach that asset's supplier, tapping a
 * row to show its details, and using the call and email actions. The second test checks that a
 * supplier without a service level hides that row, and that an unknown scanned code leaves the
 * scanner decoding again.
 */
package com.dordadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dordadex.DashBoard.DashBoard;
import com.dordadex.suppliers.SupplierScanner;
import com.dordadex.suppliers.SuppliersActivity;
import com.dordadex.suppliers.details.ScannerDetailActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

/** View Suppliers: the list, a supplier's details, and the supplier of a scanned asset. */
public class SupplierTest extends AppTest {

    /**
     * Idles the main looper first, so an activity started from posted work is recorded before the
     * shadow is asked for it; getNextStartedActivity gives null when nothing was started.
     */
    private static Intent started(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * The list fills after the screen starts, so it is polled until the ListView exists and its
     * adapter holds three rows, the same count the first test asserts as "3 Results Found".
     */
    private SuppliersActivity openList(DashBoard dashBoard) {
        final SuppliersActivity suppliers = start(SuppliersActivity.class, tap(dashBoard, "View Suppliers", SuppliersActivity.class));
        waitFor("supplier list", new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) suppliers.findViewById(R.id.listView);
                return list != null && list.getAdapter().getCount() == 3;
            }
        });
        return suppliers;
    }

    /**
     * All three paths run against one SuppliersActivity instance, which is still used after the
     * scanner screens have been started from it.
     */
    @Test
    public void listDetailsAndScannedAssetSupplier() {
        DashBoard dashBoard = login("admin");
        SuppliersActivity suppliers = openList(dashBoard);
        assertEquals("3 Results Found", text(suppliers, R.id.item));

        // The second button starts the supplier scanner; scanning the asset code then starts a
        // details screen naming that asset's supplier.
        suppliers.findViewById(R.id.secondButton).performClick();
        SupplierScanner scanner = start(SupplierScanner.class, nextStarted(suppliers, SupplierScanner.class));
        scan(scanner, "DDX0001");
        ScannerDetailActivity scanned = start(ScannerDetailActivity.class, nextStarted(scanner, ScannerDetailActivity.class));
        assertEquals("ACME Tools", text(scanned, R.id.enterCnameTV));

        ListView list = (ListView) suppliers.findViewById(R.id.listView);
        // performItemClick needs a row view, a position and an id, so the adapter builds the view
        // for row 1, the second supplier. The details show on the same activity and are read only
        // after the looper has idled.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ServiceCo", text(suppliers, R.id.enterCnameTV));
        assertEquals("Silver", text(suppliers, R.id.enterServicelavelTV));
        assertEquals(View.VISIBLE, suppliers.findViewById(R.id.servicelevalLL).getVisibility());

        // The support number must start ACTION_CALL with a tel: URI that carries the number
        // exactly as shown, including its space.
        suppliers.findViewById(R.id.enterSupportno).performClick();
        Intent call = started(suppliers);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0113 555 0199", call.getDataString());
        // The email goes through a chooser, so only the chooser's action is checked, not the mail
        // intent it wraps.
        suppliers.findViewById(R.id.enterSupportemailTV).performClick();
        assertEquals(Intent.ACTION_CHOOSER, started(suppliers).getAction());
    }

    @Test
    public void plainSupplierHidesServiceLevelAndUnknownCodeResumesScanning() {
        SuppliersActivity suppliers = openList(login("admin"));
        ListView list = (ListView) suppliers.findViewById(R.id.listView);
        // Row 0 has no service level, so its service-level row must be GONE, not merely empty.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ACME Tools", text(suppliers, R.id.enterCnameTV));
        assertEquals(View.GONE, suppliers.findViewById(R.id.servicelevalLL).getVisibility());

        // The scanner is started straight from an intent here, not through the second button as in
        // the first test.
        SupplierScanner scanner = start(SupplierScanner.class, new Intent(suppliers, SupplierScanner.class));
        scan(scanner, "NOPE-1");
        // After the no-supplier message is acknowledged, isDecoding must be true, meaning the
        // scanner accepts scans again instead of staying paused after the decode.
        ok("No supliers found!");
        assertTrue(scanner.isDecoding());
    }
}
