/*
 * Tests the web feed tab, the third chosen category. setUp opens home with Trending, Sports and
 * Entertainment, taps Entertainment, and waits until the tab's WebView has loaded a page from
 * data. The tests read that page from the WebView shadow and call the WebView client and the
 * TBLWebBridge JavaScript interface directly, as the WebView and the page's script would.
 * Analytics are read from a mark taken just before each action.
 */
package news.readerapp.view.feed.taboolaWeb.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyratra.server.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

import news.readerapp.FeedTabs;
import news.readerapp.Host;
import news.readerapp.R;

/** The web feed tab: the third chosen category (here Entertainment), from the start. */
@RunWith(RobolectricTestRunner.class)
public class WebFeedTabTest {
    private ConfigServer server;
    private Host host;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        server = ConfigServer.start().pointSdkHere();
        host = FeedTabs.startHome("Trending", "Sports", "Entertainment");
        host.tap("Entertainment");
        web = FeedTabs.page(host).findViewById(R.id.web_view);
        host.runUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 10);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsThePageFilledWithPublisherPlacementUrlAndMode() {
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        // The page is loaded from data with the site root as its base URL.
        assertEquals("https://example.com", page.baseUrl);
        assertTrue(page.data, page.data.contains("data-publisher=\"example-publisher\" data-url=\"https://example.com/article\""
                + " data-placement=\"classic_feed_content_entertainment\" data-mode=\"editorial-thumbs\""));
        // No placement placeholder is left unfilled in the page.
        assertFalse(page.data, page.data.contains("%PLACEMENT%"));
    }

    @Test
    public void pullToRefreshReloadsThePage() {
        // The WebView has loaded the page.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://example.com");
        SwipeRefreshLayout swipe = FeedTabs.page(host).findViewById(R.id.swipe_refresh_layout);
        // After onPageFinished, the spinner is off.
        assertFalse(swipe.isRefreshing());

        FeedTabs.pull(swipe);
        // A pull reloads the WebView exactly once.
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void itemClicksAndScrollsAreTracked() throws Exception {
        Activity activity = host.current();
        int mark = FeedTabs.analyticsMark();
        // What the page's script does for a tapped link.
        Object bridge = shadowOf(web).getJavascriptInterface("TBLWebBridge");
        // Called by reflection, since the shadow gives back only an Object; the arguments are the
        // placement, a kind, the URL, a flag and null.
        bridge.getClass().getMethod("onItemClick", String.class, String.class, String.class, boolean.class, String.class)
                .invoke(bridge, "classic_feed_content_entertainment", "url", "https://example.com/article", true, null);
        // Lets work queued on the main looper run before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("https://example.com/article"), FeedTabs.logged(mark, "story_click", "url"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // The page is taller than the screen; the user scrolls three screens down.
        int screen = host.app.getResources().getDisplayMetrics().heightPixels;
        // A minimum height of five screens gives the scroll view room to move three screens down.
        web.setMinimumHeight(5 * screen);
        web.requestLayout();
        // Runs once so the new layout takes effect before scrolling.
        host.run(1);
        View scroll = FeedTabs.page(host).findViewById(R.id.nested_scroll_view);
        // The scroll happens on the nested scroll view rather than on the WebView itself.
        scroll.scrollTo(0, 3 * screen);
        assertEquals(Collections.singletonList("entertainment"), FeedTabs.logged(mark, "feed_scroll", "feed_name"));
        assertEquals(View.VISIBLE, FeedTabs.page(host).findViewById(R.id.fab).getVisibility());
    }
}
