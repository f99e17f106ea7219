package news.readerapp.analytics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cyratra.server.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import news.readerapp.NewUser;
import news.readerapp.di.prefs.PreferencesStore;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsReceiverTest {

    @Test
    public void sdkBroadcastIsRelayedToTheTrackingServerAndTheRefreshTimeStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigServer server = ConfigServer.start().pointSdkHere();
        try {
            PreferencesStore prefs = new PreferencesStore(app);
            prefs.setKibanaAnalyticsEnabled(true);
            // As the SDK's event reporters send it.
            app.sendBroadcast(new Intent("tb.analytics.action.name").setPackage(app.getPackageName())
                    .putExtra("key_event_name", "ContentRefreshSuccessfulEvent")
                    .putExtra("key_event_properties", "{\"placement\":\"notif_1\"}")
                    .putExtra("key_user_properties", "{\"sdkVersion\":\"3\"}")
                    .putExtra("response_item_count", 4));
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(prefs.getLastRefreshContentSuccessfulTimestamp() > 0);
            assertTrue(NewUser.waitFor(() -> server.getRequests("/libtrc/tr5").toString()
                    .contains("{\"sdkVersion\":\"3\",\"ContentRefreshSuccessfulEvent\":{\"placement\":\"notif_1\"}}"), 10));
        } finally {
            server.stop();
        }
    }
}
