/*
 * Checks that a scheduled content refresh, once the SDK broadcasts its result, is reported on the
 * config server's tracking path and that its success time is saved in preferences. The test starts
 * from a new process state with the network on and reaches home with two categories. It enables
 * the report flag before running the refresh job. The finally block stops the server and drops the
 * process state even when an assertion fails.
 */
package news.readerapp.analytics;

import static org.junit.Assert.assertTrue;

import com.cyratra.server.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import news.readerapp.Host;
import news.readerapp.di.prefs.PreferencesStore;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsReceiverTest {

    @Test
    public void scheduledRefreshIsRelayedToTheTrackingServerAndItsTimeStored() throws Exception {
        ConfigServer server = ConfigServer.start().pointSdkHere();
        try {
            Host host = new Host().newProcess().setNetwork(true);
            host.startToHome(Arrays.asList("Trending", "News"));
            PreferencesStore prefs = new PreferencesStore(host.app);
            prefs.setKibanaAnalyticsEnabled(true);
            // The SDK broadcasts the refresh's result to the app's receiver.
            host.runRefreshJob();
            host.runUntil(() -> server.getRequests("/libtrc/tr5").toString().contains("\"ContentRefreshScss\":{"), 10);

            assertTrue(server.getRequests("/libtrc/tr5").toString().contains("\"ContentRefreshScss\":{"));
            // A stored time above 0 shows the receiver saved the refresh's success.
            assertTrue(prefs.getLastRefreshContentSuccessfulTimestamp() > 0);
        } finally {
            server.stop();
            Host.dropProcessState(null);
        }
    }
}
