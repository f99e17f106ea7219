/*
 * Drives the app's native category tabs under Robolectric against a ConfigServer that setUp starts
 * and points the SDK at, and that tearDown stops after every test. Each test opens the home screen
 * with the Trending and Sports tabs through FeedTabs, waits with Host.runUntil for a known story
 * title, and then checks what the current tab page shows. The private helpers work on that page's
 * RecyclerView: scrollTo moves it down until a text appears, and rowKind names the row holding a
 * text by its layout and its sponsored label. The tests cover row kinds, loading of further
 * batches, pull to refresh, reuse of the disk cache on a second start, and the intents fired by
 * taps.
 */
package news.readerapp.view.main.view.category.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyratra.server.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import news.readerapp.FeedTabs;
import news.readerapp.Host;
import news.readerapp.R;
import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.splash.view.SplashActivity;

/** The native category tabs, from the start as a new user. */
@RunWith(RobolectricTestRunner.class)
public class NativeFeedTest {
    /**
     * A new server for every test, made in setUp and stopped in tearDown, so each test talks only
     * to the server made for it.
     */
    private ConfigServer server;

    @Before
    public void setUp() throws Exception {
        server = ConfigServer.start().pointSdkHere();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Looked up again on each call rather than kept, so it follows whatever page FeedTabs.page
     * returns at that moment, for example after a tab tap.
     */
    private static RecyclerView list(Host host) {
        return FeedTabs.page(host).findViewById(R.id.rv_main_category_tab);
    }

    /** Scrolls the list down, as a user would, until the text shows; false when it never does. */
    private static boolean scrollTo(Host host, String text) {
        // At most 40 steps, each half the list's current height: a 1,200 px list moves 600 px a
        // step, 24,000 px in all. The text is checked before every step, so nothing scrolls when
        // it already shows.
        for (int i = 0; i < 40 && Host.find(FeedTabs.page(host), text) == null; i++) {
            list(host).scrollBy(0, list(host).getHeight() / 2);
            // Gives the app up to the limit of 2 to bind new rows or load the next batch before
            // the next check.
            host.runUntil(() -> Host.find(FeedTabs.page(host), text) != null, 2);
        }
        // Checked once more after the loop, because the last wait may have brought the text in.
        return Host.find(FeedTabs.page(host), text) != null;
    }

    /** The kind of row that shows the text: its layout, and whether it carries the sponsored label. */
    private static String rowKind(Host host, String text) {
        // The text must already be on the page, because the result of find is walked without a
        // null check.
        View row = Host.find(FeedTabs.page(host), text);
        // Climbs from the text's view to the item directly under the RecyclerView, since the
        // layout type and the sponsored label belong to the whole row.
        while (row.getParent() != list(host)) {
            row = (View) row.getParent();
        }
        // Gives one of four answers. A FrameLayout row holding the attribution container yields
        // "sponsored long", and a row of another type without it yields "short".
        return (row.findViewById(R.id.ll_container_attribution) != null ? "sponsored " : "")
                + (row instanceof android.widget.FrameLayout ? "long" : "short");
    }

    @Test
    public void trendingTabShowsLongShortAndSponsoredRowsWithTitlesAndTimes() {
        Host host = FeedTabs.startHome("Trending", "Sports");
        host.runUntil(() -> Host.find(FeedTabs.page(host), "main_feed_top_stories_1_trending story 1 (batch 0)") != null, 10);
        List<String> texts = FeedTabs.texts(FeedTabs.page(host));
        // Passing the texts as the message shows what the page held when the relative time is
        // missing.
        assertTrue(texts.toString(), texts.contains("20 minutes ago"));
        assertEquals("long", rowKind(host, "main_feed_top_stories_1_trending story 1 (batch 0)"));
        // scrollTo only scrolls down, so these checks must follow the order in which the rows
        // appear: top stories, top sponsored, sponsored, then content.
        assertTrue(scrollTo(host, "main_feed_top_sponsored_trending story 1 (batch 0)"));
        assertEquals("sponsored long", rowKind(host, "main_feed_top_sponsored_trending story 1 (batch 0)"));
        assertTrue(FeedTabs.texts(FeedTabs.page(host)).contains(host.app.getString(R.string.sponsored)));
        assertTrue(scrollTo(host, "main_feed_sponsored_trending story 1 (batch 0)"));
        assertEquals("sponsored short", rowKind(host, "main_feed_sponsored_trending story 1 (batch 0)"));
        // The content placement of the first batch follows: one long row, the others short.
        assertTrue(scrollTo(host, "main_feed_content_trending story 2 (batch 0)"));
        assertEquals("short", rowKind(host, "main_feed_content_trending story 1 (batch 0)"));
        assertEquals("long", rowKind(host, "main_feed_content_trending story 2 (batch 0)"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextBatch() {
        Host host = FeedTabs.startHome("Trending", "Sports");
        host.tap("Sports");
        host.runUntil(() -> Host.find(FeedTabs.page(host), "main_feed_content_sports story 1 (batch 0)") != null, 10);
        assertTrue(scrollTo(host, "main_feed_sponsored_sports story 1 (batch 0)"));
        // The batch 1 and batch 2 texts are reached by scrolling alone, which shows that nearing
        // the end of the list loaded two further batches.
        assertTrue(scrollTo(host, "main_feed_content_sports story 1 (batch 1)"));
        assertTrue(scrollTo(host, "main_feed_sponsored_sports story 1 (batch 1)"));
        assertTrue(scrollTo(host, "main_feed_content_sports story 2 (batch 2)"));
    }

    @Test
    public void pullToRefreshFetchesAnew() throws Exception {
        Host host = FeedTabs.startHome("Trending", "Sports");
        host.tap("Sports");
        host.runUntil(() -> Host.find(FeedTabs.page(host), "main_feed_content_sports story 1 (batch 0)") != null, 10);
        File cached = cacheFile(host, "main_feed_content_sports");
        byte[] before = Files.readAllBytes(cached.toPath());
        assertTrue(scrollTo(host, "main_feed_content_sports story 1 (batch 1)"));

        // A scroll far larger than the content returns the list to its top before the pull.
        list(host).scrollBy(0, -100_000);
        host.run(1);
        SwipeRefreshLayout swipe = FeedTabs.page(host).findViewById(R.id.swipe_refresh_layout);
        FeedTabs.pull(swipe);
        // The refresh must start at once on the pull; the wait then lasts until it ends.
        assertTrue(swipe.isRefreshing());
        host.runUntil(() -> !swipe.isRefreshing(), 10);

        assertNotNull(Host.find(FeedTabs.page(host), "main_feed_content_sports story 1 (batch 0)"));
        // A different file after the refresh shows that the placement was fetched and written
        // again rather than read back.
        assertNotEquals(new String(before), new String(Files.readAllBytes(cached.toPath())));
    }

    @Test
    public void secondStartWithinTheCacheLifeReadsTheDiskCache() throws Exception {
        Host host = FeedTabs.startHome("Trending", "Sports");
        host.runUntil(() -> Host.find(FeedTabs.page(host), "main_feed_top_stories_1_trending story 1 (batch 0)") != null, 10);
        host.run(1);
        File cached = cacheFile(host, "main_feed_top_stories_1_trending");
        byte[] before = Files.readAllBytes(cached.toPath());

        // Finishing the activity and then starting the splash with a launcher intent imitates a
        // second launch by the user.
        host.current().finish();
        host.run(1);
        host.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Waits for the whole chain: MainActivity current, its tab page present and the story
        // shown. The limit of 20 allows for the splash step first.
        host.runUntil(() -> host.current() instanceof MainActivity && FeedTabs.page(host) != null
                && Host.find(FeedTabs.page(host), "main_feed_top_stories_1_trending story 1 (batch 0)") != null, 20);

        assertNotNull(Host.find(FeedTabs.page(host), "main_feed_top_stories_1_trending story 1 (batch 0)"));
        // Not fetched again: a fetch writes the placement anew with its fetch time.
        assertEquals(new String(before), new String(Files.readAllBytes(cached.toPath())));
    }

    @Test
    public void tappingAnItemOpensItsUrlAndTheSponsoredLabelOpensTheAttribution() {
        Host host = FeedTabs.startHome("Trending", "Sports");
        host.tap("Sports");
        host.runUntil(() -> Host.find(FeedTabs.page(host), "main_feed_content_sports story 2 (batch 0)") != null, 10);
        // Kept before the taps, because the started intents are read from this activity's shadow.
        Activity activity = host.current();

        FeedTabs.click(FeedTabs.page(host), "main_feed_content_sports story 2 (batch 0)");
        // Robolectric hands out and removes the oldest started intent, so the later call gets the
        // attribution intent and not this one again.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://content.vendor.example/main-feed-content-sports/batch-0/story-2.html", opened.getDataString());

        assertTrue(scrollTo(host, "main_feed_sponsored_sports story 1 (batch 0)"));
        // The label is found by its localized resource text, not by a view id.
        FeedTabs.click(FeedTabs.page(host), host.app.getString(R.string.sponsored));
        Intent attribution = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, attribution.getAction());
        assertTrue(attribution.getDataString(), attribution.getDataString().startsWith("https://popup.vendor.example/"));
    }

    /**
     * For the placement main_feed_content_sports this gives <cache
     * dir>/placementsCache2/main_feed_content_sports/main_feed_content_sports.
     */
    private static File cacheFile(Host host, String placement) {
        return new File(host.app.getCacheDir(), "placementsCache2/" + placement + "/" + placement);
    }
}
