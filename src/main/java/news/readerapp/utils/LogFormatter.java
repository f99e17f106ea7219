/*
 * Builds crash-log lines by mapping an android.util.Log priority to a one-letter level.
 */
package news.readerapp.utils;

import android.util.Log;

/**
 * Formats a log line for the crash log as "<level>/<tag>: <message>".
 */
public final class LogFormatter {

    private LogFormatter() {
    }

    public static String format(int priority, String tag, String message) {
        String level;
        switch (priority) {
            case Log.VERBOSE: level = "V"; break;
            case Log.DEBUG: level = "D"; break;
            case Log.INFO: level = "I"; break;
            case Log.WARN: level = "W"; break;
            case Log.ERROR: level = "E"; break;
            // Any other priority, including Log.ASSERT, gets "A".
            default: level = "A"; break;
        }
        // A null tag becomes empty, so format(Log.WARN, null, "x") returns "W/: x". A null message
        // prints as "null".
        return level + "/" + (tag != null ? tag : "") + ": " + message;
    }
}
