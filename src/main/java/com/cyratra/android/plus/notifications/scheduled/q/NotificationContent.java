/*
 * Reads display fields from a recommendation item's string extra-data map and turns its creation
 * timestamp into a relative-time label. The getters strip quote and backslash characters from
 * values, while toJsonObject copies description, branding, name and created without stripping.
 * Instance methods use the NotificationPrefs and Context given at construction for icon and title
 * fallbacks. Static helpers compare string lists, pick random indices and build a Gson object per
 * item. scheduleRefresh starts a content fetch and a periodic refresh job, but only when
 * notifications are enabled, categories exist and no periodic refresh is already scheduled.
 */
package com.cyratra.android.plus.notifications.scheduled.q;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.Size;
import androidx.annotation.UiThread;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cyratra.android.plus.common.AppInfo;
import com.cyratra.android.plus.common.ResourceUtil;
import com.cyratra.android.plus.notifications.scheduled.NotificationPrefs;
import com.cyratra.android.plus.notifications.scheduled.RefreshCallback;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationManager;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationsConfig;
import com.cyratra.android.plus.notifications.scheduled.TBNotificationRefreshJob;
import com.cyratra.android.tblnative.TBLPlacement;
import com.cyratra.android.tblnative.TBLRecommendationItem;
import com.cyratra.android.utils.ImageUrlUtils;
import com.cyratra.android.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NotificationContent {

  private static final String TAG = "NotificationContent";

  private final NotificationPrefs settings;
  private final Context context;

  public NotificationContent(@NonNull NotificationPrefs settings, @NonNull Context context) {
    this.settings = settings;
    this.context = context;
  }

  /**
   * Compares the lists as multisets, so order is ignored but repeat counts matter: ["b","a","a"]
   * equals ["a","b","a"] but not ["a","b","b"]. Sorting works on copies, so the callers' lists
   * keep their order. Any exception, such as a null list or a null element during sorting, is
   * logged and the result is false.
   */
  public static boolean containsSameItems(@Size(min = 0) List<String> firstList, @Size(min = 0) List<String> secondList) {
    try {
      List<String> list1 = new ArrayList<>(firstList);
      List<String> list2 = new ArrayList<>(secondList);
      // Unequal sizes can never match, so this returns early and skips both sorts.
      if (list1.size() != list2.size()) {
        return false;
      }
      Collections.sort(list1);
      Collections.sort(list2);
      return list1.equals(list2);
    } catch (Exception e) {
      Logger.logError(TAG, e.getMessage());
    }
    return false;
  }

  /**
   * Values are copied from the map without stripping quotes. A missing key gives that property a
   * null value. The sponsored flag and the thumbnail URL are derived by the helpers below.
   */
  public static JsonElement toJsonObject(TBLRecommendationItem recommendationItem) {
    HashMap<String, String> extraData = recommendationItem.getExtraDataMap();
    JsonObject json = new JsonObject();
    json.addProperty("description", extraData.get("description"));
    json.addProperty("branding", extraData.get("branding"));
    json.addProperty("name", extraData.get("name"));
    json.addProperty("created", extraData.get("created"));
    json.addProperty("sponsored", isSponsoredItem(recommendationItem));
    json.addProperty("thumbnail", parseThumbnailUrl(recommendationItem));
    return json;
  }

  /**
   * Returns distinct indices from 0 to numberOfItems-1 in random order. For example, (5, 3) might
   * give [4, 0, 2]. The subset size is capped, so (2, 5) returns both indices. The result is a
   * subList view of the shuffled list.
   */
  public static List<Integer> randomSubset(int numberOfItems, int sizeOfSubset) {
    if (sizeOfSubset > numberOfItems) sizeOfSubset = numberOfItems;

    List<Integer> items = new ArrayList<>(numberOfItems);
    for (int i = 0; i < numberOfItems; i++) {
      items.add(i);
    }
    Collections.shuffle(items);

    return items.subList(0, sizeOfSubset);
  }

  /**
   * The thumbnail value is expected to be a JSON array of objects, and only the first object's
   * "url" is used. A missing or empty value, an empty array, malformed JSON or a missing "url" key
   * all yield null.
   */
  private static String parseThumbnailUrl(@NonNull TBLRecommendationItem recommendationItem) {
    try {
      String raw = recommendationItem.getExtraDataMap().get("thumbnail");
      if (TextUtils.isEmpty(raw)) return null;

      JSONArray thumbnailJsonArray = new JSONArray(raw);

      if (thumbnailJsonArray.length() > 0) {
        JSONObject item = (JSONObject) (thumbnailJsonArray.get(0));
        return item.getString("url");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Any failure while parsing or resizing is logged and turned into null, so callers must handle a
   * null result.
   */
  @Nullable
  public static String getResizedThumbnailUrl(@NonNull TBLRecommendationItem item, int width, int height) {
    try {
      String url = parseThumbnailUrl(item);
      return !TextUtils.isEmpty(url) ?
          ImageUrlUtils.resizeUrl(url, height, width)
          : null;
    } catch (Throwable t) {
      Logger.logException(TAG, "getItemThumbnailUrl: ", t);
      return null;
    }
  }

  private String formatRelativeTime(@NonNull String created, String shouldBe) {
    // A new formatter is built on each call because SimpleDateFormat keeps mutable state and must
    // not be shared across threads. The English locale keeps day and month names parseable
    // whatever the device language is.
    SimpleDateFormat inputDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);

    Date dateCreated;
    try {
      dateCreated = inputDateFormat.parse(created);
    } catch (ParseException e) {
      e.printStackTrace();
      return "";
    }

    // A timestamp still in the future returns the caller's shouldBe text instead of a relative
    // span. A past one, for example three hours ago, becomes DateUtils' relative string measured
    // from now.
    long now = System.currentTimeMillis();
    return (now < dateCreated.getTime()) ? shouldBe : (String) DateUtils.getRelativeTimeSpanString(dateCreated.getTime());
  }

  // With an "is-dc" key present, the item counts as sponsored only when that value is "false"
  public static boolean isSponsoredItem(@NonNull TBLRecommendationItem item) {
    // Both values are compared after stripping quotes, so "\"sponsored\"" matches. If is-dc is
    // "true", the item is never sponsored, whatever its origin is.
    return item.getExtraDataMap().containsKey("is-dc") ?
        ("false".equalsIgnoreCase(stripQuotes(item.getExtraDataMap().get("is-dc"))) &&
            item.getExtraDataMap().containsKey("origin") &&
            "sponsored".equalsIgnoreCase(stripQuotes(item.getExtraDataMap().get("origin"))))
        : (item.getExtraDataMap().containsKey("origin") && "sponsored".equalsIgnoreCase(stripQuotes(item.getExtraDataMap().get("origin"))));
  }

  /**
   * The guards run in order: notifications are disabled, then no categories, then a periodic job
   * already exists. Each of these returns without doing anything. Otherwise a fetch is requested
   * right away and the periodic job is scheduled with the config's trigger interval. A successful
   * fetch is ignored and a failed one is only logged.
   */
  public static void scheduleRefresh(ScheduledNotificationManager provider) {
    Context context = provider.getAppContext();
    NotificationPrefs settings = provider.getStateStore();

    if (!settings.isNotificationEnabled()) return;

    List<String> categories = settings.getCategories();
    if (categories.isEmpty()) return;

    if (!TBNotificationRefreshJob.isPeriodicRefreshScheduled(context)) {
      provider.getContentRefresher().fetchNotificationContent(categories, new RefreshCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(Throwable throwable) {
          Logger.e(TAG, "scheduleRefresh: content refresh failed " + throwable, throwable);
        }
      });
      TBNotificationRefreshJob.scheduleRefreshJob(provider.getAppContext(),
          categories, provider.getScheduledNotificationsConfig().getJobTriggerInterval());
    }
  }

  /**
   * Removes every double quote and backslash anywhere in the string, not just at its ends. For
   * example, "\"Acme\"" becomes Acme. Null passes through as null.
   */
  private static String stripQuotes(String str){
    if(str == null)
      return null;

    return str.replace("\"", "").replace("\\", "");
  }

  public String getBranding(@NonNull TBLRecommendationItem item) {
    return stripQuotes(item.getExtraDataMap().get("branding"));
  }

  public String getCreatedLabel(TBLRecommendationItem item, String shouldBe) {
    // A missing or empty created value returns an empty label and skips parsing entirely.
    String created = item.getExtraDataMap().get("created");
    return TextUtils.isEmpty(created) ? "" : formatRelativeTime(created, shouldBe);
  }

  public String getDescription(@NonNull TBLRecommendationItem item) {
    return stripQuotes(item.getExtraDataMap().get("description"));
  }

  public String getTitle(@NonNull TBLRecommendationItem item) {
    return stripQuotes(item.getExtraDataMap().get("name"));
  }

  public int getIconResId() {
    // If the stored id no longer resolves to a resource, the app's manifest icon is used instead.
    int hostAppIconResId = settings.getNotificationIconId();
    return ResourceUtil.hasResource(context, hostAppIconResId) ?
        hostAppIconResId
        : context.getApplicationInfo().icon;
  }

  public String getDisplayTitle(ScheduledNotificationsConfig.ScheduledNotificationsLayout layout) {
    // The name is chosen by precedence: the name stored in settings first, then the layout's name,
    // then the app's own label.
    String hostAppNameChannelName = settings.getApplicationName();
    if (!TextUtils.isEmpty(hostAppNameChannelName)) return hostAppNameChannelName;

    String defaultLayoutChannelName = layout.getApplicationName();
    if (!TextUtils.isEmpty(defaultLayoutChannelName)) return defaultLayoutChannelName;

    return AppInfo.getApplicationName(context);
  }

  public int getScreenWidth() {
    // System resources report the whole display's width in pixels, which does not depend on this
    // context's configuration.
    return Resources.getSystem().getDisplayMetrics().widthPixels;
  }

  /**
   * Only the first item of each placement is notified, as available first and then visible. An
   * empty item list makes get(0) throw, so placements should first pass PlacementValidator, which
   * rejects empty lists.
   */
  @UiThread
  public void notifyPlacementsVisible(@NonNull List<TBLPlacement> items) {
    TBLRecommendationItem recommendationItem;
    for (TBLPlacement placement : items) {
      recommendationItem = placement.getItems().get(0);
      recommendationItem.notifyAvailable();
      recommendationItem.notifyVisible();
    }
  }

  public void setIconResId(int iconResId) {
    // An id that does not resolve is dropped without any report, and the previously stored icon
    // stays in place.
    if (ResourceUtil.hasResource(context, iconResId)) {
      settings.setNotificationIconId(iconResId);
    }
  }

  public void setChannelName(String displayName) {
    // Stored without any check, so an empty name makes getDisplayTitle fall back to the layout's
    // name.
    settings.setApplicationName(displayName);
  }
}
