package news.readerapp.analytics;

import androidx.annotation.NonNull;

/**
 * Interface marking methods of analytics tracker
 */
public interface AnalyticsTracker {

    void trackUpgradePopupLater();


    //track get more content pressed
    void trackGetMoreContent(@NonNull String location);

    void trackUpgradePopupShown();

    /**
     * The implementation sends isFirstContentBatch as the string "true" or "false".
     */
    void trackTrcNoContent(String contentType, boolean isFirstContentBatch);


    //entering the settings screen
    void trackOpenSettings();

    //user check/unchecks some setting
    void trackSettingsEdit(@NonNull String settingId);


    /**
     * The implementation stores the first argument as placement, the second as url and the flag as
     * is_organic.
     */
    void trackStoryClick(@NonNull String title, @NonNull String determinator, boolean isOrganic);


    void trackUpgradePopupTapUpgrade();


    //view story of feed @param title
    void trackFeedView(@NonNull String title);


    //track feed scroll
    void trackFeedScroll(@NonNull String direction);
}
