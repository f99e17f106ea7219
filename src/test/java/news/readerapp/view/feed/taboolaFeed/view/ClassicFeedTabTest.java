/*
 * Tests the classic feed tab under Robolectric against the local config server. Each test opens
 * home with Trending and Entertainment, taps Entertainment, and waits until the classic unit's
 * WebView has loaded the batch 0 page. Page content is read from the WebView shadow's last
 * loadDataWithBaseURL call, and clicks are simulated by handing a URL straight to the WebView's
 * client. The tests cover the unit's markup from the config, the stories strip shown for one
 * publisher, the full-screen flag while a story is open, pull to refresh, the scroll button with
 * its tracking, and item clicks.
 */
package news.readerapp.view.feed.taboolaFeed.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyratra.android.TBLClassicUnit;
import com.cyratra.server.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import news.readerapp.FeedTabs;
import news.readerapp.Host;
import news.readerapp.R;
import news.readerapp.ReaderApplication;

/** The classic feed tab (Entertainment, the first classic category, asks for stories), from the start. */
@RunWith(RobolectricTestRunner.class)
public class ClassicFeedTabTest {
    private ConfigServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        server = ConfigServer.start().pointSdkHere();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Looked up again on each call, so it follows whatever page FeedTabs.page currently returns.
     */
    private TBLClassicUnit unit() {
        return FeedTabs.page(host).findViewById(R.id.classicUnit);
    }

    private static String html(WebView view) {
        // Returns an empty string while nothing has been loaded, so waits can call contains
        // without checking for null.
        return shadowOf(view).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    private void openEntertainment(String publisher) {
        // The publisher is set through the hook that startHome takes, so each test chooses which
        // publisher the tab is built with.
        host = FeedTabs.startHome(() -> ReaderApplication.getReaderComponent().getAppConfig().setPublisher(publisher),
                "Trending", "Entertainment");
        host.tap("Entertainment");
        // "(batch 0)" in the page shows that the first batch has been rendered.
        host.runUntil(() -> html(unit().getTBLWebView()).contains("(batch 0)"), 10);
    }

    @Test
    public void showsTheUnitFromTheConfigAndTheStoriesStripTheTabAsksFor() {
        openEntertainment("newsplace-mexico-feed");
        String html = html(unit().getTBLWebView());
        assertTrue(html, html.contains("classic_feed_content_entertainment story 1 (batch 0)"));
        assertTrue(html, html.contains("data-page-url=\"https://example.com/article\" data-page-type=\"article\""));
        assertTrue(html, html.contains("data-mode=\"editorial-thumbs\""));

        // The stories strip sits in this container as a FrameLayout that holds a classic unit.
        FrameLayout stories = FeedTabs.page(host).findViewById(R.id.stories_container);
        // The wait needs both a child and loaded strip content before the strip is read.
        host.runUntil(() -> stories.getChildCount() > 0 && html(((TBLClassicUnit) ((FrameLayout) stories.getChildAt(0)).getChildAt(0)).getTBLWebView()).contains("story 1"), 10);
        TBLClassicUnit storiesUnit = (TBLClassicUnit) ((FrameLayout) stories.getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, stories.getVisibility());
        // The strip's unit uses the publisher name followed by the stories suffix.
        assertTrue(html(storiesUnit.getTBLWebView()), html(storiesUnit.getTBLWebView()).contains("newsplace-mexico-feed - stories-prod"));
    }

    @Test
    public void aStoryOpenedFullScreenMakesHomeImmersiveUntilItCloses() {
        openEntertainment("newsplace-mexico-feed");
        FrameLayout stories = FeedTabs.page(host).findViewById(R.id.stories_container);
        host.runUntil(() -> stories.getChildCount() > 0, 10);
        WebView strip = ((TBLClassicUnit) ((FrameLayout) stories.getChildAt(0)).getChildAt(0)).getTBLWebView();
        // The full-screen flag is read on the activity's decor view.
        View decor = host.current().getWindow().getDecorView();

        // The WebView hands the tapped story to its client.
        shadowOf(strip).getWebViewClient().shouldOverrideUrlLoading(strip,
                "https://content.vendor.example/stories-prod/batch-0/story-1.html");
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

        // Closing the story's dialog and running the host once clears the flag again.
        ShadowDialog.getLatestDialog().dismiss();
        host.run(1);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Test
    public void pullToRefreshShowsTheNextBatch() {
        openEntertainment("example-publisher");
        SwipeRefreshLayout swipe = FeedTabs.page(host).findViewById(R.id.swipe_refresh_layout);
        // FeedTabs.pull starts a refresh the way a user's swipe would.
        FeedTabs.pull(swipe);
        host.runUntil(() -> html(unit().getTBLWebView()).contains("(batch 1)"), 10);
        assertTrue(html(unit().getTBLWebView()).contains("classic_feed_content_entertainment story 1 (batch 1)"));
        // The spinner is off once the new batch is shown.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void scrollingShowsAndHidesTheButtonAndIsTracked() {
        openEntertainment("example-publisher");
        View fab = FeedTabs.page(host).findViewById(R.id.fab);
        // Screen height in pixels, so scroll offsets can be given in whole screens.
        int screen = host.app.getResources().getDisplayMetrics().heightPixels;
        WebView content = unit().getTBLWebView();
        // Marks the current end of the analytics log, so logged returns only entries made after
        // it.
        int mark = FeedTabs.analyticsMark();

        // Three screens down shows the button and logs one feed_scroll for entertainment.
        content.scrollTo(0, 3 * screen);
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(Collections.singletonList("entertainment"), FeedTabs.logged(mark, "feed_scroll", "feed_name"));

        // Back at the top, the button is gone.
        content.scrollTo(0, 0);
        assertEquals(View.GONE, fab.getVisibility());
    }

    @Test
    public void anItemClickIsTrackedAndOpensTheItem() {
        openEntertainment("example-publisher");
        WebView content = unit().getTBLWebView();
        Activity activity = host.current();
        int mark = FeedTabs.analyticsMark();
        String url = "https://content.vendor.example/classic-feed-content-entertainment/batch-0/story-2.html";
        // The WebView hands the tapped link to its client.
        shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, url);

        assertEquals(Collections.singletonList(url), FeedTabs.logged(mark, "story_click", "url"));
        assertEquals(Collections.singletonList("classic_feed_content_entertainment"), FeedTabs.logged(mark, "story_click", "placement"));
        // The click opens the URL as an ACTION_VIEW intent from the current activity.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());
    }
}
