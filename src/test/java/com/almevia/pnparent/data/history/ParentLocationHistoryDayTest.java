/*
 * Checks how ParentLocationHistorySet lays readings out by local day: a silence longer than 20
 * minutes becomes a gap row, and a reading that crosses midnight is filed under both days. Times
 * are given in minutes after a fixed midnight, so every expected row boundary can be worked out by
 * hand.
 */
package com.almevia.pnparent.data.history;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.almevia.pnparent.cache.ParentLocationHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParentLocationHistoryDayTest {
    private static final long MINUTE = 60000;
    private final long midnight = new DayContainerKey(2024, Calendar.MARCH, 12).getTimeMidnight();
    private final ParentLocationHistorySet history = new ParentLocationHistorySet(7);

    private void add(long start, long end) {
        ParentLocationHistory reading = new ParentLocationHistory();
        reading.setChildId(7);
        reading.setTimeStart(start);
        reading.setTimeEnd(end);
        reading.setLat(48.1);
        reading.setLng(11.5);
        reading.setAcc(15);
        history.addReading(reading);
    }

    @Test
    public void silenceOfMoreThan20MinutesBecomesAGap() {
        // The readings cover 08:00 to 08:10, 08:25 to 08:30 and 09:00 to 09:05. The 15-minute
        // pause stays without a gap row, while the 30-minute pause becomes one.
        add(midnight + 480 * MINUTE, midnight + 490 * MINUTE);
        add(midnight + 505 * MINUTE, midnight + 510 * MINUTE);
        add(midnight + 540 * MINUTE, midnight + 545 * MINUTE);

        List<LocationRecord> rows = history.getLastDay().getGaps();

        List<Boolean> gaps = new ArrayList<>();
        for (LocationRecord row : rows) {
            gaps.add(row.isGap());
        }
        // In time order, the rows expected are: a gap before the first reading, the first two
        // readings, a gap for the 30-minute silence, the third reading, and a closing gap.
        assertEquals(Arrays.asList(true, false, false, true, false, true), gaps);
        assertEquals(midnight + 510 * MINUTE, rows.get(3).getTimeStart());
        // The gap starts at the end of the reading before it, 08:30, and ends one second before
        // the next reading starts, at 08:59:59.
        assertEquals(midnight + 540 * MINUTE - 1000, rows.get(3).getTimeEnd());
    }

    @Test
    public void recordOverMidnightBelongsToBothLocalDays() {
        long nextMidnight = new DayContainerKey(2024, Calendar.MARCH, 13).getTimeMidnight();
        // The reading runs from one hour before the next day's midnight to one hour after it, so
        // it touches both local days.
        add(nextMidnight - 60 * MINUTE, nextMidnight + 60 * MINUTE);

        List<Long> keys = new ArrayList<>();
        for (DayContainerKey key : history.getDays().keySet()) {
            keys.add(key.getTimeMidnight());
        }
        // The day keys are expected in ascending order: midnight first, then nextMidnight.
        assertEquals(Arrays.asList(midnight, nextMidnight), keys);
    }
}
