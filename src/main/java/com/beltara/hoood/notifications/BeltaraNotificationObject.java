/*
 * Holds one Beltara notification read from a push entry and carries it between components as a
 * Parcelable. fromJson fills the fields from the entry's JSON, and setArchiveUrl can supply a
 * missing link later. The getters only read fields. writeToParcel and the Parcel constructor write
 * and read the same fields in the same order, so an object put into an intent comes back intact.
 */
package com.beltara.hoood.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One Beltara notification as it comes in a push: its texts, images, colours, links, buttons,
 * sound and layout choices, and the sender's custom data (a JSON string). Text fields are never
 * null ("" when absent).
 */
public class BeltaraNotificationObject implements Parcelable {

    /**
     * Every string starts as "", so a default-constructed object also keeps the never-null rule;
     * fromJson replaces them with optString results, which are "" for absent keys.
     */
    private String title = "";
    private String text = "";
    private String clickUrl = "";
    private String trackingUrl = "";
    private String iconUrl = "";
    private String bannerUrl = "";
    private String nameColor = "";
    private String titleColor = "";
    private String textColor = "";
    private String mediaStyle = "";
    private String previousIcon = "";
    private String nextIcon = "";
    private String indicatorIcon = "";
    private String actions = "";
    private String soundName = "";
    private String tag = "";
    private String customData = "";
    private int soundMode;
    /**
     * Null when the push has no vibration array; the parcel round trip keeps the null.
     */
    private long[] vibrationPattern;
    private int notificationId;
    private int collapsedTemplate;
    private int expandedTemplate;

    public BeltaraNotificationObject() {
    }

    /**
     * Reads a notification entry: the fields in "n", the title at the top level (or in "n"), and
     * the custom data string in "c". Without an "id" the notification gets one from the clock.
     */
    public static BeltaraNotificationObject fromJson(JSONObject json) {
        // A missing or non-object "n" becomes an empty object, so every read below falls back to
        // its default: "" for strings and 0 for numbers.
        JSONObject n = json.optJSONObject("n");
        if (n == null) {
            n = new JSONObject();
        }
        BeltaraNotificationObject object = new BeltaraNotificationObject();
        // The top-level title wins: {"title":"A","n":{"title":"B"}} gives A, and B is used only
        // when the top level has no title.
        object.title = json.optString("title", n.optString("title"));
        object.text = n.optString("text");
        object.clickUrl = n.optString("url");
        object.trackingUrl = n.optString("tracking_url");
        object.iconUrl = n.optString("icon");
        object.bannerUrl = n.optString("banner");
        object.nameColor = n.optString("name_color");
        object.titleColor = n.optString("title_color");
        object.textColor = n.optString("text_color");
        object.mediaStyle = n.optString("media_style");
        object.previousIcon = n.optString("previous_icon");
        object.nextIcon = n.optString("next_icon");
        object.indicatorIcon = n.optString("indicator_icon");
        Object buttons = n.opt("actions");
        // The raw value is kept as text: a JSON array is stored as its JSON string, and an absent
        // key gives "".
        object.actions = buttons == null ? "" : buttons.toString();
        object.soundMode = n.optInt("sound_mode");
        object.soundName = n.optString("sound");
        JSONArray vibration = n.optJSONArray("vibration");
        if (vibration != null) {
            object.vibrationPattern = new long[vibration.length()];
            for (int i = 0; i < vibration.length(); i++) {
                // optLong yields 0 for an entry that is not a number, so the pattern keeps the
                // array's full length.
                object.vibrationPattern[i] = vibration.optLong(i);
            }
        }
        // The mask clears the sign bit of the millisecond clock, so the fallback id always lies
        // from 0 to 2147483647.
        object.notificationId = n.has("id") ? n.optInt("id") : (int) (System.currentTimeMillis() & 0x7fffffff);
        object.tag = n.optString("tag");
        object.collapsedTemplate = n.optInt("collapsed_template");
        object.expandedTemplate = n.optInt("expanded_template");
        Object custom = json.opt("c");
        // "c" may be an object or a string; either way it is stored as text, so callers of
        // getCustomData must parse it themselves.
        object.customData = custom == null ? "" : custom.toString();
        return object;
    }

