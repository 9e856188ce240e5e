/*
 * Exercises the scanner screens end to end against the test server: scanning an item code, the
 * manual search form with its filters and paged results, and the Search Location flow. The private
 * helpers chain together. scanner() opens the Scanner from a dashboard tile, and openSearch()
 * presses its third button to start the SearchContainer. results() presses the third button again
 * and waits until the fragment container holds the result list. Every expected barcode, name and
 * count comes from the data the test server serves, plus any items a test adds first.
 */
package com.dordadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.dordadex.DashBoard.DashBoard;
import com.dordadex.Scanner.Scanner;
import com.dordadex.Scanner.SearchContainer;
import com.dordadex.Scanner.ScannerList.ItemList;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.itemlookupparam.collection.Locations;
import com.dordadex.viewitem.ViewItemActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Scan and search: Scanner, manual search with paging, Search Location. */
public class ScanSearchTest extends AppTest {

    /**
     * Starts the Scanner activity that tapping the named dashboard tile launches; the tile name
     * chooses the flow, such as "View Item" or "Search Location".
     */
    private static Scanner scanner(DashBoard dashBoard, String tile) {
        return start(Scanner.class, tap(dashBoard, tile, Scanner.class));
    }

    private static SearchContainer openSearch(Scanner scanner) {
        scanner.findViewById(R.id.thirdButton).performClick();
        // The started intent is captured from the scanner and only then run as an activity, so the
        // scanner's button is what opens the search.
        SearchContainer search = start(SearchContainer.class, nextStarted(scanner, SearchContainer.class));
        // Idles the main looper so work posted during start has run before form() reads the
        // fragment's view.
        shadowOf(Looper.getMainLooper()).idle();
        return search;
    }

    private static View form(SearchContainer search) {
        // Reads whatever fragment currently sits in fragmentContainer; after results() this is the
        // result list fragment, which is why results() finds listView through it.
        return search.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
    }

    /** Taps Search and waits for the result list with its count. */
    private static ListView results(final SearchContainer search) {
        // The same third button that opened the search form now submits it.
        search.findViewById(R.id.thirdButton).performClick();
        waitFor("result list", new Callable<Boolean>() {
            public Boolean call() {
                Fragment f = search.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
                // Both checks are needed: a freshly added fragment whose view is not yet created
                // would make form() return null.
                return f instanceof ItemList && f.getView() != null;
            }
        });
        settled();
        return (ListView) form(search).findViewById(R.id.listView);
    }

    @Test
    public void scannedCodeOpensItsItemAndUnknownCodeResumesScanning() {
        Scanner scanner = scanner(login("admin"), "View Item");
        // Decoding is already on as soon as the scanner starts, before any scan.
        assertTrue(scanner.isDecoding());

        // An unknown code must not stop the scanner: after the alert, decoding resumes without
        // reopening the activity.
        scan(scanner, "DDX9999");
        ok("Item not found.");
        waitFor("decoding again", scanner::isDecoding);

        scan(scanner, "DDX0004");
        // The found item travels to ViewItemActivity as a parcelable under the "collection" key.
        SearchItemCollection item = nextStarted(scanner, ViewItemActivity.class).getParcelableExtra("collection");
        assertEquals("DDX0004", item.barcode);
        assertEquals("Latitude 5420", item.model);
        assertEquals("Store Room", item.locationname);
    }

    @Test
    public void failedRequestAfterAScanResumesScanningAfterItsAlert() {
        Scanner scanner = scanner(login("admin"), "View Item");
        // The server stops only after the scanner is open, so the scan's lookup is the request
        // that fails.
        server.stop();
        scan(scanner, "DDX0004");
        ok("Exception");
        waitFor("decoding again", scanner::isDecoding);
    }

    @Test
    public void manualSearchListsMatchesWithCountAndRowOpensItem() {
        SearchContainer search = openSearch(scanner(login("admin"), "View Item"));
        choose(search, R.id.selectCategory, 3); // IT Equipment
        ListView list = results(search);

        assertEquals("3 Results Found", text(search, R.id.item));
        assertEquals(Arrays.asList("DDX0004", "DDX0005", "DDX0008"), barcodes(list));
        // Position 1 is the second row, so the opened item must be DDX0005 and not the first row's
        // item.
        list.performItemClick(null, 1, 1);
        SearchItemCollection item = nextStarted(search, ViewItemActivity.class).getParcelableExtra("collection");
        assertEquals("DDX0005", item.barcode);
    }

