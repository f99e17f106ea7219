/*
 * Turns loaded notification content into one visible scheduled notification and moves through it
 * page by page. Fresh content arrives from fetchNotificationContent or from a placement removal
 * and goes through renderNewNotification. That method resets the shared read map and picks the
 * multiple-item or single-item layout. Swipes go through renderNextPage and renderPrevPage, which
 * fetch the current content and its saved FrequencyLimit from the repository, then show either a
 * single placement or the read more item. Each path builds a PlacementGroup, stores the new
 * FrequencyLimit with updateScheduleState and hands the group to the builder. On success,
 * showNotification reports the render and may schedule the next auto-advance alarm.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.os.Build;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.Size;

import com.cyratra.android.tblnative.TBLPlacement;
import com.cyratra.android.tblnative.TBLRecommendationItem;
import com.cyratra.android.utils.Logger;
import com.cyratra.android.plus.notifications.scheduled.content.NotificationContentRepository;
import com.cyratra.android.plus.notifications.scheduled.layout.MultipleItemLayoutModel;
import com.cyratra.android.plus.notifications.scheduled.layout.NotificationLayoutModel;
import com.cyratra.android.plus.notifications.scheduled.layout.ReadMoreLayoutModel;
import com.cyratra.android.plus.notifications.scheduled.layout.SingleItemLayoutModel;
import com.cyratra.android.plus.notifications.scheduled.q.NotificationContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Loads the pages of the notification content and renders the scheduled notification for the current page.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ContentRefresher {

    private final static String TAG = "ContentRefresher";

    // Tracks which placements the user has viewed; the read more item is shown once all of them are viewed.
    private final HashMap<TBLPlacement, Boolean> placementReadStates = new HashMap<>();

    /**
     * Supplies the current content and its saved FrequencyLimit to the paging callbacks, and
     * stores every newly chosen FrequencyLimit; the limit of that state is used throughout as the
     * index of the current placement.
     */
    private final NotificationContentRepository contentManager;
    private final ScheduledNotificationBuilder contentRenderer;
    private final NotificationEventReporter listener;
    /**
     * Owns the auto-advance alarm: renders and removals cancel it before acting, and
     * showNotification schedules it again only for groups marked loaded.
     */
    private final AlarmScheduler stateTracker;
    private final NotificationPrefs preferences;
    private final EngagementGroupManager configProvider;
    private final NotificationContent notificationHelper;
    private final ScheduledNotificationsConfig config;

    ContentRefresher(@NonNull NotificationContentRepository contentManager,
                     @NonNull ScheduledNotificationBuilder contentRenderer,
                     @NonNull NotificationEventReporter listener,
                     @NonNull AlarmScheduler stateTracker,
                     @NonNull NotificationPrefs preferences,
                     @NonNull EngagementGroupManager configProvider,
                     @NonNull NotificationContent notificationHelper,
                     @NonNull ScheduledNotificationsConfig config) {
        this.contentManager = contentManager;
        this.contentRenderer = contentRenderer;
        this.listener = listener;
        this.stateTracker = stateTracker;
        this.preferences = preferences;
        this.configProvider = configProvider;
        this.notificationHelper = notificationHelper;
        this.config = config;
    }

    /**
     * Starts a fresh display at firstItemIndex. The read map is emptied and then refilled with
     * every placement set to unread, so read states from earlier content never count toward read
     * more. The selector's layout type picks multiple or single rendering; any other type throws
     * IllegalArgumentException, which both callers catch.
     */
    private void renderNewNotification(@NonNull @Size(min = 1) TBContent content, int firstItemIndex, @NonNull NotificationLayoutModel selector) {
        // The placement count is passed on as pageSize, which the layout models use to size
        // themselves and to decide whether the multiple layout fits.
        int placementsSize = content.getPlacements().size();
        Logger.d(TAG, "renderNewNotification: render called");

        placementReadStates.clear();
        markPlacementsUnread(content);

        switch (selector.getLayoutType()) {
            case MultipleContentNotificationLayout: {
                renderMultipleItemNotification(content, firstItemIndex, placementsSize);
                break;
            }
            case SingleContentNotificationLayout: {
                renderSingleItemNotification(content, firstItemIndex, placementsSize);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown layout type");
        }
    }

    // region NEXT/PREV PAGE
    // =============================================================================================

    private void renderSingleItemNotification(@NonNull @Size(min = 1) TBContent content, int firstItemIndex, int pageSize) {
        // The single layout is sized for the whole placement count, while the page itself holds
        // one placement starting at firstItemIndex.
        SingleItemLayoutModel layout = SingleItemLayoutModel.create(config.getScheduledNotificationsLayout().getContentLayout().getSingleItemNotificationsLayout(), pageSize);
        contentRenderer.preloadImages(content, layout);
        // Limit is the first index and step is the page size, as buildPageContent reads them; a
        // step of 1 gives a one-placement page.
        FrequencyLimit newState = new FrequencyLimit(firstItemIndex, 1);
        PlacementGroup placementGroup = buildPageContent(content, newState, false);
        contentManager.updateScheduleState(newState);
        // Passing true makes showNotification count this fresh render in the daily trigger
        // counter, even though a single layout is used.
        renderNotification(placementGroup, layout, true);
    }

    private void renderMultipleItemNotification(@NonNull @Size(min = 1) TBContent content, int firstItemIndex, int pageSize) {
        MultipleItemLayoutModel layout = MultipleItemLayoutModel.create(config.getScheduledNotificationsLayout().getContentLayout().getMultipleItemNotificationsLayout(), pageSize);
        // The page size is the larger of the collapsed and expanded item maximums; for example, 2
        // collapsed and 5 expanded give pages of 5 placements.
        int rowCount = maxValue(layout.getCollapsedLayout().getMaxNumberOfItems(), layout.getExpandedLayout().getMaxNumberOfItems());

        // When the layout cannot take this many placements, the content falls back to the
        // single-item layout starting at the same index.
        if (layout.fitsWithinItemCount(pageSize)) {
            FrequencyLimit newState = new FrequencyLimit(firstItemIndex, rowCount);
            // Passing true leaves the group not loaded, so showNotification schedules no
            // auto-advance alarm for a multiple-item notification.
            PlacementGroup placementGroup = buildPageContent(content, newState, true);
            contentManager.updateScheduleState(newState);
            renderContentWithLayout(placementGroup, layout, true);
        } else {
            renderSingleItemNotification(content, firstItemIndex, pageSize);
        }
    }

    /**
     * Moves forward one placement, either on a user swipe or when isUserInitiated is false. Work
     * happens in the repository callback, so it runs only after the current content and state are
     * delivered. Missing or empty content, or a missing state, is logged and ignored.
     */
    void renderNextPage(boolean isUserInitiated) {
        contentManager.getCurrentContent(new NotificationContentRepository.ContentCallback() {
            @Override
            public void onContentReady(@Nullable TBContent content, @Nullable FrequencyLimit contentState) {
                if (content == null || content.isEmpty() || contentState == null) {
                    Logger.w(TAG, "renderNextPage: trying to render next page while content or contentState is null");
                    return;
                }


                // Refills the read map with unread entries when it is empty, because
                // shouldShowReadMore returns false for an empty map and the marking below needs
                // entries to update.
                if (placementReadStates.isEmpty()) {
                    markPlacementsUnread(content);
                }

                //User prompted a next page swipe should show read more if it's enabled in client side
                if (isUserInitiated && shouldShowReadMore() && content.getReadMoreItem() != null) {
                    // Read more replaces the next page only on a user swipe once every placement
                    // is read, read more is enabled and the content has a read more item. The
                    // index is still advanced inside renderReadMoreItem.
                    renderReadMoreItem(content, contentState, true);
                } else {
                    try {
                        // Any exception while paging is logged at debug level and swallowed; the
                        // listener gets no failure report from this path.
                        renderNextPageContent(content, contentState, isUserInitiated);
                    } catch (Exception e) {
                        Logger.d(TAG, "it's impossible to render next notification page because of " + e);
                    }
                }
            }
        });
    }

    /**
     * Shows the placement after the saved index, wrapping to the first one, always in a
     * single-item layout sized for one placement. It marks the placements the user has now seen,
     * saves the new index and renders without touching the daily counter.
     */
    private void renderNextPageContent(@NonNull @Size(min = 1) TBContent tbContent, @NonNull FrequencyLimit frequencyLimit, boolean isUserPrompt) {
        //this layout is always single - only one message can be expended on screen
        SingleItemLayoutModel layout = SingleItemLayoutModel.create(config.getScheduledNotificationsLayout().getContentLayout().getSingleItemNotificationsLayout(), 1);

        // Wraps around the content size; with 4 items and a saved limit of 3 the next index is 0.
        int nextAvailableIndex = getNextIndex(tbContent.getSize(), frequencyLimit.getLimit());
        // The one-argument state carries only the new index; its step is read by buildPageContent
        // as the page size and in the loaded check.
        FrequencyLimit newState = new FrequencyLimit(nextAvailableIndex);

        PlacementGroup placementGroup = buildPageContent(tbContent, newState, false);

        // Here the new page is shown for the first time,
        // Those two placements need to to be set to read,
        // So read more notification will be shown if needed
        if (isUserPrompt) {
            // With 4 placements and a saved limit of 3, placement 3 (the clamped current one) and
            // placement 0 (the next one) become read. Clamping keeps a stale limit in range, so a
            // limit of 6 with 4 placements marks placement 3.
            placementReadStates.put(tbContent.getPlacements()
                    .get(clampIndex(tbContent.getPlacements().size(), frequencyLimit.getLimit())), true);
            placementReadStates.put(tbContent.getPlacements()
                    .get(getNextIndex(tbContent.getPlacements().size(), frequencyLimit.getLimit())), true);
            notificationHelper.notifyPlacementsVisible(placementGroup.getPlacements());
        }
        contentManager.updateScheduleState(newState);
        // False here keeps paging from counting toward the daily trigger counter.
        renderNotification(placementGroup, layout, false);
    }

    /**
     * Moves back one placement. Unlike renderNextPage, it shows read more whenever all placements
     * are read and read more is enabled, without needing a user flag. The index then moves
     * backward instead of forward.
     */
    void renderPrevPage() {
        contentManager.getCurrentContent(new NotificationContentRepository.ContentCallback() {
            @Override
            public void onContentReady(@Nullable TBContent content, @Nullable FrequencyLimit contentState) {
                if (content == null || content.isEmpty() || contentState == null) {
                    Logger.w(TAG, "renderPrevPage: trying to render prev page while content or contentState is null");
                    return;
                }

                if (placementReadStates.isEmpty()) {
                    markPlacementsUnread(content);
                }

                if (shouldShowReadMore() && content.getReadMoreItem() != null) {
                    renderReadMoreItem(content, contentState, false);
                } else {
                    try {
                        renderPrevPageContent(content, contentState);
                    } catch (Exception e) {
                        Logger.d(TAG, "it's impossible to render prev notification page because of " + e);
                    }
                }
            }
        });
    }

    /**
     * Shows the placement before the saved index, wrapping to the last one. The previous and
     * current placements are always marked read and reported visible, because this path is only
     * reached from a swipe back.
     */
    private void renderPrevPageContent(@NonNull @Size(min = 1) TBContent tbContent, @NonNull FrequencyLimit frequencyLimit) {
        //this layout is always single - only one message can be expended on screen
        SingleItemLayoutModel layout = SingleItemLayoutModel.create(config.getScheduledNotificationsLayout().getContentLayout().getSingleItemNotificationsLayout(), 1);
        // With 4 items and a saved limit of 0, the previous index wraps to 3.
        int prevPageIndex = getPreviousIndex(tbContent.getSize(), frequencyLimit.getLimit());
        FrequencyLimit newState = new FrequencyLimit(prevPageIndex);
        PlacementGroup placementGroup = buildPageContent(tbContent, newState, false);

        // With 4 placements and a saved limit of 0, placements 3 and 0 become read.
        placementReadStates.put(tbContent.getPlacements()
                .get(getPreviousIndex(tbContent.getPlacements().size(), frequencyLimit.getLimit())), true);
        placementReadStates.put(tbContent.getPlacements()
                .get(clampIndex(tbContent.getPlacements().size(), frequencyLimit.getLimit())), true);
        notificationHelper.notifyPlacementsVisible(placementGroup.getPlacements());

        contentManager.updateScheduleState(newState);
        renderNotification(placementGroup, layout, false);
    }

    /**
     * Shows the read more notification in place of a content page. The saved index still moves one
     * step in the swipe direction, so the swipe after read more continues from there.
     */
    private void renderReadMoreItem(@NonNull @Size(min = 1) TBContent tbContent, @NonNull FrequencyLimit frequencyLimit, boolean isSwipeGoingForward) {
        //read more layout is always single - only one message can be expended on screen
        ReadMoreLayoutModel layout = ReadMoreLayoutModel.create(
                config.getScheduledNotificationsLayout().getReadMoreNotificationsLayout(),
                1, // placements size to render
                config.getReadMoreItem().isEnabled()
        );
        contentRenderer.preloadReadMoreImages(tbContent, layout);

        // The saved limit here is the current placement index, not a size.
        int pageSize = frequencyLimit.getLimit();
        int nextAvailableIndex;
        if (isSwipeGoingForward)
            nextAvailableIndex = getNextIndex(tbContent.getSize(), pageSize);
        else
            nextAvailableIndex = getPreviousIndex(tbContent.getSize(), pageSize);

        FrequencyLimit newState = new FrequencyLimit(nextAvailableIndex);

        // The read more group is built from the read more item's own two placements, not from the
        // page content.
        PlacementGroup placementGroup = buildReadMoreContent(tbContent);

        // mark all placements as unread, because in the next swipe the next page will be rendered.
        // so we need to know if the user view the first or/and second item.
        markAllPlacementsUnread(tbContent);

        // The stored state moves past the current index even though read more is shown instead of
        // a content page.
        contentManager.updateScheduleState(newState);
        stateTracker.cancelAlarm();

        // The count label shown on read more is random on each render; see getRandomCountLabel.
        ScheduledNotificationBuilder.BuildResult buildResult = contentRenderer.showReadMoreNotification(placementGroup, layout, getRandomCountLabel());

        if (buildResult.isSuccess()) {
            // Read more groups are always marked loaded, so the auto-advance alarm is scheduled;
            // false keeps the daily counter unchanged.
            showNotification(placementGroup, false);
        } else {
            Logger.d(TAG, "Failed to renderContent with error: " + buildResult.getMessage());
            listener.reportRenderFailed(buildResult.getMessage());
        }
    }

    /**
     * Builds the multiple-item notification after cancelling the pending alarm. On success it
     * reports the render; on failure it passes the builder's message to the listener.
     */
    private void renderContentWithLayout(@NonNull PlacementGroup placementGroup, @NonNull MultipleItemLayoutModel layout, boolean isMultipleItem) {

        stateTracker.cancelAlarm();

        ScheduledNotificationBuilder.BuildResult buildResult = contentRenderer.showMultipleNotification(placementGroup, layout);

        if (buildResult.isSuccess()) {
            showNotification(placementGroup, isMultipleItem);
        } else {
            Logger.d(TAG, "Failed to renderContent with error: " + buildResult.getMessage());
            listener.reportRenderFailed(buildResult.getMessage());
        }
    }

    /**
     * Builds a single-item notification from the first item of the group's first placement. Groups
     * with no placements, or whose first placement is null or has no items, are logged and dropped
     * before the alarm is touched, so the previous alarm stays in place.
     */
    private void renderNotification(@NonNull PlacementGroup placementGroup, @NonNull SingleItemLayoutModel layout, boolean isMultipleItem) {
        if (placementGroup.getPlacements() == null || placementGroup.getPlacements().isEmpty()) {
            Logger.d(TAG, "renderNotification: Failed to renderContent cannot get placements from notification content");
            return;
        }
        TBLPlacement placement = placementGroup.getPlacements().get(0);
        if (placement == null || placement.getItems().size() == 0) { // extra code just to verify that we are not having null pointer
            Logger.d(TAG, "renderNotification: Failed to renderContent placement is invalid");
            return;
        }

        TBLRecommendationItem recommendationItem = placement.getItems().get(0);
        stateTracker.cancelAlarm();

        ScheduledNotificationBuilder.BuildResult buildResult;
        // The first recommendation item alone decides between the sponsored layout and the
        // trending layout.
        if (NotificationContent.isSponsoredItem(recommendationItem)) {
            buildResult = contentRenderer.showSponsoredNotification(placementGroup, layout.getSponsoredLayout());
        } else {
            buildResult = contentRenderer.showTrendingNotification(placementGroup, layout.getTrendingLayout());
        }

        if (buildResult.isSuccess()) {
            showNotification(placementGroup, isMultipleItem);
        } else {
            Logger.d(TAG, "Failed to renderContent with error: " + buildResult.getMessage());
            listener.reportRenderFailed(buildResult.getMessage());
        }
    }

    // endregion =======================================================================================

    void markAllPlacementsUnread(TBContent tbContent) {
        // Only overwrites entries for this content's placements; entries for placements not in
        // tbContent keep their old values, because nothing is removed from the map.
        for (TBLPlacement placement : tbContent.getPlacements()) {
            placementReadStates.put(placement, false);
        }
    }

    /**
     * Loads new content for the given categories and renders it from index 0. Empty content counts
     * as success and renders nothing. A render exception is wrapped and sent to onError, and load
     * errors are passed through unchanged.
     */
    public void fetchNotificationContent(@NonNull @Size(min = 1) List<String> categories, @NonNull RefreshCallback listener) {
        this.contentManager.loadNewContent(this.config, categories, new NotificationContentRepository.LoadCallback() {
            @Override
            public void onLoaded(@NonNull TBContent content) {
                if (content.isEmpty()) {
                    Logger.i(TAG, "onNotificationContentFetched(): notification content is empty");
                    listener.onSuccess();
                } else {
                    try {
                        NotificationLayoutModel layoutLogic = NotificationLayoutModel.create(config.getScheduledNotificationsLayout());
                        // New content always starts at the first placement.
                        renderNewNotification(content, 0, layoutLogic);
                        listener.onSuccess();
                    } catch (Exception e) {
                        listener.onError(new Throwable(e));
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable cause) {
                listener.onError(cause);
            }
        });
    }

    /**
     * Returns true only when the read map has entries, none of them is false and read more is
     * enabled in the config.
     */
    private boolean shouldShowReadMore() {

        if (placementReadStates.isEmpty()) {
            Logger.w(TAG, "viewed items map is empty, read more cannot be shown");
            return false;
        }
        Logger.d(TAG, "shouldShowReadMore: viewItemsMap" + placementReadStates.values());
        // Counts unread entries; for example, {A: true, B: false} gives 1, so read more is not
        // shown.
        boolean allPlacementsAreRead = Collections.frequency(new ArrayList<>(placementReadStates.values()), false) == 0;
        return config.getReadMoreItem().isEnabled() && allPlacementsAreRead;
    }


    /**
     * Cancels the alarm before asking the repository to drop the matching placement; the shared
     * removal callback then re-renders or dismisses.
     */
    void removePlacement(TBLPlacement placement) {
        Logger.v(TAG, "removePlacement() called");
        stateTracker.cancelAlarm();
        contentManager.consumeMatchingPlacement(placement, createRemoveCallback());
    }

    /**
     * Same flow as removePlacement, but the repository matches by the given id through
     * consumeMatchingCategory.
     */
    void removePlacementById(String placementId) {
        Logger.v(TAG, "removePlacement() called");
        stateTracker.cancelAlarm();
        contentManager.consumeMatchingCategory(placementId, createRemoveCallback());
    }

    /**
     * Cancels the alarm and clears the notification; any exception is logged and not rethrown, so
     * callers never see a failure.
     */
    public void dismissNotification() {
        try {
            Logger.i(TAG, "dismissNotification() called");
            stateTracker.cancelAlarm();
            contentRenderer.cancelNotification();
        } catch (Exception e) {
            Logger.e(TAG, "dismissNotification: " + e, e);
        }
    }

    /**
     * Stops auto-advance and reports the placements as dismissed along with the group details
     * passed in.
     */
    void trackPlacements(@NonNull ArrayList<TBLPlacement> placements, String groupName, String name,
                         boolean isDefault, String source) {
        stateTracker.cancelAlarm();
        listener.reportDismissed(placements, groupName, name, isDefault, source);
    }

    /**
     * Sets every placement of the content to unread; keys already in the map that are not in this
     * content stay as they are.
     */
    private void markPlacementsUnread(@NonNull @Size(min = 1) TBContent tbContent) {

        if (tbContent != null) {
            for (TBLPlacement placement : tbContent.getPlacements()) {
                Logger.d(TAG, "renderNewNotification: put value");
                placementReadStates.put(placement, false);
            }
        } else {
            Logger.d(TAG, "cannot mark placement as unread because tbContent is null");
        }
    }

    /**
     * Resets the daily count when the last run was not today, then adds one. A last run yesterday
     * with a count of 7 leaves 1; a last run today with a count of 2 leaves 3.
     */
    private void updateDailyCounter(long lastRunningNotificationTime) {
        if (!DateUtils.isToday(lastRunningNotificationTime)) {
            preferences.setMaxNotificationTriggerCountPerDay(0);
        }
        int dailyCounter = preferences.getMaxNotificationTriggerCountPerDay() + 1;
        preferences.setMaxNotificationTriggerCountPerDay(dailyCounter);
    }

    /**
     * Final step after a successful build. Only multiple-item renders update the daily counter and
     * the last run time, and that order matters: the counter must read the previous time before it
     * is overwritten.
     */
    private void showNotification(@NonNull PlacementGroup placementGroup, boolean isMultipleItem) {
        if (isMultipleItem) {
            updateDailyCounter(preferences.getLastRunningNotificationTime());
            preferences.setLastRunningNotificationTime(System.currentTimeMillis());
        }

        if (placementGroup.isLoaded()) {
            // The auto-advance interval comes from the engagement group that is current when the
            // notification is shown.
            long intervalMs = configProvider.getCurrentGroup().getNotificationsConfig().getAutoNextIntervalMs();
            stateTracker.scheduleAlarm(intervalMs);
        }
        // The render report carries the group's failed flag, which buildPageContent takes from the
        // first page item's hot flag.
        listener.reportRender(placementGroup.getPlacements(), placementGroup.isFailed());
    }

    /**
     * Wraps forward: with 4 placements, index 2 gives 3 and index 3 gives 0.
     */
    private int getNextIndex(int numberOfPlacements, int currentIndex) {
        int nextIndex = currentIndex + 1;
        if (nextIndex < numberOfPlacements) {
            return nextIndex;
        }

        return 0;
    }

    /**
     * Wraps backward: with 4 placements, index 0 gives 3.
     */
    private int getPreviousIndex(int numberOfPlacements, int currentIndex) {
        int prevIndex = currentIndex - 1;
        if (prevIndex >= 0) {
            return prevIndex;
        }
        return numberOfPlacements - 1;
    }

    /**
     * Caps only the upper end: with 4 placements, index 6 gives 3 and index 2 stays 2. Negative
     * indexes are returned unchanged.
     */
    private int clampIndex(int numberOfPlacements, int currentIndex) {
        if (currentIndex >= numberOfPlacements) {
            return numberOfPlacements - 1;
        }
        return currentIndex;
    }


    /**
     * Cuts the page out of the content, starting at state's limit and running for state's step
     * placements. The start is capped at the last placement and the end at the placement count.
     * For example, 5 placements with limit 3 and step 3 give placements 3 and 4, and limit 7 with
     * step 1 gives placement 4.
     */
    private PlacementGroup buildPageContent(@NonNull @Size(min = 1) TBContent tbContent,
                                            @NonNull FrequencyLimit state,
                                            boolean isMultipleGroup) {

        ArrayList<TBLPlacement> tblPlacements = tbContent.getPlacements();
        int firstIndex = state.getLimit();
        int pageSize = state.getStep();
        int numberOfPlacements = tblPlacements.size();

        int startIndex = Math.min(firstIndex, numberOfPlacements - 1);
        int endIndex = Math.min(firstIndex + pageSize, numberOfPlacements);

        // The subList view is copied into a new list, so the group does not share structure with
        // the content's placement list.
        ArrayList<TBLPlacement> placements = new ArrayList<>(tblPlacements.subList(startIndex, endIndex));
        PlacementGroup placementGroup = new PlacementGroup(placements);

        String displayTitle = notificationHelper.getDisplayTitle(config.getScheduledNotificationsLayout());

        int iconResId = notificationHelper.getIconResId();
        placementGroup.setGroupName(displayTitle);
        // The hot flag is read from the notification item at startIndex, the same position as the
        // page's first placement.
        placementGroup.setFailed(tbContent.getNotificationItems().get(startIndex).isHotItem());
        // The count field is given the notification icon resource id.
        placementGroup.setCount(iconResId);
        if (isMultipleGroup) {
            placementGroup.setLoaded(false);
        } else {
            // Single pages are loaded only when the content has room for two pages; with step 1, a
            // size of 2 gives true and a size of 1 gives false.
            boolean isLoaded = pageSize * 2 <= tbContent.getSize();
            placementGroup.setLoaded(isLoaded);
        }

        return placementGroup;
    }


    /**
     * Wraps the read more item's first and second placements into a group that is always marked
     * loaded and that carries the same title and icon as content pages.
     */
    private PlacementGroup buildReadMoreContent(@NonNull @Size(min = 1) TBContent tbContent) {
        ArrayList<TBLPlacement> tblPlacements = new ArrayList<>();
        if (tbContent.getReadMoreItem() != null) {
            tblPlacements.add(tbContent.getReadMoreItem().getFirstPlacement());
        } else {
            tblPlacements.add(null); //no read more item, so a null placement is added
        }
        tblPlacements.add(tbContent.getReadMoreItem().getSecondPlacement());
        PlacementGroup placementGroup = new PlacementGroup(tblPlacements);
        placementGroup.setLoaded(true);
        String displayTitle = notificationHelper.getDisplayTitle(config.getScheduledNotificationsLayout());
        int iconResId = notificationHelper.getIconResId();
        placementGroup.setGroupName(displayTitle);
        placementGroup.setCount(iconResId);
        return placementGroup;
    }

    // region Read Item logic
    // ====================================================================================================

    private String getRandomCountLabel() {
        // nextInt(5) plus 5 yields 5 to 9, and 9 is shown as "9+", so the label is one of 5, 6, 7,
        // 8 or 9+.
        Random random = new Random();
        int days = 10;

        int readMoreCountNumber = random.nextInt(days - 5) + 5;
        return readMoreCountNumber == days - 1 ? readMoreCountNumber + "+" : Integer.toString(readMoreCountNumber);
    }

    // endregion =======================================================================================

    private int maxValue(int first, int second) {
        return Math.max(first, second);
    }

    /**
     * Shared by both removal paths. After the repository drops the match, empty content dismisses
     * the notification. Otherwise the remaining content is re-rendered from scratch near the old
     * index, which also resets the read map.
     */
    @NonNull
    private NotificationContentRepository.ItemRemovalCallback createRemoveCallback() {
        return new NotificationContentRepository.ItemRemovalCallback() {
            @Override
            public void onItemMatched(@NonNull TBContent tbContent, @NonNull FrequencyLimit contentState) {
                if (tbContent.isEmpty()) {
                    dismissNotification();
                } else {
                    // Steps the saved index down until it is inside the content; a limit of 5 with
                    // 3 items left becomes 2.
                    int placementToDisplayPosition = contentState.getLimit();
                    while (placementToDisplayPosition >= tbContent.getSize()) {
                        placementToDisplayPosition--;
                    }
                    try {
                        NotificationLayoutModel layoutLogic = NotificationLayoutModel.create(config.getScheduledNotificationsLayout());
                        renderNewNotification(tbContent, placementToDisplayPosition, layoutLogic);
                    } catch (Exception e) {
                        Logger.d(TAG, "it's impossible to render the notification because of " + e);

                    }

                }
            }
        };
    }
}
