/*
 * Describes one feed category from the config: the four Expose-annotated fields come from JSON,
 * while enabled is a local flag that starts true and is changed through its setter.
 */
package news.readerapp.data.config.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Category implements Serializable {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("isAlwaysShown")
    private boolean alwaysShown = false;
    @Expose
    @SerializedName("showAsTaboolaClassic")
    private boolean showAsTaboolaClassic = false;

    /**
     * Has no Expose annotation, so the Expose-only parser in the config deserializer never sets it
     * and it stays true.
     */
    private boolean enabled = true;

    @NonNull
    public String getId() {
        return id;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public boolean isAlwaysShown() {
        return alwaysShown;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isShowAsTaboolaClassic() {
        return showAsTaboolaClassic;
    }
}
