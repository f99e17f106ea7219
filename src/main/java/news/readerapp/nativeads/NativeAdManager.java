/*
 * Entry point for loading native ad placements from the SDK's native unit. Single placements and
 * indexed batches are fetched through fetcher objects backed by the disk cache, with the cache
 * expiration time taken from the remote content config. Each fetched placement is saved in the
 * cache as last used, under its name with the batch suffix removed. The keys are then relabeled to
 * user-visible category names, and results and errors are posted to the main thread executor. The
 * native unit is read once at construction and shared by the listener and attribution calls.
 */
package news.readerapp.nativeads;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import com.cyratra.android.listeners.TBLNativeListener;
import com.cyratra.android.tblnative.TBLNativeUnit;
import com.cyratra.android.tblnative.TBLPlacement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import news.readerapp.concurrent.MainThreadExecutor;
import news.readerapp.concurrent.WorkerExecutor;
import news.readerapp.content.placements.IndexedPlacementFetcher;
import news.readerapp.content.placements.PlacementFetcher;
import news.readerapp.content.placements.cache.PlacementDiskCache;
import news.readerapp.content.placements.taboola.TaboolaNativeClient;
import news.readerapp.data.config.model.RemoteConfig;
import news.readerapp.utils.PairCompat;

public class NativeAdManager {

  /**
   * mainExecutor and remoteConfig are package-visible because PlacementCallbackAdapter reads them
   * directly.
   */
  MainThreadExecutor mainExecutor;
  RemoteConfig remoteConfig;
  private PlacementDiskCache placementCache;
  private WorkerExecutor workerExecutor;
  private TaboolaNativeClient unitSource;
  private TBLNativeUnit nativeUnit;

  public NativeAdManager(@NonNull MainThreadExecutor mainExecutor,
      @NonNull WorkerExecutor workerExecutor,
      @NonNull PlacementDiskCache placementCache,
      @NonNull TaboolaNativeClient unitSource,
      @NonNull RemoteConfig remoteConfig) {
    this.mainExecutor = mainExecutor;
    this.workerExecutor = workerExecutor;
    this.placementCache = placementCache;
    this.unitSource = unitSource;
    this.remoteConfig = remoteConfig;
    // Read once here. getNativeUnit, setNativeListener and handleAttribution all use this same
    // unit afterwards.
    nativeUnit = unitSource.getNativeUnit();
  }

  /**
   * Both outcomes are re-posted to the main executor, so the caller's callback runs on the main
   * thread.
   */
  private void fetchPlacements(final String categoryName, final List<String> placementNames, int responseCount,
      final PlacementsCallback callback) {
    // A new fetcher is built for each request from the current content config.
    PlacementFetcher fetcher = new PlacementFetcher(placementCache, unitSource, remoteConfig.getContentConfig());

    fetcher.loadPlacements(placementNames, categoryName,
        remoteConfig.getContentConfig().getCacheExpirationTimeMs(),
        responseCount, new PlacementsCallback() {

      @Override
      public void onPlacements(final Map<String, TBLPlacement> placements, final long expirationInterval) {
        // Cache bookkeeping needs the raw SDK keys, so it runs before relabeling replaces them
        // with category names.
        registerPlacements(placements);
        // return result in UI thread
        final Map<String, TBLPlacement> labeledPlacements = PlacementLabelUtils.buildLabeledPlacements(remoteConfig.getContentConfig(), placements, categoryName);
        mainExecutor.execute(() -> callback.onPlacements(labeledPlacements, expirationInterval));

      }

      @Override
      public void onError(final Throwable error) {
        mainExecutor.execute(() -> callback.onError(error));
      }
    });
  }

  /**
   * For each entry, saves the placement as last used under its name without the batch suffix. For
   * example, key "feed 3" with batch id 3 is saved as "feed".
   */
  final void registerPlacements(Map<String, TBLPlacement> placements) {
    for (Map.Entry<String, TBLPlacement> entry : placements.entrySet()) {
      placementCache.saveLastUsed(PlacementLabelUtils.stripBatchSuffix(entry.getValue(), entry.getKey()), entry.getValue());
    }
  }

  public void fetchSinglePlacement(final String category, final String placementName, int pageIndex,
      final SinglePlacementCallback callback) {
    // Wraps the one name in a single-element list so the multi-placement path can be reused.
    final List<String> list = new ArrayList<>(1);
    list.add(placementName);
    fetchPlacements(category, list, pageIndex, new PlacementsCallback() {
      @Override
      public void onError(final Throwable error) {
        callback.onError(error);
      }

      @Override
      public void onPlacements(final Map<String, TBLPlacement> placements, final long countdown) {
        // Takes the first labeled placement. A null or empty map, for example when no category
        // mapping matched, yields null.
        TBLPlacement result = (null != placements && placements.values().iterator().hasNext()) ? placements.values().iterator().next() : null;
        callback.onPlacement(result, countdown);
      }
    });
  }

  public void fetchPlacementBatch(final List<PairCompat<String, String>> availableCategories,
      final List<Integer> shownCounts, final boolean preloadMode,
      final List<PairCompat<Integer, Integer>> placeMarkers,
      final BatchCallback callback) {
    // The whole batch fetch starts on the worker executor. The adapter then registers and relabels
    // the results and posts them to the main thread.
    workerExecutor.execute(() -> {
      IndexedPlacementFetcher fetcher = new IndexedPlacementFetcher(placementCache, unitSource, remoteConfig.getContentConfig());
      fetcher.fetchContent(availableCategories, shownCounts, preloadMode, placeMarkers, remoteConfig.getContentConfig().getCacheExpirationTimeMs(), new PlacementCallbackAdapter(this, callback));
    });
  }

  public TBLNativeUnit getNativeUnit() {
    return nativeUnit;
  }

  /**
   * Forwards the attribution click to the shared native unit.
   */
  public void handleAttribution(Context context) {
    getNativeUnit().handleAttributionClick(context);
  }

  public void setNativeListener(TBLNativeListener taboolaNativeListener) {
    nativeUnit.setTBLNativeListener(taboolaNativeListener);
  }

  public interface PlacementsCallback {

    void onPlacements(Map<String, TBLPlacement> result, long expirationTimestamp);

    void onError(Throwable error);
  }

  public interface SinglePlacementCallback {

    void onPlacement(@Size(min = 0)
    @Nullable TBLPlacement result, long timestamp);

    void onError(Throwable error);
  }

  public interface BatchCallback {

    void onBatch(List<Map<String, TBLPlacement>> result, long timestamp);

    void onError(Throwable error);
  }
}
