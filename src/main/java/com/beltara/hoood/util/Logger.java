/*
 * Sends Beltara log lines to the Android log, building each tag from a fixed prefix and the
 * caller's tag and turning a null message into the text "null".
 */
package com.beltara.hoood.util;

import android.util.Log;

/**
 * Beltara Hoood's log lines, written to the Android log under "BeltaraHoood/<tag>".
 */
public final class Logger {

    private static final String PREFIX = "BeltaraHoood";

    private Logger() {
    }

    private static String tag(String tag) {
        // A null or empty tag logs under BeltaraHoood alone; "AppUtils" becomes
        // BeltaraHoood/AppUtils.
        return tag == null || tag.isEmpty() ? PREFIX : PREFIX + "/" + tag;
    }

    public static void debug(String tag, String message) {
        Log.d(tag(tag), String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag(tag), String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag(tag), String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag(tag), String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(PREFIX, String.valueOf(message));
    }

    /**
     * Same as error(tag, message); both names produce the same log line.
     */
    public static void logError(String tag, String message) {
        error(tag, message);
    }

    public static void errorWithException(String tag, String message, Throwable throwable) {
        Log.e(tag(tag), String.valueOf(message), throwable);
    }
}
