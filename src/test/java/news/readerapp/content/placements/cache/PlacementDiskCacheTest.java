/*
 * Tests PlacementDiskCache's save, load and expiry, using placements fetched from the ad SDK's
 * native unit; fetch builds the request and collects the answer through a callback after idling
 * the main looper. load takes a category and a watermark and returns null on a miss: when the
 * entry is absent, cleared, unreadable, or saved before the watermark. The first test reads the
 * save time from the loaded container and probes the watermark on either side of it. The second
 * test covers the other misses, including truncated JSON written over the entry's file.
 */
package news.readerapp.content.placements.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cyratra.android.Taboola;
import com.cyratra.android.listeners.TBLNativeListener;
import com.cyratra.android.tblnative.TBLNativeUnitAccessor;
import com.cyratra.android.tblnative.TBLPlacement;
import com.cyratra.android.tblnative.TBLPlacementRequest;
import com.cyratra.android.tblnative.TBLRecommendationRequestCallback;
import com.cyratra.android.tblnative.TBLRecommendationsRequest;
import com.cyratra.android.tblnative.TBLRecommendationsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import news.readerapp.data.content.model.CachedPlacementContainer;

/** The placement cache's expiry: an entry is fresh while its save time is not before the watermark. */
@RunWith(RobolectricTestRunner.class)
public class PlacementDiskCacheTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final PlacementDiskCache cache = new PlacementDiskCache(context);

    /** A placement as the ad SDK answers it. */
    private static Map<String, TBLPlacement> fetch(String name, int count) {
        Map<String, TBLPlacement> result = new HashMap<>();
        TBLRecommendationsRequest request = new TBLRecommendationsRequest("http://example.com", "text");
        request.addPlacementRequest(new TBLPlacementRequest(name, count), null);
        // The SDK answers on the main looper, so result stays empty until the idle below.
        new TBLNativeUnitAccessor(Taboola.getNativePage("text", "http://example.com")
                .build("publisher", null, null, new TBLNativeListener() { }))
                .getInternalUnit().fetchRecommendations(request, new TBLRecommendationRequestCallback() {
                    @Override
                    public void onRecommendationsFetched(TBLRecommendationsResponse response) {
                        result.putAll(response.getPlacementsMap());
                    }

                    @Override
                    public void onRecommendationsFailed(Throwable error) {
                        // A failed fetch ends the test at once rather than returning an empty map.
                        throw new AssertionError(error);
                    }
                });
        // Runs the queued callback; without this step the map would come back empty.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void anEntryExpiresOnceTheWatermarkPassesItsSaveTime() {
        cache.save(fetch("main_feed_content_news", 2));
        // A watermark of 0 accepts any save time, so this load finds the entry just saved.
        CachedPlacementContainer saved = cache.load("main_feed_content_news", 0);
        assertEquals(2, saved.getPlacement().getItems().size());
        // The value getPlacementId returns is the save time that load compares with the watermark.
        long savedAt = saved.getPlacementId();

        // A save time equal to the watermark still counts as fresh: for a save time t, load with t
        // hits and load with t + 1 misses.
        assertNotNull(cache.load("main_feed_content_news", savedAt));
        assertNull(cache.load("main_feed_content_news", savedAt + 1));
    }

    @Test
    public void missingClearedAndUnreadableEntriesAreMisses() throws Exception {
        assertNull(cache.load("main_feed_content_news", 0));

        cache.save(fetch("main_feed_content_news", 2));
        // The argument carries " 3" after the category, and clearing with it still removes the
        // entry.
        cache.clearCategory("main_feed_content_news 3");
        assertNull(cache.load("main_feed_content_news", 0));

        // The entry's path is placementsCache2, then a folder for the category, then a file named
        // after the placement.
        File file = new File(context.getCacheDir(), "placementsCache2/main_feed_content_news/main_feed_content_news");
        try (FileWriter writer = new FileWriter(file)) {
            // Cut-off JSON: load must treat the parse failure as a miss rather than throw.
            writer.write("{\"placementId\": [");
        }
        assertNull(cache.load("main_feed_content_news", 0));
    }
}
