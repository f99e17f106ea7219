/*
 * Covers the settings screen, reached by tapping its title text on home after NewUser.startToHome,
 * with the config server running. The tests flip the notifications switch and check both the SDK's
 * module and the reporting manager. They also untick a category and go back to see it leave home,
 * open each legal row's local HTML page, use the title's taps and long press for the info popup
 * and developer mode, and start the single-category layout directly.
 */
package news.readerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationsModule;
import com.cyratra.server.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import news.readerapp.view.setting.devOptions.view.DevelopersOptionsActivity;
import news.readerapp.view.setting.view.PrivacyActivity;
import news.readerapp.view.setting.view.SettingActivity;

/** The settings screen, opened from home as a user would. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private ConfigServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        server = ConfigServer.start().pointSdkHere();
        host = NewUser.startToHome();
        // Opens settings by its visible title text, as a user would; runUntil then waits for
        // SettingActivity to be the current activity.
        host.tap(host.app.getString(R.string.setting_title));
        host.runUntil(() -> host.current() instanceof SettingActivity, 5);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View switchView() {
        return host.current().findViewById(R.id.switch_allow_notifications);
    }

    @Test
    public void notificationsSwitchTurnsTheScheduledNotificationsOffAndOn() {
        // The SDK's own scheduled-notifications module, as the app holds it.
        ScheduledNotificationsModule sdk = (ScheduledNotificationsModule) ReaderApplication.getReaderComponent().getAdsManager();
        // The enabled state may only settle after start, so it is polled before the first
        // assertion.
        host.runUntil(sdk::isNotificationsEnabled, 5);
        assertTrue(sdk.isNotificationsEnabled());

        // Each click toggles the switch. One second lets the change reach both the SDK module and
        // the reporting manager, which must agree.
        switchView().performClick();
        host.run(1);
        assertFalse(sdk.isNotificationsEnabled());
        assertFalse(ReaderApplication.getReaderComponent().getReportingManager().isNotificationsEnabled());

        switchView().performClick();
        host.run(1);
        assertTrue(sdk.isNotificationsEnabled());
        assertTrue(ReaderApplication.getReaderComponent().getReportingManager().isNotificationsEnabled());
    }

    @Test
    public void uncheckedCategoryIsSavedAndLeavesTheHomeScreen() {
        // Host.find with "#News" locates the News entry; its parent is the row that holds the
        // cb_allow checkbox.
        View row = (View) Host.find(host.current().getWindow().getDecorView(), "#News").getParent();
        row.findViewById(R.id.cb_allow).performClick();
        host.run(1);
        assertFalse(ReaderApplication.getReaderComponent().getReportingManager().getCategories().toString().contains("News"));

        host.back();
        host.run(2);
        // Back on home, Sports is still shown and News is gone, so the saved category list decides
        // what home shows.
        assertTrue(Host.find(host.current().getWindow().getDecorView(), "Sports") != null);
        assertTrue(Host.find(host.current().getWindow().getDecorView(), "News") == null);
    }

    @Test
    public void legalRowsShowTheirPages() throws Exception {
        // rows and files are parallel arrays: the title of row i must open a page whose URL ends
        // with files[i].
        String[] rows = {"settings_privacy_policy", "settings_terms_of_use", "settings_about", "settings_contact_information"};
        String[] files = {"privacy_policy_newsdigger.html", "terms_of_use_newsdigger.html", "about_newsdigger.html", "contact_information.html"};
        for (int i = 0; i < rows.length; i++) {
            // Resolves the string resource by its name at run time, so the loop can work from
            // names alone.
            String title = host.app.getString(host.app.getResources().getIdentifier(rows[i], "string", host.app.getPackageName()));
            assertTrue(host.tap(title));
            // Waits both for PrivacyActivity to be current and for its WebView to have loaded a
            // URL.
            host.runUntil(() -> host.current() instanceof PrivacyActivity
                    && shadowOf((WebView) host.current().findViewById(R.id.web_view)).getLastLoadedUrl() != null, 5);
            String url = shadowOf((WebView) host.current().findViewById(R.id.web_view)).getLastLoadedUrl();
            assertTrue(url, url.startsWith("file:") && url.endsWith(files[i]));
            // The URL is a file: URL, so the page is read from disk to check it is real HTML with
            // a body.
            String page = new String(Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath()), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("<body"));
            assertEquals(title, ((TextView) host.current().findViewById(R.id.tv_title)).getText().toString());
            host.back();
            host.runUntil(() -> host.current() instanceof SettingActivity, 5);
        }
    }

    @Test
    public void tenTitleTapsAndALongPressOpenDeveloperModeElseTheInfoPopup() {
        View title = host.current().findViewById(R.id.tv_title);
        title.performLongClick();
        host.run(1);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        // A long press before any taps gives the info popup, whose message includes the last feed
        // refresh line.
        assertTrue(shadowOf(info).getMessage().toString().contains(host.app.getString(R.string.settings_popup_last_feed_refresh)));
        info.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        host.run(1);
        ClipboardManager clipboard = host.app.getSystemService(ClipboardManager.class);
        // The neutral button must copy the popup's message to the clipboard unchanged.
        assertEquals(shadowOf(info).getMessage().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Ten taps followed by a long press switch the popup to the developer-mode prompt, whose
        // message ends with disabled while the mode is off.
        for (int i = 0; i < 10; i++) {
            title.performClick();
        }
        title.performLongClick();
        host.run(1);
        AlertDialog developer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(developer).getMessage().toString().endsWith(" disabled"));
        developer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(1);
        // Confirming stores the flag in preferences, read here through a new PreferencesStore, and
        // makes the developer options row tappable.
        assertTrue(new news.readerapp.di.prefs.PreferencesStore(host.app).isDeveloperModeEnabled());
        assertTrue(host.tap(host.app.getString(R.string.developer_options_title)));
        host.runUntil(() -> host.current() instanceof DevelopersOptionsActivity, 5);
        assertTrue(host.current() instanceof DevelopersOptionsActivity);
    }

    @Test
    public void singleCategoryLayoutShowsItsDescriptionInsteadOfTheList() {
        // Starts SettingActivity directly from the current activity with both flags true. With
        // them set, the rec_view list must be absent and the single-category description shown.
        SettingActivity.start((AppCompatActivity) host.current(), true, true);
        host.run(1);
        assertTrue(host.current().findViewById(R.id.rec_view) == null);
        assertTrue(Host.find(host.current().getWindow().getDecorView(),
                host.app.getString(R.string.settings_single_category_description)) != null);
    }
}
