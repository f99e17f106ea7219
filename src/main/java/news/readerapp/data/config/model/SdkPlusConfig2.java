/*
 * Holds the publisher and config identifiers from the SDK section of the remote config; both are
 * empty strings unless the JSON sets them.
 */
package news.readerapp.data.config.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SdkPlusConfig2 implements Serializable {

    @SerializedName("publisherId")
    private String publisherId = "";

    @SerializedName("configId")
    private String configId = "";

    public String getConfigId() {
        return configId;
    }

    public String getPublisherId() {
        return publisherId;
    }
}
