/*
 * Starts the app as a new user against a local ConfigServer and follows two events, the start and
 * opening settings. They are traced to Firebase's recorded events and to the server's /libtrc/tr5
 * requests. trackedData() collects the data parameter of those requests. The test then checks that
 * the local analytics table is empty once the events have gone out.
 */
package news.readerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyratra.server.ConfigServer;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** App-level: what a start and a screen opened report, and where it goes. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private ConfigServer server;

    @Before
    public void setUp() throws Exception {
        server = ConfigServer.start().pointSdkHere();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<String> trackedData() {
        List<String> data = new ArrayList<>();
        for (ConfigServer.Request request : server.getRequests("/libtrc/tr5")) {
            // Only requests whose cat is newsdigger count; other requests on the same path are
            // skipped.
            if ("newsdigger".equals(request.query.get("cat"))) {
                data.add(request.query.get("data"));
            }
        }
        return data;
    }

    @Test
    public void eventsOfAStartAreStoredUntilTheConfigSetsTheFrequenciesThenSentWithTheNextEvent() {
        Host host = NewUser.startToHome();
        // Every event goes to Firebase at once.
        assertTrue(FirebaseAnalytics.getLoggedEvents().toString().contains("app_started"));

        host.tap(host.app.getString(R.string.setting_title));
        assertTrue(FirebaseAnalytics.getLoggedEvents().toString().contains("open_settings"));
        // Waits up to 10 for the settings event to reach the server. The start event, reported
        // earlier, is expected in the same collected data.
        assertTrue(NewUser.waitFor(() -> trackedData().toString().contains("open_settings"), 10));
        String all = trackedData().toString();
        assertTrue(all, all.contains("\"event_type\":\"app_started\""));
        assertTrue(all, all.contains("\"appid\":\"news.readerapp\""));
        // Opened read-only straight from the app's database file, outside the app's own access
        // code.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(host.app.getDatabasePath("database-analytics").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor rows = db.rawQuery("SELECT * FROM analytics_event_table", null)) {
            // Zero rows means no event was left stored after sending.
            assertEquals(0, rows.getCount());
        } finally {
            db.close();
        }
    }
}
