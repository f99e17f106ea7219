/*
 * Checks, through Timber, what reaches FirebaseCrashlytics: debug lines are dropped, info and
 * error lines are logged as the priority letter, a slash, the tag, a colon and the message, and an
 * error's Throwable is recorded.
 */
package news.readerapp.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import timber.log.Timber;

/** The app plants CrashlyticsTree at start; its log lines reach Crashlytics through Timber. */
@RunWith(RobolectricTestRunner.class)
public class CrashlyticsTreeTest {

    @Test
    public void linesAboveDebugAreLoggedAndErrorsRecorded() {
        IllegalStateException failure = new IllegalStateException("boom");
        Timber.d("quiet line");
        Timber.i("shown line");
        Timber.e(failure, "failed");

        // Joined once so the whole log serves as the failure message below.
        String lines = FirebaseCrashlytics.getLoggedLines().toString();
        assertFalse(lines, lines.contains("quiet line"));
        assertTrue(lines, FirebaseCrashlytics.getLoggedLines().stream()
                .anyMatch(line -> line.startsWith("I/") && line.endsWith(": shown line")));
        assertTrue(lines, FirebaseCrashlytics.getLoggedLines().stream()
                .anyMatch(line -> line.startsWith("E/") && line.contains(": failed")));
        assertTrue(FirebaseCrashlytics.getRecordedExceptions().contains(failure));
        // Besides the passed exception, the recorded list holds a Throwable carrying the log
        // message.
        assertTrue(FirebaseCrashlytics.getRecordedExceptions().toString().contains("java.lang.Throwable: failed"));
    }
}
