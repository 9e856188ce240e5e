/*
 * Checks the history screen that opens after an item is scanned from the History tile: its three
 * sections for faults, condition changes and safety checks, the detail view each row opens, and
 * the first button going back. One activity switches between the list and a detail view, as the
 * title strip shows, so a test opens several rows on the same instance. Row counts and texts
 * depend on the server's seeded history for each barcode.
 */
package com.dordadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordadex.History.HistoryActivity;
import com.dordadex.Scanner.Scanner;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** History: an item's faults, condition changes and safety checks, and the details of each. */
public class HistoryTest extends AppTest {

    /**
     * Logs in afresh on each call and settles after start, so the history reply has filled the
     * sections before rows are read.
     */
    private static HistoryActivity history(String code) {
        Scanner scanner = start(Scanner.class, tap(login("admin"), "History", Scanner.class));
        scan(scanner, code);
        HistoryActivity history = start(HistoryActivity.class, nextStarted(scanner, HistoryActivity.class));
        settled();
        return history;
    }

    /** The rows of one section, below its heading. */
    private static List<TextView> rows(Activity screen, int section) {
        ViewGroup group = (ViewGroup) screen.findViewById(section);
        List<TextView> rows = new ArrayList<>();
        // Starts at child 1 because child 0 of each section is its heading, so a section holding
        // only its heading gives an empty list; any child that is not a TextView would throw
        // ClassCastException here.
        for (int i = 1; i < group.getChildCount(); i++) {
            rows.add((TextView) group.getChildAt(i));
        }
        return rows;
    }

    private static void open(Activity screen, int section, int row) {
        // The row index counts from the first row below the heading, as rows returns them.
        rows(screen, section).get(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(Activity screen) {
        screen.findViewById(R.id.firstButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // settled waits for the list to return after the click, so the title strip checked next
        // shows the history again.
        settled();
    }

    /** A task row of a safety check. */
    private static String rowText(Activity screen, int task) {
        // Unlike rows, index 0 here is the first task, since safetyTaskLL has no heading child.
        return ((TextView) ((ViewGroup) screen.findViewById(R.id.safetyTaskLL)).getChildAt(task)).getText().toString();
    }

    @Test
    public void itemWithFaultConditionAndSafetyCheckListsAllThreeAndOpensEach() {
        HistoryActivity history = history("DDX0001");
        assertEquals("Asset History", text(history, R.id.titleStrip));
        assertEquals(1, rows(history, R.id.faultLL).size());
        assertEquals(2, rows(history, R.id.conditionLL).size());
        assertEquals(1, rows(history, R.id.safetyLL).size());
        assertTrue(rows(history, R.id.faultLL).get(0).getText().toString().startsWith("2023-11-02 08:30:00 Normal Ann Admin"));
        assertEquals("2023-09-01 PAT Pass Ann Admin", rows(history, R.id.safetyLL).get(0).getText().toString());
        // Only the end of the condition row is checked, the age of the item in years and months.
        assertTrue(rows(history, R.id.conditionLL).get(0).getText().toString().endsWith(" 2 year 11 month "));

        open(history, R.id.faultLL, 0);
        assertEquals("Fault Details", text(history, R.id.titleStrip));
        assertEquals("Replaced parts", text(history, R.id.fixedcodeTV));
        assertTrue(text(history, R.id.jobnotesET).contains("Fixed Code : Replaced parts"));
        back(history);
        assertEquals("Asset History", text(history, R.id.titleStrip));

        open(history, R.id.conditionLL, 1);
        assertEquals("Condition Details", text(history, R.id.titleStrip));
        assertEquals("10/01/2023", text(history, R.id.faultdateTV));
        assertEquals("3 Good", text(history, R.id.statusTV));
        assertEquals("Light wear on the casing", text(history, R.id.jobnotesET));
        openPhoto(history);
        back(history);

        open(history, R.id.safetyLL, 0);
        assertEquals("Safety Check Details", text(history, R.id.titleStrip));
        assertEquals("Pass", text(history, R.id.statusTV));
        assertEquals("Visual inspection : Pass", rowText(history, 0));
        assertEquals("Earth continuity : Pass", rowText(history, 1));
    }

    @Test
    public void itemWithoutHistoryGetsTheAlertAndCloses() {
        // DDX0005 has no history in the seeded data, so the alert is confirmed and the activity
        // finishes itself.
        HistoryActivity history = history("DDX0005");
        ok("There is no faults and safety check for this asset");
        assertTrue(history.isFinishing());
    }
}
