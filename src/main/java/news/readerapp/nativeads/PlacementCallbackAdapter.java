/*
 * Bridges the indexed fetcher's batch callback to NativeAdManager's. Each indexed result map is
 * registered in the cache, relabeled with the category name at the same index, and collected into
 * a list. The list and the timestamp are then posted on the main executor, and errors are posted
 * there unchanged.
 */
package news.readerapp.nativeads;

import android.util.SparseArray;

import com.cyratra.android.tblnative.TBLPlacement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import news.readerapp.content.placements.IndexedPlacementFetcher;

class PlacementCallbackAdapter implements IndexedPlacementFetcher.BatchCallback {

  final NativeAdManager owner;
  final NativeAdManager.BatchCallback callback;

  PlacementCallbackAdapter(NativeAdManager owner, NativeAdManager.BatchCallback callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void onError(Throwable error) {
    owner.mainExecutor.execute(() -> callback.onError(error));
  }

  @Override
  public void onSuccess(SparseArray<Map<String, TBLPlacement>> result,
      SparseArray<String> namesMap,
      long timestamp) {
    ArrayList<Map<String, TBLPlacement>> list = new ArrayList<>();
    for (int i = 0; i < result.size(); ++i) {
      // SparseArray.get looks up key i, not position i, so each result map pairs with the category
      // name stored under the same key in namesMap.
      Map<String, TBLPlacement> placements = result.get(i);
      owner.registerPlacements(placements);
      list.add(
          PlacementLabelUtils.buildLabeledPlacements(owner.remoteConfig.getContentConfig(),
              placements, namesMap.get(i)));
    }
    owner.mainExecutor.execute(() -> callback.onBatch(list, timestamp));
  }
}
