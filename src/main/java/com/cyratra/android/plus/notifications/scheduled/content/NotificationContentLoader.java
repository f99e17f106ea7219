/*
 * Turns a set of user-chosen categories into notification content. fetchContent maps each category
 * to a placement name through the config and hands those names to a new
 * NotificationContentFetcher. When its FetchCallback fires, onFetched passes the placement map to
 * dispatchContent, and fetch errors go straight to the caller's ContentCallback. dispatchContent
 * pulls out the "read_more" placements, pairs one of them with an anchor placement, and flattens
 * the rest into NotificationItems inside a single TBContent.
 */
package com.cyratra.android.plus.notifications.scheduled.content;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.Size;

import com.cyratra.android.plus.notifications.scheduled.NotificationEventReporter;
import com.cyratra.android.plus.notifications.scheduled.NotificationItem;
import com.cyratra.android.plus.notifications.scheduled.TBContent;
import com.cyratra.android.plus.notifications.scheduled.read_more.ReadMoreNotificationItem;
import com.cyratra.android.tblnative.TBLNativeUnit;
import com.cyratra.android.tblnative.TBLPlacement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fetch notification content using a provided config
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NotificationContentLoader {
    /**
     * Passed through to every fetcher this loader creates; the loader does not call it itself.
     */
    private final NotificationEventReporter notificationsManager;

    public NotificationContentLoader(@NonNull NotificationEventReporter notificationsManager) {
        this.notificationsManager = notificationsManager;
    }

    private void dispatchContent(@NonNull Map<String, List<TBLPlacement>> placementHashMap, @NonNull ContentCallback contentCallback) {
        // The "read_more" key is special: its placements are never turned into ordinary
        // notification items.
        final List<TBLPlacement> readMorePlacements = placementHashMap.get("read_more");
        ReadMoreNotificationItem readMoreNotificationItem = null;

        if (readMorePlacements != null) {
            // The key is removed before the flattening loop below, so read-more placements stay
            // out of the regular item list; the fetcher's map is changed in place.
            placementHashMap.remove("read_more");
            // The anchor comes from whichever entry the map iterator yields first, so with several
            // categories the map's iteration order decides which list loses its last placement.
            final Map.Entry<String, List<TBLPlacement>> iteratorMap = placementHashMap.entrySet().iterator().next();
            final List<TBLPlacement> placementList = iteratorMap.getValue();

            if (!readMorePlacements.isEmpty() && !placementList.isEmpty()) {
                final TBLPlacement readMorePlacement = readMorePlacements.get(0);

                if (readMorePlacement != null) {
                    // The last placement of that list becomes the anchor and is removed so it
                    // shows only in the read-more item, e.g. list [A, B, C] with read_more [R]
                    // gives items A, B and a read-more item built from (C, R).
                    final TBLPlacement readMoreAnchorPlacement = placementList.get(placementList.size() - 1);
                    placementList.remove(readMoreAnchorPlacement);
                    readMoreNotificationItem = new ReadMoreNotificationItem(readMoreAnchorPlacement, readMorePlacement);
                }
            }
        }

        // Remaining lists are concatenated in map iteration order, so item order follows that
        // order, then each list's own order.
        final List<TBLPlacement> placementListWithReadMore = new ArrayList<>();

        for (final Map.Entry<String, List<TBLPlacement>> placementMapEntry : placementHashMap.entrySet()) {
            placementListWithReadMore.addAll(placementMapEntry.getValue());
        }

        ArrayList<NotificationItem> notificationItems = new ArrayList<>();
        for (TBLPlacement placement : placementListWithReadMore) {
            notificationItems.add(new NotificationItem(placement));
        }

        // The read-more part stays null when there is no "read_more" key, when either list is
        // empty, or when the first read-more placement is null.
        contentCallback.onSuccess(new TBContent(notificationItems, readMoreNotificationItem));
    }

    /**
     * Categories with no mapping or an empty placement name are skipped, e.g. ["news", "x"] with
     * only "news" mapped yields one placement name.
     */
    void fetchContent(@NonNull TBLNativeUnit tblNativeUnit,
                      @NonNull NotificationContentConfig contentConfig,
                      @Size(min = 1) @NonNull List<String> categories,
                      @Nullable String tackingParams,
                      @Nullable String sessionId,
                      @NonNull final ContentCallback contentCallback) {
        final List<String> placementNames = new ArrayList<>();
        final Map<String, String> categoryToPlacement = contentConfig.getCategoryToPlacement();

        for (final String category : categories) {
            final String placementName = categoryToPlacement.get(category);
            if (!TextUtils.isEmpty(placementName)) {
                placementNames.add(placementName);
            }
        }

        // If nothing maps, the error is reported synchronously and no fetch is started.
        if (placementNames.isEmpty()) {
            contentCallback.onError(new Throwable("No valid categories selected"));
            return;
        }

        // A fresh fetcher is created for each call, so no fetch state is shared between calls.
        final NotificationContentFetcher contentFetcher = new NotificationContentFetcher();

        contentFetcher.fetchContent(
                notificationsManager,
                tblNativeUnit,
                placementNames,
                tackingParams,
                sessionId,
                contentConfig.getBatchSize(),
                new NotificationContentFetcher.FetchCallback() {
                    @Override
                    public void onError(Throwable throwable) {
                        contentCallback.onError(throwable);
                    }

                    @Override
                    public void onFetched(@NonNull Map<String, List<TBLPlacement>> placementHashMap) {
                        dispatchContent(placementHashMap, contentCallback);
                    }
                });
    }

    /**
     * onSuccess receives the TBContent built by dispatchContent; onError receives either the "no
     * valid categories" throwable or whatever the fetcher reported.
     */
    public interface ContentCallback {
        void onSuccess(@NonNull TBContent content);

        void onError(Throwable throwable);
    }
}
