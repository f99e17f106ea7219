/*
 * Carries the raw fields of a push message between components as a Parcelable: title, description,
 * image URL, URL and a map of custom key-value fields. Both constructors assign every field,
 * replacing the empty defaults. Parceling writes the four strings and then the map, and the
 * private constructor reads them back in that same order.
 */
package com.cyratra.android.plus.notifications.push.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class TBPushRawData implements Parcelable {

    private String title = "";
    private String description = "";
    private String imageUrl = "";
    private String url = "";
    /**
     * Extra key-value fields of the push. getCustomData returns this map itself, so a caller that
     * edits the returned map edits this object.
     */
    private Map<String, String> customData = new HashMap<>();

    /**
     * 获取 push 内容
     * push 通知中的自定义字段
     *
     * @return push 通知中的自定义字段 k-v
     */
    @NonNull
    public Map<String, String> getCustomData() {
        return customData;
    }

    @NonNull
    public String getDescription() {
        return description;
    }

    @NonNull
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 获取 push 内容
     * 通知的标题
     *
     * @return 通知的标题
     */
    public String getTitle() {
        return title;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        // Includes every field and the map's own toString, for example when logging the whole
        // payload.
        return "TBPushRawData{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", url='" + url + '\'' +
                ", customData=" + customData.toString() +
                '}';
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order is title, description, imageUrl, url, then the map. The Parcel constructor
        // reads in exactly this sequence, and reordering either side shifts every value.
        out.writeString(title);
        out.writeString(description);
        out.writeString(imageUrl);
        out.writeString(url);
        out.writeMap(customData);
    }

    public static final Parcelable.Creator<TBPushRawData> CREATOR
            = new Parcelable.Creator<TBPushRawData>() {
        @Override
        public TBPushRawData createFromParcel(Parcel in) {
            return new TBPushRawData(in);
        }

        @Override
        public TBPushRawData[] newArray(int size) {
            return new TBPushRawData[size];
        }
    };

    public TBPushRawData(String title, String description, String imageUrl, String url, Map<String, String> customData) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.url = url;
        // The map is stored by reference, so later changes the caller makes to it show here too.
        this.customData = customData;
    }

    private TBPushRawData(Parcel in) {
        title = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        url = in.readString();
        // readMap adds entries into an existing map, so a fresh HashMap is created first. String's
        // class loader is used to restore the values.
        customData = new HashMap<String, String>();
        in.readMap(customData, String.class.getClassLoader());
    }
}
