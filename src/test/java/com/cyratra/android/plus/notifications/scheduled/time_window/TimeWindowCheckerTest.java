/*
 * Pins the local clock to noon, then passes lists of start and end times, parsed by Gson into
 * AllowedTimeWindows, to TimeWindowChecker.isAllowedNow. restricted() inverts the answer, so each
 * assert reads as whether noon falls outside every window.
 */
package com.cyratra.android.plus.notifications.scheduled.time_window;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.TimeZone;

/** The allowed time window rules. */
public class TimeWindowCheckerTest {
    /**
     * Holds the JVM default zone from before setUp; tearDown restores it after each test so the
     * shift does not leak.
     */
    private TimeZone zone;

    /** Sets the local time zone so that the local time now is noon (to the hour). */
    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        // Gives the offset that puts UTC hour h at local 12. For h = 23 it is (12-23+36)%24-12 =
        // -11; for h = 0 it is -12.
        int offset = (12 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 36) % 24 - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private static boolean restricted(String windowsJson) {
        // The anonymous TypeToken subclass carries the generic list type Gson needs to build
        // AllowedTimeWindows elements.
        ArrayList<AllowedTimeWindows> windows = new Gson().fromJson(windowsJson,
                new TypeToken<ArrayList<AllowedTimeWindows>>() {}.getType());
        return !TimeWindowChecker.isAllowedNow(windows);
    }

    @Test
    public void noWindowsRestrictNothing() {
        assertTrue(TimeWindowChecker.isAllowedNow(null));
        assertFalse(restricted("[]"));
        // A window with unparseable times is expected to restrict nothing, just like an empty
        // list.
        assertFalse(restricted("[{\"startTime\":\"25:00\",\"endTime\":\"x\"}]"));
    }

    @Test
    public void nowInsideAnyWindowAllows() {
        assertFalse(restricted("[{\"startTime\":\"11:00\",\"endTime\":\"14:00\"}]"));
        assertFalse(restricted("[{\"startTime\":\"03:00\",\"endTime\":\"04:00\"},{\"startTime\":\"12:00\",\"endTime\":\"24:00\"}]"));
        // Noon on the 12:00 start counts as inside, and a window whose start equals its end is
        // expected not to restrict noon.
        assertFalse(restricted("[{\"startTime\":\"08:00\",\"endTime\":\"08:00\"}]"));
    }

    @Test
    public void nowOutsideEveryWindowRestricts() {
        assertTrue(restricted("[{\"startTime\":\"03:00\",\"endTime\":\"04:00\"}]"));
        // The end is outside the window.
        assertTrue(restricted("[{\"startTime\":\"08:00\",\"endTime\":\"12:00\"}]"));
        // An end before the start runs past midnight.
        assertTrue(restricted("[{\"startTime\":\"22:00\",\"endTime\":\"06:00\"}]"));
        // 11:00 to 02:00 wraps past midnight and still covers noon, so it allows.
        assertFalse(restricted("[{\"startTime\":\"11:00\",\"endTime\":\"02:00\"}]"));
    }
}
