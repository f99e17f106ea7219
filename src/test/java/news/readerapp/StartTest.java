/*
 * Drives the app's start screens end to end under Robolectric, against a local config server that
 * setUp starts and tearDown stops for each test. Each test first sets the network and the user's
 * saved state through the shared Host. launch then opens the launcher screen and waits until it
 * hands off to another screen or shows a dialog, and the test checks which screen is current.
 * returningUser writes the state that a past onboarding leaves behind, and tabs reads the home
 * screen's tab titles from its pager so they can be compared in order.
 */
package news.readerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.cyratra.server.ConfigServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import news.readerapp.data.config.model.Category;
import news.readerapp.settings.SettingsStore;
import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.onBoarding.view.GreatChoicesActivity;
import news.readerapp.view.onBoarding.view.OnBoardingActivity;
import news.readerapp.view.splash.view.SplashActivity;

/** The start as a user sees it: new user, returning user, and no network at first. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ConfigServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        // pointSdkHere is called before any screen starts, so the config fetched at launch comes
        // from this server.
        server = ConfigServer.start().pointSdkHere();
        host = new Host();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the launcher screen and runs until it has left for another screen or shows a dialog. */
    static void launch(Host host, Intent intent) {
        // The MAIN action with the LAUNCHER category makes the intent look like a tap on the app
        // icon.
        host.start(SplashActivity.class, intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The wait stops when another screen is current, which is the normal hand-off, or when a
        // dialog appears, which is how the offline case ends while the splash stays current; 30 is
        // the limit passed to runUntil.
        host.runUntil(() -> !(host.current() instanceof SplashActivity) || host.latestDialog() != null, 30);
    }

    /** A user who has been through onboarding before and kept the categories with these ids. */
    static void returningUser(Host host, String... ids) {
        host.setNetwork(true);
        // Both flags are cleared so that launch treats the user as known and goes straight to the
        // home screen rather than onboarding.
        ReaderApplication.getAppComponent().getSettingsRepository().setNewUser(false);
        ReaderApplication.getAppComponent().getSettingsRepository().setAppFirstLaunch(false);
        LinkedHashMap<String, Category> saved = new LinkedHashMap<>();
        for (String id : ids) {
            // Only id and name are set, and the name is the lower-case id; the capitalised titles
            // the tests expect therefore do not come from these names.
            saved.put(id, new Gson().fromJson("{\"id\":\"" + id + "\",\"name\":\"" + id + "\"}", Category.class));
        }
        // The map is written on the host's application; the LinkedHashMap keeps the ids in the
        // order they were passed.
        new SettingsStore(host.app).saveAvailableCategories(saved);
    }

    /**
     * Returns the titles in pager order. An adapter with a count of 0 gives an empty list, which
     * is why callers wait for a non-empty one.
     */
    static List<String> tabs(MainActivity home) {
        ViewPager pager = home.findViewById(R.id.view_pager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        return titles;
    }

    @Test
    public void newUserChoosesTwoCategoriesAndGetsTwoTabs() {
        host.setNetwork(true);
        launch(host, new Intent());

        assertTrue(host.current() instanceof OnBoardingActivity);
        // Each of the config's categories is listed. Trending is always shown and stays chosen;
        // News is left out and taken again; the others are left out.
        for (String name : new String[]{"Trending", "News", "News", "Sports", "Entertainment", "Technology"}) {
            // tap reports whether a matching item was found; the name is the failure message, so a
            // missing category is named.
            assertTrue(name, host.tap(name));
        }
        // Done leads to the confirmation screen, whose start button then leads home.
        assertTrue(host.tap(host.app.getString(R.string.done)));
        host.runUntil(() -> host.current() instanceof GreatChoicesActivity, 10);
        assertTrue(host.tap(host.app.getString(R.string.great_choices_start_button_title)));
        // The wait needs a non-empty tab list as well as MainActivity, since the activity can be
        // current before its pager has pages.
        host.runUntil(() -> host.current() instanceof MainActivity && tabs((MainActivity) host.current()).size() > 0, 10);

        // Only the two kept categories remain, with Trending before News.
        assertEquals(List.of("Trending", "News"), tabs((MainActivity) host.current()));
        List<String> saved = new ArrayList<>();
        for (Category category : ReaderApplication.getReaderComponent().getReportingManager().getCategories()) {
            saved.add(category.getId());
        }
        // The reporting manager holds the same choice as lower-case ids.
        assertEquals(List.of("trending", "news"), saved);
        assertFalse(ReaderApplication.getAppComponent().getSettingsRepository().isNewUser());
    }

    @Test
    public void returningUserGoesStraightHomeWithSavedAndNewDefaultCategories() {
        // Sports and news were kept; trending, always shown, is added by the merge.
        returningUser(host, "sports", "news");
        launch(host, new Intent());

        assertTrue(host.current() instanceof MainActivity);
        host.runUntil(() -> tabs((MainActivity) host.current()).size() > 0, 10);
        // Trending comes first, then News and Sports, so the order on screen is not the order
        // "sports", "news" that was saved.
        assertEquals(List.of("Trending", "News", "Sports"), tabs((MainActivity) host.current()));
    }

    @Test
    public void offlineSplashShowsErrorAndRetryGoesOnOnceOnline() {
        host.setNetwork(false);
        launch(host, new Intent());

        // Offline, the splash stays current and shows its error dialog.
        assertTrue(host.current() instanceof SplashActivity);
        assertTrue(host.latestDialog().isShowing());
        // The network comes back before the retry so that the retried fetch can reach the server.
        host.setNetwork(true);
        host.tapDialog(host.app.getString(R.string.try_again));
        host.runUntil(() -> host.current() instanceof OnBoardingActivity, 30);
        assertTrue(host.current() instanceof OnBoardingActivity);
    }
}
