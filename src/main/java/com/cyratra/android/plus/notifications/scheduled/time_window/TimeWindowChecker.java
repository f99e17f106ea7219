package com.cyratra.android.plus.notifications.scheduled.time_window;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Checks the current local time against the configured allowed time windows.
 */
public final class TimeWindowChecker {

    private TimeWindowChecker() {
    }

    /**
     * True when the current local time lies in one of the valid windows. No windows (null or empty),
     * or only malformed ones, restrict nothing and give true.
     */
    public static boolean isAllowedNow(@Nullable ArrayList<AllowedTimeWindows> allowedTimeWindows) {
        if (allowedTimeWindows == null || allowedTimeWindows.isEmpty()) {
            return true;
        }
        Calendar now = Calendar.getInstance();
        int minuteOfDay = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);

        boolean hasValidWindow = false;
        for (AllowedTimeWindows window : allowedTimeWindows) {
            if (window == null) {
                continue;
            }
            int start = parseMinuteOfDay(window.getStartTime());
            int end = parseMinuteOfDay(window.getEndTime());
            if (start < 0 || end < 0) {
                continue;
            }
            hasValidWindow = true;
            if (isInWindow(minuteOfDay, start, end)) {
                return true;
            }
        }
        return !hasValidWindow;
    }

    /**
     * The start is inside and the end outside: 08:00-22:00 holds 08:00 and 21:59, not 22:00. An
     * end before the start wraps past midnight (22:00-06:00 holds 23:30 and 05:00), and equal
     * ends cover the whole day.
     */
    private static boolean isInWindow(int minuteOfDay, int start, int end) {
        if (start == end) {
            return true;
        }
        if (start < end) {
            return minuteOfDay >= start && minuteOfDay < end;
        }
        return minuteOfDay >= start || minuteOfDay < end;
    }

    /**
     * "HH:mm" (hour 0-23, or "24:00" for the end of the day) to minutes since midnight, or -1 when
     * the text is missing or malformed.
     */
    private static int parseMinuteOfDay(@Nullable String time) {
        if (time == null) {
            return -1;
        }
        String[] parts = time.trim().split(":");
        if (parts.length != 2) {
            return -1;
        }
        try {
            int hours = Integer.parseInt(parts[0].trim());
            int minutes = Integer.parseInt(parts[1].trim());
            if (hours == 24 && minutes == 0) {
                return 24 * 60;
            }
            if (hours < 0 || hours > 23 || minutes < 0 || minutes > 59) {
                return -1;
            }
            return hours * 60 + minutes;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
