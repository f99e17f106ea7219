/*
 * Feed tuning values from the remote config: the automatic refresh interval, batch sizes for the
 * main feed's sections, and the nested feed-widget settings. Because the class has a no-argument
 * constructor, each field initializer acts as the default when the JSON omits that key.
 */
package news.readerapp.data.config.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedConfig implements Serializable {

    @SerializedName("taboolaFeedConfig")
    private TaboolaFeedConfig taboolaFeedConfig = new TaboolaFeedConfig();

    /**
     * 3600000 ms is one hour.
     */
    @Expose
    @SerializedName("feedContentAutoRefreshTime")
    private long feedContentAutoRefreshTime = 3600000L;

    /**
     * The batch sizes default to 2 for each story section and trending, and to 1 for each
     * sponsored section.
     */
    @Expose
    @SerializedName("mainFeedTopStories1BatchSize")
    private int mainFeedTopStories1BatchSize = 2;

    @Expose
    @SerializedName("mainFeedTopSponsoredBatchSize")
    private int mainFeedTopSponsoredBatchSize = 1;

    @Expose
    @SerializedName("mainFeedTopStories2BatchSize")
    private int mainFeedTopStories2BatchSize = 2;

    @Expose
    @SerializedName("mainFeedTrendingBatchSize")
    private int mainFeedTrendingBatchSize = 2;

    @Expose
    @SerializedName("mainFeedSponsoredBatchSize")
    private int mainFeedSponsoredBatchSize = 1;

    /**
     * Defaults to the two-element array {1, 1}. The getter returns this array itself, so callers
     * share it and can change it.
     */
    @Expose
    @SerializedName("mainFeedSponsoredBatchRatio")
    private int[] mainFeedSponsoredBatchRatio = new int[]{1, 1};

    public long getFeedContentAutoRefreshTime() {
        return feedContentAutoRefreshTime;
    }

    public int[] getMainFeedSponsoredBatchRatio() {
        return mainFeedSponsoredBatchRatio;
    }

    public int getMainFeedSponsoredBatchSize() {
        return mainFeedSponsoredBatchSize;
    }

    public int getMainFeedTopSponsoredBatchSize() {
        return mainFeedTopSponsoredBatchSize;
    }

    public int getMainFeedTopStories1BatchSize() {
        return mainFeedTopStories1BatchSize;
    }

    public int getMainFeedTopStories2BatchSize() {
        return mainFeedTopStories2BatchSize;
    }

    public int getMainFeedTrendingBatchSize() {
        return mainFeedTrendingBatchSize;
    }

    public TaboolaFeedConfig getTaboolaFeedConfig() {
        return taboolaFeedConfig;
    }
}
