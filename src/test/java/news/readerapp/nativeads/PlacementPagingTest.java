/*
 * Tests the batch paging of NativeAdManager, taken from the reader component after home has
 * started with Trending and Sports. firstBatch asks fetchPlacementBatch for batch 0 of the
 * technology content placement, and its force flag chooses the network over the cache. nextBatch
 * asks fetchSinglePlacement for the following page. Both helpers collect the callback's answer in
 * a list and run the host until the list has one entry, so each returns a placement or the error.
 * A next batch is refused before any first batch, and after one it counts up from the last batch
 * handed out.
 */
package news.readerapp.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyratra.android.tblnative.TBLPlacement;
import com.cyratra.server.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import news.readerapp.FeedTabs;
import news.readerapp.Host;
import news.readerapp.ReaderApplication;
import news.readerapp.utils.PairCompat;

/** The batch paging rules of the native feed, on the app's own placement manager. */
@RunWith(RobolectricTestRunner.class)
public class PlacementPagingTest {
    private ConfigServer server;
    private Host host;
    private NativeAdManager manager;

    @Before
    public void setUp() throws Exception {
        server = ConfigServer.start().pointSdkHere();
        host = FeedTabs.startHome("Trending", "Sports");
        manager = ReaderApplication.getReaderComponent().getPlacementManager();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The first batch of the technology content placement, from the cache unless forced. */
    private TBLPlacement firstBatch(boolean force) {
        List<Object> result = new ArrayList<>();
        // The lists are parallel, and index 0 in each describes the single request: the placement
        // and category pair, a count of 2, and the pair 400, 200.
        manager.fetchPlacementBatch(Collections.singletonList(new PairCompat<>("main_feed_content", "technology")),
                Collections.singletonList(2), force, Collections.singletonList(new PairCompat<>(400, 200)),
                new NativeAdManager.BatchCallback() {
                    @Override
                    public void onBatch(List<Map<String, TBLPlacement>> placements, long timestamp) {
                        // The answer to request 0, looked up by its category.
                        result.add(placements.get(0).get("technology"));
                    }

                    @Override
                    public void onError(Throwable error) {
                        result.add(error);
                    }
                });
        // 5 is the wait limit; if no answer has arrived by then, result.get(0) below throws.
        host.runUntil(() -> !result.isEmpty(), 5);
        return (TBLPlacement) result.get(0);
    }

    /** The next page as the feed asks for it; a Throwable when it fails. */
    private Object nextBatch() {
        List<Object> result = new ArrayList<>();
        manager.fetchSinglePlacement("main_feed_content", "technology", 2, new NativeAdManager.SinglePlacementCallback() {
            @Override
            public void onPlacement(TBLPlacement placement, long timestamp) {
                result.add(placement);
            }

            @Override
            public void onError(Throwable error) {
                result.add(error);
            }
        });
        host.runUntil(() -> !result.isEmpty(), 5);
        return result.get(0);
    }

    @Test
    public void aNextBatchNeedsAFirstOneAndFollowsTheLastUsed() {
        // Before any first batch, the manager answers with an error.
        assertTrue(nextBatch() instanceof Throwable);

        // Forced, so batch 0 is fetched rather than read from the cache.
        assertEquals(0, firstBatch(true).getBatchId());
        TBLPlacement next = (TBLPlacement) nextBatch();
        // Page n is named with the placement and category joined by an underscore, then a space
        // and n, and its items carry the batch number in their names.
        assertEquals("main_feed_content_technology 1", next.getName());
        assertEquals("main_feed_content_technology story 1 (batch 1)", next.getItems().get(0).getExtraDataMap().get("name"));
        // Each call moves on by one: 0, 1, then 2.
        assertEquals(2, ((TBLPlacement) nextBatch()).getBatchId());
    }

    @Test
    public void afterAFirstBatchFromTheCacheTheFreshNextBatchesComeFromTheCacheToo() throws Exception {
        firstBatch(true);
        nextBatch();
        // The file where batch 1 was saved; its bytes are kept to show that the later calls do not
        // rewrite it.
        File second = new File(host.app.getCacheDir(),
                "placementsCache2/main_feed_content_technology/main_feed_content_technology 1");
        byte[] saved = Files.readAllBytes(second.toPath());

        // Not forced, so batch 0 comes from the cache and the count starts again, which makes the
        // next page 1 once more.
        assertEquals(0, firstBatch(false).getBatchId());
        assertEquals(1, ((TBLPlacement) nextBatch()).getBatchId());
        // Unchanged bytes show that batch 1 was served from the cache and not fetched and saved
        // again.
        assertEquals(new String(saved), new String(Files.readAllBytes(second.toPath())));
    }
}
