/*
 * Holds the six strings of a breaking notification (title, description, image URL, URL, button
 * text and button URL) and carries them between Android components as a Parcelable. The values are
 * set only through a constructor and are read through getters. writeToParcel packs all six into
 * one string array in a fixed order, and the private Parcel constructor unpacks that array by
 * index. The two orders must stay identical.
 */
package com.cyratra.android.plus.notifications.push.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BreakingNotificationContent implements Parcelable {

    private String title;
    private String description;
    private String imageUrl;
    private String url;
    private String buttonText;
    private String buttonUrl;

    public String getButtonText() {
        return buttonText;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonUrl() {
        return buttonUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Element positions 0 to 5 are the contract with the Parcel constructor. Null fields are
        // written as null entries, so the array length is always six.
        out.writeStringArray(new String[]{title, description, imageUrl, url, buttonText, buttonUrl});
    }

    public static final Parcelable.Creator<BreakingNotificationContent> CREATOR
            = new Parcelable.Creator<BreakingNotificationContent>() {
        @Override
        public BreakingNotificationContent createFromParcel(Parcel in) {
            return new BreakingNotificationContent(in);
        }

        @Override
        public BreakingNotificationContent[] newArray(int size) {
            return new BreakingNotificationContent[size];
        }
    };

    /**
     * Leaves every field null, so each getter returns null until the six-argument constructor is
     * used instead.
     */
    public BreakingNotificationContent() {

    }

    public BreakingNotificationContent(String title, String description, String imageUrl, String url, String buttonText, String buttonUrl) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.url = url;
        this.buttonText = buttonText;
        this.buttonUrl = buttonUrl;
    }

    private BreakingNotificationContent(Parcel in) {
        // The array is sized 6 to match the written array. readStringArray fills it in place and
        // fails if the parcel holds a different length, so adding a field means changing both this
        // size and writeToParcel.
        String[] data = new String[6];
        in.readStringArray(data);
        title = data[0];
        description = data[1];
        imageUrl = data[2];
        url = data[3];
        buttonText = data[4];
        buttonUrl = data[5];
    }
}
