/*
 * Helpers that relabel SDK placement keys with user-visible category names from the remote content
 * config, strip batch suffixes from placement names, and clear the placement disk cache. To
 * relabel, the code finds the config mapping for the batch's category, strips the suffix from the
 * key, and picks the mapping entry whose value matches case-insensitively.
 */
package news.readerapp.nativeads;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.CheckResult;

import com.cyratra.android.tblnative.TBLPlacement;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;
import news.readerapp.content.placements.cache.PlacementDiskCache;
import news.readerapp.data.config.model.ContentConfig;

public class PlacementLabelUtils {

  /**
   * Converts placements to contain user-visible names instead of placement names defined in Taboola's API.
   *
   * @param contentConfig types config downloaded remotely
   * @param placements    placements map
   * @param categoryName  categoryName of current batch
   */
  @CheckResult
  static Map<String, TBLPlacement> buildLabeledPlacements(ContentConfig contentConfig,
      Map<String, TBLPlacement> placements, String categoryName) {
    Map<String, TBLPlacement> labeled = new HashMap<>();
    for (Map.Entry<String, TBLPlacement> iter : placements.entrySet()) {
      String name = findCategoryName(contentConfig, categoryName, iter.getKey(), iter.getValue());
      // An empty name means no mapping, so the placement is left out. If two keys map to the same
      // name, the later one in iteration order wins.
      if (name != null && !name.isEmpty()) {
        labeled.put(name, iter.getValue());
      } else {
        String message = "assignPlacementLabels: no category mapping found for " + iter.getKey();
      }
    }
    return labeled;
  }

  @AnyThread
  public static void preloadPlacements(Context context) {
    // Clears every cached placement on a new thread, building the cache from the application
    // context rather than the caller's context.
    new Thread(() -> {
      PlacementDiskCache cache = new PlacementDiskCache(context.getApplicationContext());
      cache.clearAll();
    }).start();
  }

  static String stripBatchSuffix(TBLPlacement placement, String placementName) {
    try {
      int batchId = placement.getBatchId();
      // Batch id 0 means there is no suffix. Otherwise the text from the last " <id>" onward is
      // cut, so "top 12" with id 12 becomes "top". If that suffix is absent, lastIndexOf returns
      // -1 and substring throws, and the catch returns the name unchanged.
      return (batchId == 0) ? placementName : placementName.substring(0, placementName.lastIndexOf(" " + batchId));
    } catch (Exception error) {
      Timber.e(error);
      return placementName;
    }
  }

  private static String findCategoryName(ContentConfig contentConfig, String desiredCategory,
      String currentPlacementName, TBLPlacement placement) {
    ContentConfig.PlacementMapping placementMapping = contentConfig.findPlacementMapping(desiredCategory);
    if (placementMapping == null) {
      String message = "getUserVisiblePlacementName: haven't found categories mappings for " + desiredCategory;
      return "";
    }
    Map<String, String> map = placementMapping.getCategoryToPlacement();
    String placementName = stripBatchSuffix(placement, currentPlacementName);
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // Returns the key, the user-visible name, of the first entry whose value matches the
      // stripped placement name, ignoring case.
      if (placementName.equalsIgnoreCase(entry.getValue())) {
        return entry.getKey();
      }
    }
    String message = "getUserVisiblePlacementName: no category mapping found for " + placementName;
    return "";
  }
}
