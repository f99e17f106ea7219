/*
 * Top-level container for the remote configuration, with one section per JSON key. The feed and
 * SDK sections start with defaults that survive when their keys are absent, whereas appConfig and
 * contentConfig are then left null.
 */
package news.readerapp.data.config.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RemoteConfig implements Serializable {

    @SerializedName("appConfig")
    private AppConfig appConfig;

    @SerializedName("feedConfig")
    private FeedConfig feedConfig = new FeedConfig();

    @SerializedName("sdkPlusConfig")
    private SdkPlusConfig2 sdkPlusConfig = new SdkPlusConfig2();

    @SerializedName("contentConfig")
    private ContentConfig contentConfig;

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public ContentConfig getContentConfig() {
        return contentConfig;
    }

    public FeedConfig getFeedConfig() {
        return feedConfig;
    }

    public SdkPlusConfig2 getSdkPlusConfig() {
        return sdkPlusConfig;
    }
}
