package com.cyratra.android.plus.notifications.scheduled.content;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.cyratra.android.plus.common.LocalStorage;
import com.cyratra.android.plus.notifications.scheduled.FrequencyLimit;
import com.cyratra.android.plus.notifications.scheduled.NotificationEventReporter;
import com.cyratra.android.plus.notifications.scheduled.NotificationItem;
import com.cyratra.android.plus.notifications.scheduled.NotificationPrefs;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationsConfig;
import com.cyratra.android.plus.notifications.scheduled.TBContent;
import com.cyratra.android.plus.notifications.scheduled.q.NotificationContent;
import com.cyratra.android.tblnative.TBLNativeUnit;
import com.cyratra.android.tblnative.TBLPlacement;
import com.cyratra.android.tblnative.TBLRecommendationItem;
import com.cyratra.android.utils.ImageUrlUtils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Storage and management of notification content and state.
 * <p/>
 * This class loads new content, stores it in the notification preferences and removes
 * consumed items. Storage access runs on one executor and callbacks run on another.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NotificationContentRepository {
    private static final String TAG = "NotificationContentRepository";

    // Infrastructure components
    private final NotificationContentLoader contentLoader;      // Loads fresh content from SDK
    private final NotificationEventReporter logger;          // Analytics logging
    private final NotificationPrefs preferences;           // Persistent storage
    private final LocalStorage sessionManager;        // Provides the user unified id
    /**
     * Receives the main-thread executor from the module; callbacks run there.
     */
    private final Executor backgroundExecutor;   // Runs callbacks
    private TBLNativeUnit nativeUnit;            // Native unit
    /**
     * Receives the single-thread executor. All reads and writes of stored content go through it,
     * so they run one at a time in submission order.
     */
    private final Executor mainExecutor;       // Serializes storage access

    public NotificationContentRepository(@NonNull NotificationContentLoader contentLoader,
                                         @NonNull NotificationEventReporter logger,
                                         @NonNull NotificationPrefs preferences,
                                         @NonNull LocalStorage sessionManager,
                                         @NonNull Executor backgroundExecutor,
                                         @NonNull TBLNativeUnit nativeUnit,
                                         @NonNull Executor mainExecutor) {
        this.contentLoader = contentLoader;
        this.logger = logger;
        this.preferences = preferences;
        this.sessionManager = sessionManager;
        this.backgroundExecutor = backgroundExecutor;
        this.nativeUnit = nativeUnit;
        this.mainExecutor = mainExecutor;
    }

    /**
     * Helper method to compare placements by the ID of their first item.
     */
    private boolean isSameItem(TBLPlacement p1, TBLPlacement p2) {
        // Both placements need at least one item, or get(0) throws.
        TBLRecommendationItem item1 = p1.getItems().get(0);
        TBLRecommendationItem item2 = p2.getItems().get(0);
        String id1 = item1.getExtraDataMap().get("id");
        String id2 = item2.getExtraDataMap().get("id");
        // TextUtils.equals treats two null ids as equal, so two items both lacking "id" match.
        return TextUtils.equals(id1, id2);
    }

    /**
     * Callback for removal operations.
     */
    public interface ItemRemovalCallback {
        void onItemMatched(@NonNull TBContent currentContent, @NonNull FrequencyLimit frequencyLimit);
    }

    /**
     * Persists content to storage on the storage executor.
     */
    @AnyThread
    private void persistContent(@Nullable final TBContent content) {
        mainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                preferences.setContent(content);
            }
        });
    }

    /**
     * Removes the first stored item whose placement has the same first item ID as the given
     * placement, stores the remaining content and passes it to the callback when a frequency
     * limit state is stored.
     *
     * @param targetPlacement The placement to consume
     * @param callback        Callback to receive the result of the operation
     */
    @AnyThread
    public void consumeMatchingPlacement(final TBLPlacement targetPlacement, final ItemRemovalCallback callback) {
        // Runs on the storage executor, so the read, removal and persist cannot interleave with
        // other storage tasks.
        mainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Retrieve current cached content state
                final TBContent content = preferences.getContent();
                final FrequencyLimit frequencyLimit = preferences.getNotificationContentState();

                // Validate non-empty content
                if (content == null || content.getNotificationItems().isEmpty()) {
                    // With no stored content nothing is persisted and the callback is not called.
                    return;
                }

                // Find matching item to remove using ID-based equality
                Iterator<NotificationItem> iterator = content.getNotificationItems().iterator();
                while (iterator.hasNext()) {
                    NotificationItem currentItem = iterator.next();
                    TBLPlacement currentPlacement = currentItem.getPlacement();

                    // Match by the ID of the first item
                    if (isSameItem(targetPlacement, currentPlacement)) {
                        // Only the first match is removed. If nothing matches, storage is
                        // unchanged and the callback is not called.
                        iterator.remove();
                        // Written within this storage task, so the next storage task reads it.
                        preferences.setContent(content);
                        backgroundExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The callback is skipped when no frequency limit state is stored,
                                // even though the item was removed.
                                if (frequencyLimit != null) {
                                    callback.onItemMatched(content, frequencyLimit);
                                }
                            }
                        });
                        return;
                    }
                }
            }
        });
    }


    /**
     * Removes the first stored item whose first recommendation's resized thumbnail URL equals
     * the normalized given value, stores the remaining content and passes it to the callback
     * when a frequency limit state is stored.
     *
     * @param category The value to match
     * @param callback Callback to receive the result of the operation
     */
    @AnyThread
    public void consumeMatchingCategory(@NonNull final String category, final ItemRemovalCallback callback) {
        mainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Retrieve current cached content state
                final TBContent currentContent = preferences.getContent();
                final FrequencyLimit frequencyLimit = preferences.getNotificationContentState();
                // Pre-normalize target once
                String normalizedTarget = ImageUrlUtils.resizeUrl(category, 0, 0);

                // Validate non-empty content
                if (currentContent == null || currentContent.getNotificationItems().isEmpty()) {
                    return;
                }

                Iterator<NotificationItem> iterator = currentContent.getNotificationItems().iterator();

                // Find placement with a matching first item
                while (iterator.hasNext()) {
                    NotificationItem item = iterator.next();
                    TBLPlacement placement = item.getPlacement();
                    // Items with a null first entry are skipped; an empty items list would still
                    // throw on get(0).
                    if (placement.getItems().get(0) == null) continue;

                    TBLRecommendationItem firstItem = placement.getItems().get(0);
                    String firstItemCategory = NotificationContent.getResizedThumbnailUrl(firstItem, 0, 0);

                    // A null thumbnail URL never matches. Only the first matching item is removed.
                    if (firstItemCategory != null && normalizedTarget.equals(firstItemCategory)) {
                        iterator.remove();
                        preferences.setContent(currentContent);
                        backgroundExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (frequencyLimit != null) {
                                    callback.onItemMatched(currentContent, frequencyLimit);
                                }
                            }
                        });
                        return;
                    }
                }
            }
        });
    }

    /**
     * Callback for content retrieval operations.
     */
    public interface ContentCallback {
        void onContentReady(@Nullable TBContent content, @Nullable FrequencyLimit frequencyLimit);
    }

    /**
     * Callback for content loading operations.
     */
    public interface LoadCallback {
        void onLoaded(@NonNull TBContent content);

        void onError(@NonNull Throwable error);
    }

    /**
     * Gets the current content state asynchronously.
     */
    @AnyThread
    public void getCurrentContent(final ContentCallback callback) {
        // Both values are read in the same storage task, so they are consistent with each other.
        // Either may be null.
        mainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final TBContent currentContent = preferences.getContent();
                final FrequencyLimit currentState = preferences.getNotificationContentState();
                backgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onContentReady(currentContent, currentState);
                    }
                });
            }
        });
    }

    /**
     * Loads new content, marks hot items and stores it.
     */
    public void loadNewContent(@NonNull final ScheduledNotificationsConfig config,
                               @NonNull List<String> categories,
                               @NonNull final LoadCallback callback) {
        // With read more disabled no id is passed, and the fetcher adds no "read_more" query.
        String readMoreId = config.getReadMoreItem().isEnabled()
                ? config.getReadMoreItem().getPlacementName() : null;

        contentLoader.fetchContent(
                nativeUnit,
                config.getContent(),
                categories,
                readMoreId,
                sessionManager.getUserUnifiedId(),
                new NotificationContentLoader.ContentCallback() {
                    @Override
                    public void onSuccess(@NonNull TBContent content) {
                        // Mark this update in storage
                        preferences.setRefreshedTimestamp(System.currentTimeMillis());
                        // Fetched content is still stored and reported even when the native unit
                        // says it is not initialized.
                        if (!nativeUnit.isInitialized()) {
                            logger.reportApiNotInitialized("TBNotificationRepository: loadNewContent: getNotificationContent(): onNotificationContentFetched()");
                        }
                        int path = config.getScheduledNotificationsLayout().getContentLayout().getSingleItemNotificationsLayout().getTrendingLayout().getHotItemsCount();
                        // The returned indexes go straight into get(), so each must be below
                        // content.getSize().
                        List<Integer> itemsIndexList = NotificationContent.randomSubset(content.getSize(), path);
                        for (int index : itemsIndexList) {
                            content.getNotificationItems().get(index).setHotItem(true);
                        }

                        // Save the updated content to persistent storage
                        persistContent(content);

                        // Log success with count of loaded items
                        logger.reportContentRefreshSucceeded(content.getSize());
                        // Called after the write is queued, not after it has run.
                        callback.onLoaded(content);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // A failed load leaves stored content and the refresh timestamp unchanged.
                        logger.reportContentRefreshFailed();
                        callback.onError(error);
                    }
                }
        );
    }


    /**
     * Stores the frequency limit state on the storage executor.
     */
    @AnyThread
    public void updateScheduleState(@Nullable final FrequencyLimit newState) {
        mainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Queued behind earlier storage tasks, so the latest submitted state is the one
                // that remains.
                preferences.setNotificationContentState(newState);
            }
        });
    }
}
