/*
 * Drives the app's push-notification path end to end under Robolectric against local servers.
 * setUp starts the config server, takes its beltara server, makes a fresh Host process with
 * network on, and registers a browser so that ACTION_VIEW on a web URL resolves. Each test first
 * calls startApp, which launches SplashActivity and blocks until the push manager reports itself
 * initialized. It then hands in a message through FBMessagingService.onMessageReceived or
 * BeltaraPushReceiver, and reads the result back from the shadow NotificationManager under the
 * fixed id used by shown and the assertions. tearDown stops the server and drops the process
 * state, so the next test starts cold.
 */
package news.readerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.beltara.hoood.notifications.BeltaraNotificationObject;
import com.beltara.server.BeltaraServer;
import com.cyratra.android.plus.core.PushNotificationsManager;
import com.cyratra.android.plus.core.ReportCallback;
import com.cyratra.android.plus.core.SdkPlusBridge;
import com.cyratra.android.plus.notifications.push.BeltaraPushReceiver;
import com.cyratra.android.plus.notifications.push.models.BreakingNotificationContent;
import com.cyratra.server.ConfigServer;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.onBoarding.view.OnBoardingActivity;
import news.readerapp.view.quickOpen.ClickHandlerActivity;
import news.readerapp.view.splash.view.SplashActivity;

