/*
 * Tests how AnalyticsTrackerImpl holds and sends events according to the two report frequencies
 * kept in PreferencesStore. Events are checked in two places. The first is the app's analytics
 * SQLite database, read directly with a raw query. The second is the output: the server's request
 * log for the tracking path and AppsFlyerLib's list of tracked events. The test tracks an event
 * under a -1 frequency, sees it stored but not sent, then raises both frequencies and checks that
 * the next event flushes the held one first and empties the table.
 */
package news.readerapp.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.appsflyer.AppsFlyerLib;
import com.cyratra.server.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import news.readerapp.NewUser;
import news.readerapp.concurrent.WorkerExecutor;
import news.readerapp.di.prefs.PreferencesStore;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerImplTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ConfigServer server;

    @Before
    public void setUp() throws Exception {
        server = ConfigServer.start().pointSdkHere();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String tracked() {
        // The whole request log as one string, so checks can look for a substring such as a feed
        // name.
        return server.getRequests("/libtrc/tr5").toString();
    }

    /** The names stored in the app's analytics database; none while Room has not made it yet. */
    private List<String> storedNames() {
        List<String> names = new ArrayList<>();
        // The file exists only once the database has been created; before that there is nothing to
        // read.
        if (!app.getDatabasePath("database-analytics").exists()) {
            return names;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("database-analytics").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor rows = db.rawQuery("SELECT event_name FROM analytics_event_table", null)) {
            while (rows.moveToNext()) {
                names.add(rows.getString(0));
            }
        } catch (SQLiteException notYetCreated) {
            names.clear();
        } finally {
            db.close();
        }
        return names;
    }

    private List<String> appsFlyerNames() {
        List<String> names = new ArrayList<>();
        for (AppsFlyerLib.Event event : AppsFlyerLib.getInstance().getTrackedEvents()) {
            names.add(event.name);
        }
        return names;
    }

    /** The batch rule: held while either frequency is -1; flushed, oldest first, once both are above. */
    @Test
    public void eventsAreHeldInTheDatabaseUntilBothFrequenciesAreSetThenSentInOrder() {
        PreferencesStore prefs = new PreferencesStore(app);
        prefs.setKibanaAnalyticsEnabled(true);
        prefs.setAppsFlyerAnalyticsEnabled(true);
        prefs.setAppsFlyerReportFrequency(-1);
        prefs.setKibanaReportFrequency(5);
        AnalyticsTrackerImpl tracker = new AnalyticsTrackerImpl(app, new WorkerExecutor());

        // With the report frequency for AppsFlyer at -1, this event must be stored rather than
        // sent.
        tracker.trackFeedView("held_feed");
        assertTrue(NewUser.waitFor(() -> storedNames().contains("feed_view"), 5));
        // Given the time a send would take, the server still has not received it.
        assertFalse(NewUser.waitFor(() -> tracked().contains("held_feed"), 2));

        // 0 and 0.5 are both above -1, so under the batch rule the next event releases everything
        // held.
        prefs.setAppsFlyerReportFrequency(0);
        prefs.setKibanaReportFrequency(0.5f);
        tracker.trackFeedScroll("due_feed");
        assertTrue(NewUser.waitFor(() -> tracked().contains("due_feed") && tracked().contains("held_feed"), 10));
        // The flush removes the sent rows, which leaves the table empty.
        assertEquals(new ArrayList<String>(), storedNames());
        List<String> sent = appsFlyerNames();
        // feed_view was tracked before feed_scroll, so it must also be sent before it; the message
        // shows the whole list if this fails.
        assertTrue(sent.toString(), sent.contains("feed_view") && sent.indexOf("feed_view") < sent.indexOf("feed_scroll"));
    }
}
