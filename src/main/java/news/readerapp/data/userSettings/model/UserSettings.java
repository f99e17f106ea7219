/*
 * Holds the user's choice for the ongoing notification, which is on by default, and a list of
 * category strings, which is empty by default. The class is Serializable, so it can be stored or
 * passed as one object.
 */
package news.readerapp.data.userSettings.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserSettings implements Serializable {
    private boolean enableOnGoingNotification = true;
    @NonNull private List<String> categories = new ArrayList<>();

    public UserSettings() {
    }

    @NonNull
    public List<String> getCategories() {
        // Returns the live list rather than a copy, so callers that change it change these
        // settings.
        return categories;
    }

    public boolean isEnableOnGoingNotification() {
        return enableOnGoingNotification;
    }

    public void setCategories(@NonNull List<String> categories) {
        // Keeps the caller's list itself, so later changes to that list show up here.
        this.categories = categories;
    }

    public void setEnableOnGoingNotification(boolean enableOnGoingNotification) {
        this.enableOnGoingNotification = enableOnGoingNotification;
    }

    @Override
    public String toString() {
        return "UserSettings{" +
                "enableOnGoingNotification=" + enableOnGoingNotification +
                ", categories=" + categories +
                '}';
    }

    public UserSettings(boolean enableOnGoingNotification, @NonNull List<String> categories) {
        this.enableOnGoingNotification = enableOnGoingNotification;
        this.categories = categories;
    }
}