/**
 * Push notifications from the app's start: an FCM message handed to FBMessagingService is shown,
 * its tap opens the article and the home screen, its dismiss is tracked; a Beltara object handed
 * to BeltaraPushReceiver is shown; an invalid message shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private ConfigServer server;
    private BeltaraServer beltara;
    private Host host;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // pointSdkHere is chained so that the SDK's requests reach this server. The beltara server
        // taken from it records the registration, tracking and download requests that the tests
        // assert on.
        server = ConfigServer.start().pointSdkHere();
        beltara = server.beltara();
        host = new Host().newProcess();
        host.setNetwork(true);
        notifications = host.app.getSystemService(NotificationManager.class);
        // The device has a browser for the article.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser activity for ACTION_VIEW on an http URL, so that opening an article
        // link can resolve to an activity under Robolectric's package manager.
        shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example")), browser);
    }

    /** Starts the app as the launcher does, until the push manager has its init result. */
    public static void startApp(Host host) {
        host.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The AtomicReference lets the anonymous callback hand the manager back to the lambda that
        // runUntil polls.
        AtomicReference<PushNotificationsManager> manager = new AtomicReference<>();
        SdkPlusBridge.getPushNotificationManagerAsync(new ReportCallback() {
            @Override
            public void onSuccess(PushNotificationsManager pushManager) {
                manager.set(pushManager);
            }

            @Override
            public void onError(Throwable error) {
                // An init error is turned into an AssertionError raised from inside the callback.
                throw new AssertionError(error);
            }
        });
        // Polls for up to 20 seconds until the callback has fired and the manager's own
        // initialized flag is set. The assertTrue after it gives a timeout a named failure.
        host.runUntil(() -> manager.get() != null && manager.get().isInitialized(), 20);
        assertTrue("push manager initialized", manager.get().isInitialized());
    }

    @After
    public void tearDown() {
        server.stop();
        Host.dropProcessState(null);
    }

    /**
     * Builds the JSON the app parses. title sits at the top level; n holds text, the article url,
     * and a banner and tracking_url on the beltara server; c holds action, messageId and brandName
     * as a nested JSON string, not an object. invalidMessageShowsNothing passes an empty title
     * here and expects InvalidPushItem.
     */
    private String notification(String title, String text, String action) throws Exception {
        return new JSONObject().put("title", title)
                .put("n", new JSONObject().put("text", text).put("url", "https://news.example/article-1")
                        .put("banner", beltara.getBaseUrl() + "/cdn.example/banner.png")
                        .put("tracking_url", beltara.getBaseUrl() + "/track?m=1"))
                .put("c", new JSONObject().put("action", action).put("messageId", "m1").put("brandName", "Brand").toString())
                .toString();
    }

    /** FCM hands the app a message with the notification in its data. */
    public static void receive(String notification) {
        // The payload goes into the data map under the key notification; the sender and message id
        // are fixed values.
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm").setMessageId("id-1")
                .addData("notification", notification).build();
        // Builds and creates a fresh service instance and calls onMessageReceived on it directly,
        // as FCM delivery would.
        Robolectric.buildService(FBMessagingService.class).create().get().onMessageReceived(message);
    }

    public static Notification shown(Host host) {
        NotificationManager notifications = host.app.getSystemService(NotificationManager.class);
        // Waits up to 10 seconds for the notification to be posted, since showing it may involve
        // async work such as the banner fetch. It returns null if the notification never appears.
        host.runUntil(() -> shadowOf(notifications).getNotification(3335996) != null, 10);
        return shadowOf(notifications).getNotification(3335996);
    }

    @Test
    public void fcmMessageIsShownWithItsTitleAndText() throws Exception {
        startApp(host);
        receive(notification("Storm hits coast", "Read the full story", "breaking"));
        Notification notification = shown(host);
        assertNotNull(notification);
        assertEquals("Storm hits coast", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Read the full story", notification.extras.getString(Notification.EXTRA_TEXT));
        // A working push also means the device registered with the beltara server under /v2/users
        // during start.
        assertTrue(beltara.getRequests("/v2/users").size() > 0);
        // The payload's tracking_url is hit asynchronously, so the test waits before counting
        // exactly one request to it.
        host.runUntil(() -> !beltara.getRequests("/track").isEmpty(), 10);
        assertEquals(1, beltara.getRequests("/track?m=1").size());
    }

    @Test
    public void tapOpensTheArticleAndTheHomeScreenOnTheFirstTab() throws Exception {
        startApp(host);
        receive(notification("Storm hits coast", "Read the full story", "breaking"));
        shown(host).contentIntent.send();
        host.runUntil(() -> host.activity(MainActivity.class) != null, 20);
        assertNotNull(host.log().toString(), host.activity(MainActivity.class));
        TabLayout tabs = host.activity(MainActivity.class).findViewById(R.id.tab_layout);
        // Home must open with the first tab selected.
        assertTrue(tabs.getTabAt(0).isSelected());
        // The host log records the intents that were started; the article must open as a VIEW on
        // the payload's url.
        assertTrue(host.log().toString(), host.log().toString().contains("VIEW dat=https://news.example/"));
        assertTrue(host.reported("TapPushBrkngNotif"));
        assertTrue(host.reported("PushBrkngOpenScss"));
        // The tapped notification is cancelled afterwards.
        assertNull(shadowOf(notifications).getNotification(3335996));
    }

    @Test
    public void dismissIsTracked() throws Exception {
        startApp(host);
        receive(notification("Storm hits coast", "Read the full story", "breaking"));
        // Sending deleteIntent is what the system does when the user swipes the notification away.
        shown(host).deleteIntent.send();
        host.runUntil(() -> host.reported("PushBrkngDismiss"), 10);
        assertTrue(host.reported("PushBrkngDismiss"));
    }

    @Test
    public void beltaraObjectHandedToTheReceiverIsShown() throws Exception {
        startApp(host);
        BeltaraNotificationObject object = BeltaraNotificationObject.fromJson(
                new JSONObject(notification("Markets rally", "Stocks up", "breaking")));
        // Skips FCM: the receiver is handed the parsed object directly and must still post under
        // the same id.
        new BeltaraPushReceiver().onNotificationReceived(object, host.app);
        assertEquals("Markets rally", shown(host).extras.getString(Notification.EXTRA_TITLE));
    }

    /**
     * A click while the app is not running: QuickOpenActivity starts the app's init, the SDKs
     * start, the article opens and the splash goes on (to the onboarding, as this is a new user).
     */
    @Test
    public void clickFromColdStartsTheAppThenOpensTheArticleAndHome() {
        // There is no startApp here. The click intent goes to ClickHandlerActivity in a cold
        // process, carrying the notification type and a BreakingNotificationContent in its extras.
        Intent click = new Intent("com.cyratra.android.plus.notification.NOTIFICATION_CLICK_EVENT")
                .putExtra("notification_type", "breaking")
                .putExtra("com.cyratra.android.plus.notification.NOTIFICATION_INTENT_EXTRA_KEY_PUSH_CONTENT",
                        new BreakingNotificationContent("Storm", "Text", "https://cdn.example/i.png",
                                "https://news.example/article-1", "Brand", "m1"));
        host.start(ClickHandlerActivity.class, click);
        // This Host has no kept categories, so the splash ends on OnBoardingActivity rather than
        // MainActivity.
        host.runUntil(() -> host.activity(OnBoardingActivity.class) != null, 20);
        assertNotNull(host.log().toString(), host.activity(OnBoardingActivity.class));
        assertTrue(host.log().toString().contains("VIEW dat=https://news.example/"));
    }

    @Test
    public void beltaraNotificationUrlIsDownloadedFromTheServerAndShown() throws Exception {
        startApp(host);
        // Serves the notification JSON at /v2/notification, so the message itself can carry only a
        // URL.
        beltara.serve("/v2/notification", notification("Downloaded story", "From the server", "breaking"));
        // The data map holds notification_url instead of notification, so the app must download
        // the body from the server.
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm").setMessageId("id-2")
                .addData("notification_url", beltara.getBaseUrl() + "/v2/notification?id=7").build();
        Robolectric.buildService(FBMessagingService.class).create().get().onMessageReceived(message);
        assertEquals("Downloaded story", shown(host).extras.getString(Notification.EXTRA_TITLE));
        // The app adds a ver parameter after the served id; exactly one such download is expected.
        assertEquals(1, beltara.getRequests("/v2/notification?id=7&ver=").size());
    }

    @Test
    public void invalidMessageShowsNothing() throws Exception {
        startApp(host);
        receive(notification("", "No title", "breaking"));
        // A fixed three-second run is used instead of runUntil, because the test expects nothing
        // to appear.
        host.run(3);
        assertNull(shadowOf(notifications).getNotification(3335996));
        assertTrue(host.reported("InvalidPushItem"));
    }
}
