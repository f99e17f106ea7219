/*
 * Sends the install-referrer broadcast directly to CustomInstallReferrerReceiver and checks what
 * it reports. A well-formed, URL-encoded referrer becomes a Firebase user property, a Firebase
 * event and a campaign field in a request to the local ConfigServer. A malformed referrer must
 * appear in no logged event. Each broadcast is followed by idling the main looper so the receiver
 * has run before the asserts.
 */
package news.readerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cyratra.server.ConfigServer;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomInstallReferrerReceiverTest {

    @Test
    public void referrerCampaignBecomesAUserPropertyAndACampaignEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigServer server = ConfigServer.start().pointSdkHere();
        try {
            // setClassName makes the intent explicit, so only this receiver gets it.
            app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                    .setClassName(app, CustomInstallReferrerReceiver.class.getName())
                    .putExtra("referrer", "utm_source%3Dstore%26c%3Dspring"));
            shadowOf(Looper.getMainLooper()).idle();

            // The referrer decodes to utm_source=store&c=spring, and the c value, spring, is
            // expected as the campaign.
            assertEquals("spring", FirebaseAnalytics.getUserProperties().get("campaign"));
            List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getLoggedEvents();
            // The campaign event must be the last one logged, and it keeps the referrer in its
            // still-encoded form.
            FirebaseAnalytics.Event last = events.get(events.size() - 1);
            assertEquals("ApplyCampaignEvent", last.name);
            assertEquals("utm_source%3Dstore%26c%3Dspring", last.params.getString("referrer"));
            // The campaign must also reach the tracking endpoint. That request may arrive later,
            // so the test polls for up to 10.
            assertTrue(NewUser.waitFor(() -> server.getRequests("/libtrc/tr5").toString().contains("\"campaign\":\"spring\""), 10));
        } finally {
            server.stop();
        }
    }

    @Test
    public void malformedReferrerTracksNoCampaign() {
        Application app = RuntimeEnvironment.getApplication();
        // The trailing % starts no valid escape, so the referrer cannot be URL-decoded. No
        // ConfigServer is started for this case.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setClassName(app, CustomInstallReferrerReceiver.class.getName())
                .putExtra("referrer", "c%3Dautumn%"));
        shadowOf(Looper.getMainLooper()).idle();

        // Passes when no logged event carries the raw referrer, including when nothing was logged
        // at all.
        for (FirebaseAnalytics.Event event : FirebaseAnalytics.getLoggedEvents()) {
            assertNotEquals("c%3Dautumn%", event.params.getString("referrer"));
        }
    }
}