    /**
     * A notification downloaded from the archive opens its archive page when it has no link.
     */
    public void setArchiveUrl(String archiveUrl) {
        // Only an empty link is filled and a null archive URL is ignored, so a link sent in the
        // push always stays.
        if (clickUrl.isEmpty() && archiveUrl != null) {
            clickUrl = archiveUrl;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getNameColor() {
        return nameColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getMediaStyle() {
        return mediaStyle;
    }

    public String getPreviousIcon() {
        return previousIcon;
    }

    public String getNextIcon() {
        return nextIcon;
    }

    public String getIndicatorIcon() {
        return indicatorIcon;
    }

    /**
     * JSON array of the buttons, each with optional "title", "action" and "url"; "" for none.
     */
    public String getActions() {
        return actions;
    }

    /**
     * 0 sound and vibration, 1 silent.
     */
    public int getSoundMode() {
        return soundMode;
    }

    public String getSoundName() {
        return soundName;
    }

    public long[] getVibrationPattern() {
        return vibrationPattern;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getTag() {
        return tag;
    }

    public int getCollapsedTemplate() {
        return collapsedTemplate;
    }

    public int getExpandedTemplate() {
        return expandedTemplate;
    }

    /**
     * The sender's custom data as a JSON string, "" when absent.
     */
    public String getCustomData() {
        return customData;
    }

    /**
     * True for a resource name such as "ic_arrow", false for a URL or an empty value.
     */
    public boolean isDrawableName(String value) {
        return value != null && value.matches("[a-zA-Z_][a-zA-Z0-9_]*");
    }

    @Override
    public String toString() {
        return "BeltaraNotificationObject{id=" + notificationId + ", title='" + title + "', text='" + text
                + "', url='" + clickUrl + "', tag='" + tag + "', customData=" + customData + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The index order of this array is the contract with the Parcel constructor, from
        // values[0] title to values[16] customData; a new string field needs the same index on
        // both sides.
        out.writeStringArray(new String[]{title, text, clickUrl, trackingUrl, iconUrl, bannerUrl, nameColor,
                titleColor, textColor, mediaStyle, previousIcon, nextIcon, indicatorIcon, actions, soundName,
                tag, customData});
        out.writeInt(soundMode);
        // Parcel writes a null array as length -1, and createLongArray reads it back as null.
        out.writeLongArray(vibrationPattern);
        out.writeInt(notificationId);
        out.writeInt(collapsedTemplate);
        out.writeInt(expandedTemplate);
    }

    private BeltaraNotificationObject(Parcel in) {
        // Reads in exactly the order writeToParcel wrote: the 17 strings, then soundMode, the
        // vibration array, the id and the two templates.
        String[] values = in.createStringArray();
        title = values[0];
        text = values[1];
        clickUrl = values[2];
        trackingUrl = values[3];
        iconUrl = values[4];
        bannerUrl = values[5];
        nameColor = values[6];
        titleColor = values[7];
        textColor = values[8];
        mediaStyle = values[9];
        previousIcon = values[10];
        nextIcon = values[11];
        indicatorIcon = values[12];
        actions = values[13];
        soundName = values[14];
        tag = values[15];
        customData = values[16];
        soundMode = in.readInt();
        vibrationPattern = in.createLongArray();
        notificationId = in.readInt();
        collapsedTemplate = in.readInt();
        expandedTemplate = in.readInt();
    }

    public static final Creator<BeltaraNotificationObject> CREATOR = new Creator<BeltaraNotificationObject>() {
        @Override
        public BeltaraNotificationObject createFromParcel(Parcel in) {
            return new BeltaraNotificationObject(in);
        }

        @Override
        public BeltaraNotificationObject[] newArray(int size) {
            return new BeltaraNotificationObject[size];
        }
    };
}
