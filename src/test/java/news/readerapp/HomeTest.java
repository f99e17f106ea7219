/*
 * Drives a returning user into the home screen and checks what it shows and how it reacts to tabs,
 * notification taps, an update prompt, a demo shortcut and immersive mode. Each test gets its own
 * config server and Host. home() seeds the user through StartTest and runs the host until tabs
 * exist. Feed views are read back from the analytics events the app logs, and dialogs and
 * unresolved intents from the Host's log.
 */
package news.readerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyratra.server.ConfigServer;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import news.readerapp.data.config.model.AppConfig;
import news.readerapp.shortcuts.DemoModeStorage;
import news.readerapp.shortcuts.DemoShortcut;
import news.readerapp.view.feed.taboolaFeed.view.TaboolaFeedFragment;
import news.readerapp.view.feed.taboolaWeb.view.TaboolaWebFragment;
import news.readerapp.view.main.view.ImmersiveListener;
import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.main.view.category.view.CategoryFragment;

/** The home screen of a returning user: tabs, notification click, update prompt, demo title, immersive mode, settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets a fresh server.
     */
    private ConfigServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        server = ConfigServer.start().pointSdkHere();
        // A new Host registers a fresh init service binder for the app to bind.
        host = new Host();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Seeds a returning user with the saved category names, launches with intent, and waits up to
     * 10 seconds for home.
     */
    private MainActivity home(Intent intent, String... saved) {
        StartTest.returningUser(host, saved);
        StartTest.launch(host, intent);
        // Waiting for MainActivity alone could let assertions run before its tabs exist.
        host.runUntil(() -> host.current() instanceof MainActivity && !StartTest.tabs((MainActivity) host.current()).isEmpty(), 10);
        return (MainActivity) host.current();
    }

    private static ViewPager pager(Activity home) {
        return home.findViewById(R.id.view_pager);
    }

    /**
     * Keeps the title of the last feed_view logged, or null if none. With feed_view events
     * "trending" then "entertainment", it returns "entertainment".
     */
    private static String lastFeedView() {
        String title = null;
        for (FirebaseAnalytics.Event event : FirebaseAnalytics.getLoggedEvents()) {
            if (event.name.equals("feed_view")) {
                title = event.params.getString("title");
            }
        }
        return title;
    }

    @Test
    public void oneTabPerCategoryWithItsFeedTypeAndSelectionTracked() {
        MainActivity home = home(new Intent(), "news", "sports", "entertainment");

        // Trending comes first, then the saved categories in the order they were saved.
        assertEquals(List.of("Trending", "News", "Sports", "Entertainment"), StartTest.tabs(home));
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager(home).getAdapter();
        List<Class<?>> types = new ArrayList<>();
        // Four items, one per tab asserted above.
        for (int i = 0; i < 4; i++) {
            types.add(pages.getItem(i).getClass());
        }
        // The third tab is the web feed; Entertainment is shown as the classic feed.
        assertEquals(List.of(CategoryFragment.class, CategoryFragment.class, TaboolaWebFragment.class,
                TaboolaFeedFragment.class), types);
        // Opening home logs a view of the first tab.
        assertEquals("trending", lastFeedView());

        // tap clicks the nearest clickable view around the label and drains the looper before
        // returning.
        assertTrue(host.tap("Entertainment"));
        assertEquals(3, pager(home).getCurrentItem());
        assertTrue(pages.getItem(3).getView().isShown());
        assertEquals("entertainment", lastFeedView());
    }

    @Test
    public void notificationClickBringsTheOpenHomeToTheFirstTab() {
        MainActivity home = home(new Intent(), "news", "sports");
        // Sports is index 2 after Trending and News.
        host.tap("Sports");
        assertEquals(2, pager(home).getCurrentItem());

        Bundle extras = new Bundle();
        extras.putString("notification_id", "1");
        // The assertions show the open MainActivity receives this start, with no new instance
        // stacked on top.
        MainActivity.startFromNotification(home, extras);
        host.runUntil(() -> pager(home).getCurrentItem() == 0, 2);

        assertSame(home, host.current());
        assertEquals(0, pager(home).getCurrentItem());
    }

    @Test
    public void newerVersionInTheConfigPromptsForTheUpdate() {
        home(new Intent(), "news");
        // The config is changed in place, and the prompt logic reads it when the screen resumes.
        AppConfig config = ReaderApplication.getReaderComponent().getAppConfig();
        config.setShouldShowUpdatePopup(true);
        config.setLatestReleaseAppVersionCode(1000);

        // Pausing and resuming the screen lets the prompt check run again.
        host.leaveAndReturn();
        assertTrue(host.latestDialog().isShowing());
        host.tapDialog(host.app.getString(R.string.version_update_popup_update_btn));
        // No store app resolves the update intent here, so the Host logs it with its uri. The
        // whole log is the failure message.
        assertTrue(String.join("\n", host.log()),
                host.log().stream().anyMatch(line -> line.contains("https://play.google.com/store/apps/details?id=news.readerapp")));

        host.leaveAndReturn();
        assertTrue(host.latestDialog().isShowing());
        host.tapDialog(host.app.getString(R.string.version_update_popup_later_btn));
        assertFalse(host.latestDialog().isShowing());
        // "Later" holds the prompt back for the config's delay.
        config.setUpdatePopupDelayMs(3_600_000);
        // The Host records a dialog only when a new one shows. Getting the same instance after
        // resuming means no prompt appeared within the one-hour delay.
        android.app.AlertDialog later = host.latestDialog();
        host.leaveAndReturn();
        assertSame(later, host.latestDialog());
    }

    @Test
    public void demoShortcutShowsItsTitleAndIcon() {
        DemoModeStorage demo = ReaderApplication.getAppComponent().getTrackingManager();
        demo.setDemoModeEnabled(true);
        // The returned value is used as a file path, both for the content resolver uri and for
        // reading the bitmap back.
        String icon = demo.saveBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "icon");
        ArrayList<DemoShortcut> shortcuts = new ArrayList<>();
        // The id "1b2c" is what the launch intent names in its shortcut_uuid extra.
        shortcuts.add(new DemoShortcut("1b2c", "Demo", icon, "Morning news"));
        demo.saveCreatedShortcuts(shortcuts);
        // The host's part: Android opens a file:// uri from the file itself.
        shadowOf(host.app.getContentResolver()).registerInputStreamSupplier(Uri.fromFile(new File(icon)), () -> {
            try {
                return new FileInputStream(icon);
            } catch (IOException e) {
                // The supplier cannot throw a checked exception, so the IOException is wrapped.
                throw new UncheckedIOException(e);
            }
        });

        MainActivity home = home(new Intent().putExtra("shortcut_uuid", "1b2c"), "news");
        ImageView appIcon = home.findViewById(R.id.iv_app_icon);
        // The image loader hands over its results in batches after a short delay: let time pass.
        new Handler(Looper.getMainLooper()).postDelayed(() -> { }, 1000);
        // Succeeds once the icon view holds a drawable not created from the ic_phone resource.
        host.runUntil(() -> appIcon.getDrawable() != null
                && shadowOf(appIcon.getDrawable()).getCreatedFromResId() != R.drawable.ic_phone, 10);

        // The title shown is the shortcut's last constructor argument.
        assertEquals("Morning news", ((TextView) home.findViewById(R.id.tv_main_title)).getText().toString());
        assertNotEquals(R.drawable.ic_phone, shadowOf(appIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void immersiveModeHidesTheBarsAndHidesThemAgainWhenTheyComeBack() {
        MainActivity home = home(new Intent(), "news");
        View decor = home.getWindow().getDecorView();

        ((ImmersiveListener) home).setImmersiveMode(true);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The user swipes the bars back in: they are hidden again after a moment.
        decor.setSystemUiVisibility(0);
        // Setting the flags does not notify listeners. Dispatching does, as the system would when
        // the bars come back.
        decor.dispatchSystemUiVisibilityChanged(0);
        host.runUntil(() -> (decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0, 2);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

        ((ImmersiveListener) home).setImmersiveMode(false);
        // Exact equality means the fullscreen flag and every other flag are cleared, leaving only
        // the light status bar flag.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility());
        assertEquals(0, home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