    @Test
    public void filtersTogetherNarrowTheResult() {
        SearchContainer search = openSearch(scanner(login("admin"), "View Item"));
        choose(search, R.id.selectSite, 2); // North Depot
        choose(search, R.id.selectCategory, 1); // Power Tools
        choose(search, R.id.selectManufacture, 1); // Bosch
        type(search, R.id.serialET, "BSH-1");
        ListView list = results(search);

        assertEquals(Arrays.asList("DDX0010"), barcodes(list));
        assertEquals("1 Results Found", text(search, R.id.item));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws Exception {
        // i runs from 11 to 35, adding 25 copies DDX0011 to DDX0035; with the ten served items
        // this gives the 35 results asserted below. The "DDX00" prefix only yields the right form
        // while i has two digits.
        for (int i = 11; i <= 35; i++) {
            ask("itemcopy/1", "item_barcode", "DDX00" + i);
        }
        SearchContainer search = openSearch(scanner(login("admin"), "View Item"));
        final ListView list = results(search);
        assertEquals("35 Results Found", text(search, R.id.item));
        // Only the first 20 of the 35 matches arrive on page one.
        assertEquals(20, barcodes(list).size());
        // Position 20, just past the 20 rows, is the footer row, which cannot be clicked.
        assertFalse(list.getAdapter().isEnabled(20));

        // Selecting the last loaded row asks for page two, which adds the remaining 15 rows.
        list.setSelection(19);
        waitFor("page 2", () -> barcodes(list).size() == 35);
        assertEquals("DDX0035", barcodes(list).get(34));
        list.setSelection(34);
        // Reaching row 34 asks for page three; it comes back empty, and the footer is removed, so
        // paging stops with the count unchanged.
        waitFor("empty page 3 ends paging", () -> list.getFooterViewsCount() == 0);
        assertEquals(35, barcodes(list).size());
    }

    @Test
    public void scannedLocationListsOnlyItsItemsAfterAnEarlierSearch() {
        DashBoard dashBoard = login("admin");
        // A manual search runs first, so the location flow must show only its own location's items
        // and not the earlier search's list.
        results(openSearch(scanner(dashBoard, "View Item")));
        Scanner scanner = scanner(dashBoard, "Search Location");
        // A location with no items gives an alert and leaves decoding on instead of opening a
        // list.
        scan(scanner, "LOC-021"); // a location with no items
        ok("No result found!");
        assertTrue(scanner.isDecoding());
        scan(scanner, "LOC-011");
        Intent next = nextStarted(scanner, SearchContainer.class);
        SearchContainer search = start(SearchContainer.class, next);
        // The location search opens straight onto its results, so this repeats openSearch()'s idle
        // and results()' settle without pressing Search.
        shadowOf(Looper.getMainLooper()).idle();
        settled();

        assertEquals("Store Room", text(search, R.id.location));
        assertEquals("3 Results Found", text(search, R.id.item));
        ListView list = (ListView) form(search).findViewById(R.id.listView);
        assertEquals(Arrays.asList("DDX0003", "DDX0004", "DDX0009"), barcodes(list));
        list.performItemClick(null, 0, 0);
        assertEquals("DDX0003", ((SearchItemCollection) nextStarted(search, ViewItemActivity.class)
                .getParcelableExtra("collection")).barcode);
    }

    @Test
    public void searchLocationSiteSelectsItsFirstLocationAndEmptyLocationGivesAlert() {
        SearchContainer search = openSearch(scanner(login("admin"), "Search Location"));
        View form = form(search);
        // The form gets two seconds of main-looper time before the site is chosen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        choose(search, R.id.selectSite, 2); // North Depot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Spinner location = (Spinner) form.findViewById(R.id.selectLocation);
        // Choosing a site selects its first location on its own and fills the spinner with three
        // entries.
        assertEquals("Yard", ((Locations) location.getSelectedItem()).locationsName);
        assertEquals(3, location.getCount());

        location.setSelection(2); // Empty Bay
        search.findViewById(R.id.thirdButton).performClick();
        // A location without items ends in an alert and shows no result list.
        ok("No Location Found!");

        // The header below shows that position 1 is Yard, whose four items fill the list.
        location.setSelection(1);
        ListView list = results(search);
        assertEquals("Yard", text(search, R.id.location));
        assertEquals("4 Results Found", text(search, R.id.item));
        assertEquals(Arrays.asList("DDX0005", "DDX0006", "DDX0007", "DDX0010"), barcodes(list));
    }
}
