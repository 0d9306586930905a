/*
 * Checks the history-problem screens for one child. A device-state push ends up as a problem on
 * that day's row, and the row opens a detail screen that lists the day's entries in time order.
 * Setup pairs the child, stores the HISTORY product and locates the child before the push. The
 * captured default time zone is restored afterwards.
 */
package com.almevia.pnparent.activities.historyproblem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.almevia.pnparent.AlmeViaParentApplication;
import com.almevia.pnshared.plan.PlanType;
import com.medicgeo.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import testsupport.Backend;
import testsupport.TestApp;
import testsupport.Pushes;

@RunWith(RobolectricTestRunner.class)
public class HistoryProblemDayListActivityTest {
    private final AlmeViaParentApplication app = (AlmeViaParentApplication) RuntimeEnvironment.getApplication();
    private final TimeZone zone = TestApp.atLocalNoon();

    @After
    public void closeScreens() {
        TestApp.closeScreens();
        TimeZone.setDefault(zone);
    }

    /**
     * Builds each row's view from the adapter with no recycled view and collects the text of one
     * TextView, so every row is read without laying out or scrolling the ListView.
     */
    private static List<String> rowTexts(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            texts.add(((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void listsTheDayWithItsProblemsAndTheDayDetailShowsTheEntries() throws Exception {
        TestApp.registerAndPair(app, Backend.BEN);
        TestApp.storeProduct(app, PlanType.HISTORY);
        TestApp.locate(app, Backend.BEN);
        // GCM's part: the phone reports that GPS was switched off
        Pushes.push(Pushes.payload("deviceState", Pushes.deviceState(Backend.BEN, 5, System.currentTimeMillis() - 60000)));

        HistoryProblemDayListActivity days = TestApp.show(HistoryProblemDayListActivity.class,
                new Intent(app, HistoryProblemDayListActivity.class).putExtra("CHILD_ID", Backend.BEN)).get();
        ListView list = (ListView) days.findViewById(android.R.id.list);
        // The fix and the push a minute earlier fall on one day, so there is a single row, and its
        // problems include GPS_OFF.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(rowTexts(list, R.id.problemDetails).get(0).contains("GPS_OFF"));
        // The action bar title is the child's name.
        assertEquals("Ben", days.getSupportActionBar().getTitle());

        // The click only starts the detail activity; the test captures that intent and builds the
        // detail screen from it itself.
        list.performItemClick(null, 0, 0);
        Intent dayIntent = shadowOf(days).getNextStartedActivity();
        HistoryProblemDayDetailActivity detail = TestApp.show(HistoryProblemDayDetailActivity.class, dayIntent).get();
        ListView entries = (ListView) detail.findViewById(R.id.historyproblemday_detail);
        List<String> details = rowTexts(entries, R.id.problemDetails);
        // the fix with GPS off, then the phone's message, in time order
        assertTrue(details.contains("[GPS_OFF]"));
        assertTrue(details.indexOf("[GPS_OFF]") < details.indexOf("GPS switched off"));
    }
}
