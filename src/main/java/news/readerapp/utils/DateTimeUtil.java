package news.readerapp.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Turns an item's "created" date into a time relative to now, such as "5 minutes ago".
 */
public final class DateTimeUtil {

    private DateTimeUtil() {
    }

    /**
     * The date comes as the recommendation service writes it, e.g. "Tue, 15 Dec 2026 10:30:00 GMT".
     * An unreadable date gives an empty text.
     */
    public static String getRelativeTime(Context context, String createdDate) {
        try {
            long created = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH).parse(createdDate).getTime();
            return DateUtils.getRelativeTimeSpanString(created, System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (ParseException e) {
            return "";
        }
    }
}
