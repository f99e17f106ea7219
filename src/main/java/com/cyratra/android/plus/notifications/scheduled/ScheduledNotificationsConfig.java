/*
 * Holds the settings for scheduled notifications as a tree of Gson-mapped objects that can also be
 * passed through an Android Parcel. Each type maps JSON keys through @SerializedName and gives
 * every field an initial value, so a key missing from the JSON leaves that value in place, and
 * several types list their mandatory JSON keys through a static getRequiredFields. Every
 * Parcelable type writes its fields in one fixed order and reads them back in that same order from
 * a non-public constructor, nesting its children with writeParcelable and readParcelable.
 * SmartNotificationFrequencyAdapter changes how the engagement groups are read from JSON: before
 * Gson maps them, each group is filled in from the group named Default, so a group only needs to
 * state what differs.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.cyratra.android.plus.common.ConstantsHolder;
import com.cyratra.android.plus.notifications.scheduled.content.NotificationContentConfig;
import com.cyratra.android.plus.notifications.scheduled.read_more.ReadMoreItemConfig;
import com.cyratra.android.plus.notifications.scheduled.read_more.ReadMoreNotificationsLayoutConfig;
import com.cyratra.android.plus.notifications.scheduled.time_window.AllowedTimeWindows;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Root of the tree. A new instance, or one Gson builds from JSON without these keys, starts with
 * the feature on, a 15-minute job interval and a default child object in each reference field, so
 * a getter returns null only when a null was read in explicitly from JSON or from a Parcel.
 */
public class ScheduledNotificationsConfig extends ConstantsHolder implements Parcelable
{
  /*Notification Job Configs*/
  @SerializedName("isScheduledNotificationsFeatureEnabled")
  private boolean featureEnabled = true;
  /**
   * TimeUnit converts 15 minutes to 900000 ms, and that value stays when the JSON omits
   * jobTriggerIntervalMs; the JSON key carries the millisecond unit, the field name does not.
   */
  @SerializedName("jobTriggerIntervalMs")
  private long jobTriggerInterval = TimeUnit.MINUTES.toMillis(15L);//how often the job will run
  /**
   * notificationsContent is one of the two keys that getRequiredFields reports as mandatory; the
   * default instance comes from NotificationContentConfig's own no-arg constructor.
   */
  @SerializedName("notificationsContent")
  private NotificationContentConfig content = new NotificationContentConfig();
  /**
   * How this key is read depends on whether SmartNotificationFrequencyAdapter is registered with
   * the Gson that parses the config; with it, every engagement group is completed from the Default
   * group before mapping, and without it the groups are mapped exactly as written.
   */
  @SerializedName("smartNotificationFrequency")
  private SmartNotificationFrequency smartNotificationFrequency = new SmartNotificationFrequency();
  /*Notification Layout Configs*/
  @SerializedName("scheduledNotificationsLayout")
  private ScheduledNotificationsLayout scheduledNotificationsLayout = new ScheduledNotificationsLayout();
  /*Read more Configs*/
  @SerializedName("readMoreItem")
  private ReadMoreItemConfig readMoreItem = new ReadMoreItemConfig();

  /**
   * @return all mandatory fields
   */
  public static ArrayList<String> getRequiredFields()
  {
    // Builds a new mutable list on each call, so a caller may add or remove names without
    // affecting later calls; the entries are JSON keys, not Java field names.
    return new ArrayList<>(Arrays.asList(
        "notificationsContent",
        "smartNotificationFrequency")
    );
  }

  /**
   * The value is in milliseconds, as the JSON key jobTriggerIntervalMs shows.
   */
  public long getJobTriggerInterval()
  {
    return jobTriggerInterval;
  }

  public NotificationContentConfig getContent()
  {
    return content;
  }

  public ReadMoreItemConfig getReadMoreItem()
  {
    return readMoreItem;
  }

  public ScheduledNotificationsLayout getScheduledNotificationsLayout()
  {
    return scheduledNotificationsLayout;
  }

  public SmartNotificationFrequency getSmartNotificationFrequency()
  {
    return smartNotificationFrequency;
  }

  /**
   * True unless the JSON sets isScheduledNotificationsFeatureEnabled to false; the JSON key and
   * the field name differ.
   */
  public boolean isFeatureEnabled()
  {
    return featureEnabled;
  }

  /**
   * Zero means no field holds a file descriptor, which is all this value reports to Android.
   */
  @Override
  public int describeContents()
  {
    return 0;
  }

  /**
   * The order of these calls is the Parcel format: the private Parcel constructor reads the same
   * six values in the same order, so adding, removing or reordering a field must be done in both
   * places, or every value read after the change is misaligned.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    // A boolean is stored as one byte, 1 or 0, and the reader treats any nonzero byte as true.
    dest.writeByte(this.featureEnabled ? (byte) 1 : (byte) 0);
    dest.writeLong(this.jobTriggerInterval);
    // writeParcelable records each child's class name before the child's own fields, so a null
    // child is written as a marker and read back as null without breaking the stream.
    dest.writeParcelable(this.content, flags);
    dest.writeParcelable(this.smartNotificationFrequency, flags);
    dest.writeParcelable(this.scheduledNotificationsLayout, flags);
    dest.writeParcelable(this.readMoreItem, flags);
  }

  /**
   * Used directly and by Gson, which then overwrites only the fields whose keys appear in the JSON
   * and leaves the field initializers in place for the rest.
   */
  public ScheduledNotificationsConfig()
  {
  }

  /**
   * Reads in exactly the order writeToParcel writes; each nested readParcelable is given the class
   * loader of the expected type so the recorded class name can be resolved.
   */
  private ScheduledNotificationsConfig(Parcel in)
  {
    this.featureEnabled = in.readByte() != 0;
    this.jobTriggerInterval = in.readLong();
    this.content = in.readParcelable(NotificationContentConfig.class.getClassLoader());
    this.smartNotificationFrequency = in.readParcelable(SmartNotificationFrequency.class.getClassLoader());
    this.scheduledNotificationsLayout = in.readParcelable(ScheduledNotificationsLayout.class.getClassLoader());
    this.readMoreItem = in.readParcelable(ReadMoreItemConfig.class.getClassLoader());
  }

  /**
   * Android finds this public static final field by its name when it rebuilds an instance from a
   * Parcel; newArray only allocates an empty array of the requested size.
   */
  public static final Creator<ScheduledNotificationsConfig> CREATOR = new Creator<ScheduledNotificationsConfig>()
  {
    @Override
    public ScheduledNotificationsConfig createFromParcel(Parcel source)
    {
      return new ScheduledNotificationsConfig(source);
    }

    @Override
    public ScheduledNotificationsConfig[] newArray(int size)
    {
      return new ScheduledNotificationsConfig[size];
    }
  };

  /*Notification Layout Configs*/

  public static class ScheduledNotificationsLayout implements Parcelable
  {
    @SerializedName("readMoreNotificationsLayout")
    private ReadMoreNotificationsLayoutConfig readMoreNotificationsLayout = new ReadMoreNotificationsLayoutConfig();
    /**
     * applicationNameLabel defaults to an empty string rather than null, but a Parcel can still
     * carry a null here because writeString and readString both accept it.
     */
    @SerializedName("applicationNameLabel")
    private String applicationName = "";
    /**
     * The default value is the same string as the JSON key under which ContentNotificationLayout
     * holds its single-item settings; this is the only key named by this class's
     * getRequiredFields.
     */
    @SerializedName("preferredContentNotificationLayout")
    private String preferredContentLayout = "singleItemNotificationsLayout";
    @SerializedName("contentNotificationLayout")
    private ContentNotificationLayout contentLayout = new ContentNotificationLayout();

    /**
     * Package-private, yet Gson can still call a non-public no-arg constructor by reflection, so
     * the field initializers also apply to instances mapped from JSON.
     */
    ScheduledNotificationsLayout()
    {
    }

    public static ArrayList<String> getRequiredFields()
    {
      // singletonList is immutable, so it is copied into a new ArrayList to give the caller a list
      // it can change.
      return new ArrayList<>(Collections.singletonList(
          "preferredContentNotificationLayout")
      );
    }

    public String getApplicationName()
    {
      return applicationName;
    }

    public ContentNotificationLayout getContentLayout()
    {
      return contentLayout;
    }

    public String getPreferredContentLayout()
    {
      return preferredContentLayout;
    }

    public ReadMoreNotificationsLayoutConfig getReadMoreNotificationsLayout()
    {
      return readMoreNotificationsLayout;
    }

    @Override
    public int describeContents()
    {
      return 0;
    }

    /**
     * Order: read-more layout, application name, preferred layout name, content layout; the Parcel
     * constructor below must read them in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
      dest.writeParcelable(this.readMoreNotificationsLayout, flags);
      dest.writeString(this.applicationName);
      dest.writeString(this.preferredContentLayout);
      dest.writeParcelable(this.contentLayout, flags);
    }

    /**
     * Mirrors writeToParcel step by step; a mismatch here would shift every following value.
     */
    ScheduledNotificationsLayout(Parcel in)
    {
      this.readMoreNotificationsLayout = in.readParcelable(ReadMoreNotificationsLayoutConfig.class.getClassLoader());
      this.applicationName = in.readString();
      this.preferredContentLayout = in.readString();
      this.contentLayout = in.readParcelable(ContentNotificationLayout.class.getClassLoader());
    }

    /**
     * Rebuilds a ScheduledNotificationsLayout from a Parcel through the Parcel constructor above.
     */
    public static final Creator<ScheduledNotificationsLayout> CREATOR = new Creator<ScheduledNotificationsLayout>()
    {
      @Override
      public ScheduledNotificationsLayout createFromParcel(Parcel source)
      {
        return new ScheduledNotificationsLayout(source);
      }

      @Override
      public ScheduledNotificationsLayout[] newArray(int size)
      {
        return new ScheduledNotificationsLayout[size];
      }
    };

    /**
     * Holds the single-item and the multiple-item settings side by side, whatever
     * preferredContentLayout says; nothing in this class chooses between them.
     */
    public static class ContentNotificationLayout implements Parcelable
    {
      @SerializedName("singleItemNotificationsLayout")
      private SingleItemNotificationsLayout singleItemLayout = new SingleItemNotificationsLayout();
      /**
       * Unlike its sibling, this field has package access, so code in this package can read or
       * replace it directly, not only through the getter.
       */
      @SerializedName("multipleItemNotificationsLayout")
      MultipleItemNotificationsLayout multipleItemLayout = new MultipleItemNotificationsLayout();

      ContentNotificationLayout()
      {
      }

      public MultipleItemNotificationsLayout getMultipleItemNotificationsLayout()
      {
        return multipleItemLayout;
      }

      public SingleItemNotificationsLayout getSingleItemNotificationsLayout()
      {
        return singleItemLayout;
      }

      @Override
      public int describeContents()
      {
        return 0;
      }

      /**
       * Single-item settings are written first, then multiple-item ones, and the Parcel
       * constructor reads them back in that order.
       */
      @Override
      public void writeToParcel(Parcel dest, int flags)
      {
        dest.writeParcelable(this.singleItemLayout, flags);
        dest.writeParcelable(this.multipleItemLayout, flags);
      }

      ContentNotificationLayout(Parcel in)
      {
        this.singleItemLayout = in.readParcelable(SingleItemNotificationsLayout.class.getClassLoader());
        this.multipleItemLayout = in.readParcelable(MultipleItemNotificationsLayout.class.getClassLoader());
      }

      public static final Creator<ContentNotificationLayout> CREATOR = new Creator<ContentNotificationLayout>()
      {
        @Override
        public ContentNotificationLayout createFromParcel(Parcel source)
        {
          return new ContentNotificationLayout(source);
        }

        @Override
        public ContentNotificationLayout[] newArray(int size)
        {
          return new ContentNotificationLayout[size];
        }
      };
    }

    /**
     * Single-item settings in two independent parts, trending and sponsored, each with its own
     * preferred collapsed and expanded layout names.
     */
    public static class SingleItemNotificationsLayout implements Parcelable
    {
      @SerializedName("trendingNotificationsLayout")
      private TrendingNotificationsLayout trendingLayout = new TrendingNotificationsLayout();
      @SerializedName("sponsoredNotificationsLayout")
      private SponsoredNotificationsLayout sponsoredLayout = new SponsoredNotificationsLayout();

      SingleItemNotificationsLayout()
      {
      }

      public SponsoredNotificationsLayout getSponsoredLayout()
      {
        return sponsoredLayout;
      }

      public TrendingNotificationsLayout getTrendingLayout()
      {
        return trendingLayout;
      }

      @Override
      public int describeContents()
      {
        return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags)
      {
        // Trending before sponsored, matching the order in which the Parcel constructor reads
        // them.
        dest.writeParcelable(this.trendingLayout, flags);
        dest.writeParcelable(this.sponsoredLayout, flags);
      }

      SingleItemNotificationsLayout(Parcel in)
      {
        this.trendingLayout = in.readParcelable(TrendingNotificationsLayout.class.getClassLoader());
        this.sponsoredLayout = in.readParcelable(SponsoredNotificationsLayout.class.getClassLoader());
      }

      public static final Creator<SingleItemNotificationsLayout> CREATOR = new Creator<SingleItemNotificationsLayout>()
      {
        @Override
        public SingleItemNotificationsLayout createFromParcel(Parcel source)
        {
          return new SingleItemNotificationsLayout(source);
        }

        @Override
        public SingleItemNotificationsLayout[] newArray(int size)
        {
          return new SingleItemNotificationsLayout[size];
        }
      };

      /**
       * Both preferred layout names have default values, and both JSON keys are listed as required
       * by getRequiredFields.
       */
      public static class SponsoredNotificationsLayout implements Parcelable
      {
        @SerializedName("preferredCollapsedSponsoredLayout")
        private String collapsedLayout = "layout_sponsored_content_collapsed_default";
        @SerializedName("preferredExpandedSponsoredLayout")
        private String expandedLayout = "layout_sponsored_content_expanded_default";
        /**
         * This field's type is the empty SponsoredNotificationsLayout.LayoutSpecificProperties
         * declared further down, not the Trending class of the same simple name; Java resolves the
         * name to the nearest enclosing declaration, here and in the Parcel constructor.
         */
        @SerializedName("layoutSpecificProperties")
        private LayoutSpecificProperties layoutSpecificProperties = new LayoutSpecificProperties();

        SponsoredNotificationsLayout()
        {
        }

        /**
         * Returns a new list on each call with the two layout-name keys.
         */
        public static ArrayList<String> getRequiredFields()
        {
          return new ArrayList<>(Arrays.asList(
              "preferredCollapsedSponsoredLayout",
              "preferredExpandedSponsoredLayout")
          );
        }

        public LayoutSpecificProperties getLayoutSpecificProperties()
        {
          return layoutSpecificProperties;
        }

        public String getCollapsedLayout()
        {
          return collapsedLayout;
        }

        public String getExpandedLayout()
        {
          return expandedLayout;
        }

        @Override
        public int describeContents()
        {
          return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
          // Collapsed name, expanded name, then the properties object; the Parcel constructor
          // follows the same order.
          dest.writeString(this.collapsedLayout);
          dest.writeString(this.expandedLayout);
          dest.writeParcelable(this.layoutSpecificProperties, flags);
        }

        SponsoredNotificationsLayout(Parcel in)
        {
          this.collapsedLayout = in.readString();
          this.expandedLayout = in.readString();
          this.layoutSpecificProperties =
              in.readParcelable(LayoutSpecificProperties.class.getClassLoader());
        }

        public static final Creator<SponsoredNotificationsLayout> CREATOR = new Creator<SponsoredNotificationsLayout>()
        {
          @Override
          public SponsoredNotificationsLayout createFromParcel(Parcel source)
          {
            return new SponsoredNotificationsLayout(source);
          }

          @Override
          public SponsoredNotificationsLayout[] newArray(int size)
          {
            return new SponsoredNotificationsLayout[size];
          }
        };

        /**
         * Has no fields, so any JSON under its key maps to an empty object and its own Parcel
         * content is empty; writeParcelable in the parent still records its class name, which
         * keeps the parent's read of this slot aligned.
         */
        public static class LayoutSpecificProperties implements Parcelable
        {
          LayoutSpecificProperties()
          {
          }

          @Override
          public int describeContents()
          {
            return 0;
          }

          /**
           * Writes nothing, and the Parcel constructor below reads nothing; if fields are ever
           * added, both sides must change together.
           */
          @Override
          public void writeToParcel(Parcel dest, int flags)
          {
          }

          LayoutSpecificProperties(Parcel in)
          {
          }

          public static final Creator<LayoutSpecificProperties> CREATOR = new Creator<LayoutSpecificProperties>()
          {
            @Override
            public LayoutSpecificProperties createFromParcel(Parcel source)
            {
              return new LayoutSpecificProperties(source);
            }

            @Override
            public LayoutSpecificProperties[] newArray(int size)
            {
              return new LayoutSpecificProperties[size];
            }
          };
        }
      }

      /**
       * Adds hotItemsCount, 0 by default, to the pair of layout names; the two default names equal
       * JSON keys of property blocks in the nested LayoutSpecificProperties.
       */
      public static class TrendingNotificationsLayout implements Parcelable
      {
        @SerializedName("preferredCollapsedTrendingLayout")
        private String collapsedLayout = "layout_collapsed_single_default";
        @SerializedName("preferredExpandedTrendingLayout")
        private String expandedLayout = "layout_expanded_single_default";
        @SerializedName("hotItemsCount")
        private int hotItemsCount = 0;
        @SerializedName("layoutSpecificProperties")
        private LayoutSpecificProperties layoutSpecificProperties = new LayoutSpecificProperties();

        TrendingNotificationsLayout()
        {
        }

        public static ArrayList<String> getRequiredFields()
        {
          // Only the two layout-name keys are required; hotItemsCount and layoutSpecificProperties
          // are not listed.
          return new ArrayList<>(Arrays.asList(
              "preferredCollapsedTrendingLayout",
              "preferredExpandedTrendingLayout")
          );
        }

        public int getHotItemsCount()
        {
          return hotItemsCount;
        }

        public LayoutSpecificProperties getLayoutSpecificProperties()
        {
          return layoutSpecificProperties;
        }

        public String getCollapsedLayout()
        {
          return collapsedLayout;
        }

        public String getExpandedLayout()
        {
          return expandedLayout;
        }

        @Override
        public int describeContents()
        {
          return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
          // Collapsed name, expanded name, hotItemsCount as an int, then the properties object, in
          // the order the Parcel constructor reads them.
          dest.writeString(this.collapsedLayout);
          dest.writeString(this.expandedLayout);
          dest.writeInt(this.hotItemsCount);
          dest.writeParcelable(this.layoutSpecificProperties, flags);
        }

        TrendingNotificationsLayout(Parcel in)
        {
          this.collapsedLayout = in.readString();
          this.expandedLayout = in.readString();
          this.hotItemsCount = in.readInt();
          this.layoutSpecificProperties =
              in.readParcelable(LayoutSpecificProperties.class.getClassLoader());
        }

        public static final Creator<TrendingNotificationsLayout> CREATOR = new Creator<TrendingNotificationsLayout>()
        {
          @Override
          public TrendingNotificationsLayout createFromParcel(Parcel source)
          {
            return new TrendingNotificationsLayout(source);
          }

          @Override
          public TrendingNotificationsLayout[] newArray(int size)
          {
            return new TrendingNotificationsLayout[size];
          }
        };

        /**
         * One settings block for each named layout, keyed in JSON by layout names such as the
         * defaults of collapsedLayout and expandedLayout; all four blocks are created by default,
         * whichever layout is preferred.
         */
        public static class LayoutSpecificProperties implements Parcelable
        {
          @SerializedName("layout_collapsed_single_default")
          private LayoutCollapsedSingleDefault collapsedSingleDefault = new LayoutCollapsedSingleDefault();
          @SerializedName("layout_collapsed_single_item_v1")
          private LayoutCollapsedSingleItemV1 collapsedSingleItemV1 = new LayoutCollapsedSingleItemV1();
          @SerializedName("layout_collapsed_single_item_v2")
          private LayoutCollapsedSingleItemV2 collapsedSingleItemV2 = new LayoutCollapsedSingleItemV2();
          @SerializedName("layout_expanded_single_default")
          private LayoutExpandedSingleDefault expandedSingleDefault = new LayoutExpandedSingleDefault();

          LayoutSpecificProperties()
          {
          }

          public LayoutCollapsedSingleDefault getCollapsedSingleDefault()
          {
            return collapsedSingleDefault;
          }

          public LayoutCollapsedSingleItemV1 getCollapsedSingleItemV1()
          {
            return collapsedSingleItemV1;
          }

          public LayoutCollapsedSingleItemV2 getCollapsedSingleItemV2()
          {
            return collapsedSingleItemV2;
          }

          public LayoutExpandedSingleDefault getExpandedSingleDefault()
          {
            return expandedSingleDefault;
          }

          @Override
          public int describeContents()
          {
            return 0;
          }

          @Override
          public void writeToParcel(Parcel dest, int flags)
          {
            // The four blocks are written in declaration order, and the Parcel constructor reads
            // them back in that same order.
            dest.writeParcelable(this.collapsedSingleDefault, flags);
            dest.writeParcelable(this.collapsedSingleItemV1, flags);
            dest.writeParcelable(this.collapsedSingleItemV2, flags);
            dest.writeParcelable(this.expandedSingleDefault, flags);
          }

          LayoutSpecificProperties(Parcel in)
          {
            this.collapsedSingleDefault = in.readParcelable(LayoutCollapsedSingleDefault.class.getClassLoader());
            this.collapsedSingleItemV1 = in.readParcelable(LayoutCollapsedSingleItemV1.class.getClassLoader());
            this.collapsedSingleItemV2 = in.readParcelable(LayoutCollapsedSingleItemV2.class.getClassLoader());
            this.expandedSingleDefault = in.readParcelable(LayoutExpandedSingleDefault.class.getClassLoader());
          }

          public static final Creator<LayoutSpecificProperties> CREATOR = new Creator<LayoutSpecificProperties>()
          {
            @Override
            public LayoutSpecificProperties createFromParcel(Parcel source)
            {
              return new LayoutSpecificProperties(source);
            }

            @Override
            public LayoutSpecificProperties[] newArray(int size)
            {
              return new LayoutSpecificProperties[size];
            }
          };

          /**
           * JSON key shouldImagePlacedRight maps to imagePlacedRight, which is false by default
           * and stored in the Parcel as one byte.
           */
          public static class LayoutCollapsedSingleDefault implements Parcelable
          {
            @SerializedName("shouldImagePlacedRight")
            private boolean imagePlacedRight = false;

            public LayoutCollapsedSingleDefault()
            {
            }

            public boolean isImagePlacedRight()
            {
              return imagePlacedRight;
            }

            @Override
            public int describeContents()
            {
              return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags)
            {
              dest.writeByte(this.imagePlacedRight ? (byte) 1 : (byte) 0);
            }

            protected LayoutCollapsedSingleDefault(Parcel in)
            {
              this.imagePlacedRight = in.readByte() != 0;
            }

            public static final Creator<LayoutCollapsedSingleDefault> CREATOR = new Creator<LayoutCollapsedSingleDefault>()
            {
              @Override
              public LayoutCollapsedSingleDefault createFromParcel(Parcel source)
              {
                return new LayoutCollapsedSingleDefault(source);
              }

              @Override
              public LayoutCollapsedSingleDefault[] newArray(int size)
              {
                return new LayoutCollapsedSingleDefault[size];
              }
            };
          }

          /**
           * actionNextTextStringId has no initializer, so it is null when the JSON omits it, while
           * actionNextIconUrl falls back to an empty string; writeString and readString carry a
           * null through a Parcel unchanged.
           */
          public static class LayoutCollapsedSingleItemV1 implements Parcelable
          {
            @SerializedName("actionNextTextStringId")
            private String actionNextText;
            @SerializedName("actionNextIconUrl")
            private String actionNextIconUrl = "";
            @SerializedName("shouldHideTime")
            private boolean hideTime = false;
            @SerializedName("shouldHideDescription")
            private boolean hideDescription = false;

            public LayoutCollapsedSingleItemV1()
            {
            }

            public String getActionNextIconUrl()
            {
              return actionNextIconUrl;
            }

            public String getActionNextText()
            {
              return actionNextText;
            }

            public boolean isHideDescription()
            {
              return hideDescription;
            }

            public boolean isHideTime()
            {
              return hideTime;
            }

            @Override
            public int describeContents()
            {
              return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags)
            {
              // Text, icon URL, then the two flags as single bytes; the Parcel constructor reads
              // them back in the same order.
              dest.writeString(this.actionNextText);
              dest.writeString(this.actionNextIconUrl);
              dest.writeByte(this.hideTime ? (byte) 1 : (byte) 0);
              dest.writeByte(this.hideDescription ? (byte) 1 : (byte) 0);
            }

            protected LayoutCollapsedSingleItemV1(Parcel in)
            {
              this.actionNextText = in.readString();
              this.actionNextIconUrl = in.readString();
              this.hideTime = in.readByte() != 0;
              this.hideDescription = in.readByte() != 0;
            }

            public static final Creator<LayoutCollapsedSingleItemV1> CREATOR = new Creator<LayoutCollapsedSingleItemV1>()
            {
              @Override
              public LayoutCollapsedSingleItemV1 createFromParcel(Parcel source)
              {
                return new LayoutCollapsedSingleItemV1(source);
              }

              @Override
              public LayoutCollapsedSingleItemV1[] newArray(int size)
              {
                return new LayoutCollapsedSingleItemV1[size];
              }
            };
          }

          /**
           * Like the V1 block it has hideTime and hideDescription, but it adds a transparency flag
           * and an open-button text; openButtonText has no initializer either, so it stays null
           * when its key is absent.
           */
          public static class LayoutCollapsedSingleItemV2 implements Parcelable
          {
            @SerializedName("shouldActionButtonBeTransparent")
            private boolean actionButtonTransparent = false;
            @SerializedName("openButtonTextStringId")
            private String openButtonText;
            @SerializedName("shouldHideTime")
            private boolean hideTime = false;
            @SerializedName("shouldHideDescription")
            private boolean hideDescription = false;

            public LayoutCollapsedSingleItemV2()
            {
            }

            public String getOpenButtonText()
            {
              return openButtonText;
            }

            public boolean isActionButtonTransparent()
            {
              return actionButtonTransparent;
            }

            public boolean isHideDescription()
            {
              return hideDescription;
            }

            public boolean isHideTime()
            {
              return hideTime;
            }

            @Override
            public int describeContents()
            {
              return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags)
            {
              // Here the flag comes first and the text second, which differs from the V1 block's
              // order, so the two classes cannot share Parcel code.
              dest.writeByte(this.actionButtonTransparent ? (byte) 1 : (byte) 0);
              dest.writeString(this.openButtonText);
              dest.writeByte(this.hideTime ? (byte) 1 : (byte) 0);
              dest.writeByte(this.hideDescription ? (byte) 1 : (byte) 0);
            }

            protected LayoutCollapsedSingleItemV2(Parcel in)
            {
              this.actionButtonTransparent = in.readByte() != 0;
              this.openButtonText = in.readString();
              this.hideTime = in.readByte() != 0;
              this.hideDescription = in.readByte() != 0;
            }

            public static final Creator<LayoutCollapsedSingleItemV2> CREATOR = new Creator<LayoutCollapsedSingleItemV2>()
            {
              @Override
              public LayoutCollapsedSingleItemV2 createFromParcel(Parcel source)
              {
                return new LayoutCollapsedSingleItemV2(source);
              }

              @Override
              public LayoutCollapsedSingleItemV2[] newArray(int size)
              {
                return new LayoutCollapsedSingleItemV2[size];
              }
            };
          }

          /**
           * Settings for the expanded single-item default layout: two flags, both false unless the
           * JSON sets them.
           */
          public static class LayoutExpandedSingleDefault implements Parcelable
          {
            @SerializedName("shouldHideTime")
            private boolean hideTime = false;
            @SerializedName("shouldHideDescription")
            private boolean hideDescription = false;

            public LayoutExpandedSingleDefault()
            {
            }

            /**
             * The getter returns a Boolean boxed from a primitive field, so the result is never
             * null even though the return type allows it.
             */
            public Boolean getHideDescription()
            {
              return hideDescription;
            }

            public Boolean getHideTime()
            {
              return hideTime;
            }

            @Override
            public int describeContents()
            {
              return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags)
            {
              // hideTime first, then hideDescription, matching the Parcel constructor.
              dest.writeByte(this.hideTime ? (byte) 1 : (byte) 0);
              dest.writeByte(this.hideDescription ? (byte) 1 : (byte) 0);
            }

            protected LayoutExpandedSingleDefault(Parcel in)
            {
              this.hideTime = in.readByte() != 0;
              this.hideDescription = in.readByte() != 0;
            }

            public static final Creator<LayoutExpandedSingleDefault> CREATOR = new Creator<LayoutExpandedSingleDefault>()
            {
              @Override
              public LayoutExpandedSingleDefault createFromParcel(Parcel source)
              {
                return new LayoutExpandedSingleDefault(source);
              }

              @Override
              public LayoutExpandedSingleDefault[] newArray(int size)
              {
                return new LayoutExpandedSingleDefault[size];
              }
            };
          }
        }
      }
    }

    /**
     * Multiple-item settings have the same shape as the sponsored ones: two layout names with
     * default values and an empty properties holder.
     */
    public static class MultipleItemNotificationsLayout implements Parcelable
    {
      @SerializedName("preferredCollapsedMultipleItemLayout")
      private String collapsedLayout = "layout_collapsed_multiple_default";
      @SerializedName("preferredExpandedMultipleItemLayout")
      private String expandedLayout = "layout_expanded_multiple_default";
      /**
       * This refers to MultipleItemNotificationsLayout.LayoutSpecificProperties, a third class
       * with that simple name, separate from the sponsored and trending ones.
       */
      @SerializedName("layoutSpecificProperties")
      private LayoutSpecificProperties layoutSpecificProperties = new LayoutSpecificProperties();

      MultipleItemNotificationsLayout()
      {
      }

      public static ArrayList<String> getRequiredFields()
      {
        // The two layout-name keys are the only required ones here.
        return new ArrayList<>(Arrays.asList(
            "preferredCollapsedMultipleItemLayout",
            "preferredExpandedMultipleItemLayout")
        );
      }

      public LayoutSpecificProperties getLayoutSpecificProperties()
      {
        return layoutSpecificProperties;
      }

      public String getCollapsedLayout()
      {
        return collapsedLayout;
      }

      public String getExpandedLayout()
      {
        return expandedLayout;
      }

      @Override
      public int describeContents()
      {
        return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags)
      {
        // Collapsed name, expanded name, then the properties object, in the same order the Parcel
        // constructor reads them.
        dest.writeString(this.collapsedLayout);
        dest.writeString(this.expandedLayout);
        dest.writeParcelable(this.layoutSpecificProperties, flags);
      }

      MultipleItemNotificationsLayout(Parcel in)
      {
        this.collapsedLayout = in.readString();
        this.expandedLayout = in.readString();
        this.layoutSpecificProperties =
            in.readParcelable(LayoutSpecificProperties.class.getClassLoader());
      }

      public static final Creator<MultipleItemNotificationsLayout> CREATOR = new Creator<MultipleItemNotificationsLayout>()
      {
        @Override
        public MultipleItemNotificationsLayout createFromParcel(Parcel source)
        {
          return new MultipleItemNotificationsLayout(source);
        }

        @Override
        public MultipleItemNotificationsLayout[] newArray(int size)
        {
          return new MultipleItemNotificationsLayout[size];
        }
      };

      /**
       * Has no fields; it writes and reads nothing, but as a Parcelable child it still keeps a
       * slot in the parent's Parcel format.
       */
      public static class LayoutSpecificProperties implements Parcelable
      {
        LayoutSpecificProperties()
        {
        }

        @Override
        public int describeContents()
        {
          return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
        }

        LayoutSpecificProperties(Parcel in)
        {
        }

        public static final Creator<LayoutSpecificProperties> CREATOR = new Creator<LayoutSpecificProperties>()
        {
          @Override
          public LayoutSpecificProperties createFromParcel(Parcel source)
          {
            return new LayoutSpecificProperties(source);
          }

          @Override
          public LayoutSpecificProperties[] newArray(int size)
          {
            return new LayoutSpecificProperties[size];
          }
        };
      }
    }
  }

  /*Notification Groups Configs*/

  public static class SmartNotificationFrequency implements Parcelable
  {
    /**
     * Starts as an empty list; the adapter replaces it with groups already completed from Default,
     * and a Parcel read leaves it null if a null list was written.
     */
    @SerializedName("engagementGroups")
    private ArrayList<EngagementGroups> engagementGroups = new ArrayList<>();

    SmartNotificationFrequency()
    {
    }

    public static ArrayList<String> getRequiredFields()
    {
      // engagementGroups is the only key this class requires, and the adapter also needs it to be
      // present.
      return new ArrayList<>(Collections.singletonList("engagementGroups"));
    }

    /**
     * Returns the list held by this object rather than a copy, so a caller that changes it changes
     * this configuration.
     */
    public ArrayList<EngagementGroups> getEngagementGroups()
    {
      return engagementGroups;
    }

    /**
     * Package-private so that the adapter nested in this class can install the merged groups after
     * Gson has mapped the raw ones.
     */
    void setEngagementGroups(ArrayList<EngagementGroups> engagementGroups)
    {
      this.engagementGroups = engagementGroups;
    }

    @Override
    public int describeContents()
    {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
      // writeTypedList writes the size and then each element through its own writeToParcel,
      // without class names; the Parcel constructor rebuilds them with EngagementGroups.CREATOR,
      // so every element must be an EngagementGroups.
      dest.writeTypedList(this.engagementGroups);
    }

    SmartNotificationFrequency(Parcel in)
    {
      this.engagementGroups = in.createTypedArrayList(EngagementGroups.CREATOR);
    }

    public static final Creator<SmartNotificationFrequency> CREATOR = new Creator<SmartNotificationFrequency>()
    {
      @Override
      public SmartNotificationFrequency createFromParcel(Parcel source)
      {
        return new SmartNotificationFrequency(source);
      }

      @Override
      public SmartNotificationFrequency[] newArray(int size)
      {
        return new SmartNotificationFrequency[size];
      }
    };

    /**
     * One engagement group: its name, the names of the groups given as downgradeTo and upgradeTo,
     * two thresholds, a counting interval and its notification settings; nothing in this class
     * acts on these values.
     */
    public static class EngagementGroups implements Parcelable
    {
      @SerializedName("groupName")
      private String groupName = "";
      @SerializedName("downgradeTo")
      private String downgradeTo = "";
      @SerializedName("upgradeTo")
      private String upgradeTo = "";
      /**
       * Defaults to one day, 86400000 ms, when the key is absent both from this group and from the
       * Default group it is merged with.
       */
      @SerializedName("userActionsCountIntervalMs")
      private long userActionsCountInterval = TimeUnit.DAYS.toMillis(1L);
      /**
       * Both thresholds keep -1 when neither this group nor Default supplies the key.
       */
      @SerializedName("unengagedNotificationThreshold")
      private int unengagedThreshold = -1;
      @SerializedName("engagedNotificationThreshold")
      private int engagedThreshold = -1;
      @SerializedName("notificationsConfig")
      private NotificationsConfig notificationsConfig = new NotificationsConfig();

      public EngagementGroups()
      {
      }

      /**
       * Lists all seven JSON keys this class maps, while getRequiredFields names only three; the
       * two threshold keys appear here in the reverse of their field order.
       */
      public static ArrayList<String> getFieldNames()
      {
        return new ArrayList<>(Arrays.asList(
            "groupName",
            "downgradeTo",
            "upgradeTo",
            "userActionsCountIntervalMs",
            "engagedNotificationThreshold",
            "unengagedNotificationThreshold",
            "notificationsConfig")
        );
      }

      public static ArrayList<String> getRequiredFields()
      {
        // groupName is needed by the adapter anyway, because findGroupByName reads it from every
        // group in the array.
        return new ArrayList<>(Arrays.asList(
            "groupName",
            "downgradeTo",
            "upgradeTo")
        );
      }

      public String getDowngradeTo()
      {
        return downgradeTo;
      }

      public int getEngagedThreshold()
      {
        return engagedThreshold;
      }

      public String getGroupName()
      {
        return groupName;
      }

      public NotificationsConfig getNotificationsConfig()
      {
        return notificationsConfig;
      }

      public int getUnengagedThreshold()
      {
        return unengagedThreshold;
      }

      public String getUpgradeTo()
      {
        return upgradeTo;
      }

      public long getUserActionsCountInterval()
      {
        return userActionsCountInterval;
      }

      @Override
      public int describeContents()
      {
        return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags)
      {
        // Three strings, the interval as a long, unengaged then engaged threshold as ints, then
        // the notification settings; the Parcel constructor must follow this same order.
        dest.writeString(this.groupName);
        dest.writeString(this.downgradeTo);
        dest.writeString(this.upgradeTo);
        dest.writeLong(this.userActionsCountInterval);
        dest.writeInt(this.unengagedThreshold);
        dest.writeInt(this.engagedThreshold);
        dest.writeParcelable(this.notificationsConfig, flags);
      }

      EngagementGroups(Parcel in)
      {
        this.groupName = in.readString();
        this.downgradeTo = in.readString();
        this.upgradeTo = in.readString();
        this.userActionsCountInterval = in.readLong();
        this.unengagedThreshold = in.readInt();
        this.engagedThreshold = in.readInt();
        // readParcelable gives back null if a null settings object was written.
        this.notificationsConfig = in.readParcelable(NotificationsConfig.class.getClassLoader());
      }

      public static final Creator<EngagementGroups> CREATOR = new Creator<EngagementGroups>()
      {
        @Override
        public EngagementGroups createFromParcel(Parcel source)
        {
          return new EngagementGroups(source);
        }

        @Override
        public EngagementGroups[] newArray(int size)
        {
          return new EngagementGroups[size];
        }
      };

      /**
       * Defaults: fetching over any network, maxRenderCountPerDay -1, 900000 ms between renders,
       * 60000 ms auto-next interval, idle timeout -1 and no time windows.
       */
      public static class NotificationsConfig implements Parcelable
      {
        @SerializedName("shouldFetchOnlyOverWifi")
        private boolean fetchOnlyOverWifi = false;
        @SerializedName("maxRenderCountPerDay")
        private int maxRenderCountPerDay = -1;
        @SerializedName("minIntervalBetweenRenderMs")
        private long minIntervalBetweenRenderMs = TimeUnit.MINUTES.toMillis(15L);
        @SerializedName("autoNextIntervalMs")
        private long autoNextIntervalMs = TimeUnit.MINUTES.toMillis(1L);
        @SerializedName("idleNotificationTimeoutMs")
        private long idleNotificationTimeoutMs = -1L;
        @SerializedName("allowedTimeWindows")
        private ArrayList<AllowedTimeWindows> allowedTimeWindows = new ArrayList<>();

        NotificationsConfig()
        {
        }

        public static ArrayList<String> getRequiredFields()
        {
          // Every mapped key except idleNotificationTimeoutMs is listed as required.
          return new ArrayList<>(Arrays.asList(
              "maxRenderCountPerDay",
              "minIntervalBetweenRenderMs",
              "autoNextIntervalMs",
              "shouldFetchOnlyOverWifi",
              "allowedTimeWindows")
          );
        }

        /**
         * Returns the list held by this object rather than a copy.
         */
        public ArrayList<AllowedTimeWindows> getAllowedTimeWindows()
        {
          return allowedTimeWindows;
        }

        public long getAutoNextIntervalMs()
        {
          return autoNextIntervalMs;
        }

        public long getIdleNotificationTimeoutMs()
        {
          return idleNotificationTimeoutMs;
        }

        public int getMaxRenderCountPerDay()
        {
          return maxRenderCountPerDay;
        }

        public long getMinIntervalBetweenRenderMs()
        {
          return minIntervalBetweenRenderMs;
        }

        public boolean isFetchOnlyOverWifi()
        {
          return fetchOnlyOverWifi;
        }

        @Override
        public int describeContents()
        {
          return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
          // A byte, an int, then three longs in the order minimum interval, auto-next interval,
          // idle timeout, then the typed list of time windows.
          dest.writeByte(this.fetchOnlyOverWifi ? (byte) 1 : (byte) 0);
          dest.writeInt(this.maxRenderCountPerDay);
          dest.writeLong(this.minIntervalBetweenRenderMs);
          dest.writeLong(this.autoNextIntervalMs);
          dest.writeLong(this.idleNotificationTimeoutMs);
          dest.writeTypedList(this.allowedTimeWindows);
        }

        NotificationsConfig(Parcel in)
        {
          this.fetchOnlyOverWifi = in.readByte() != 0;
          this.maxRenderCountPerDay = in.readInt();
          this.minIntervalBetweenRenderMs = in.readLong();
          this.autoNextIntervalMs = in.readLong();
          this.idleNotificationTimeoutMs = in.readLong();
          // AllowedTimeWindows.CREATOR must read exactly what that class's writeToParcel writes,
          // or every value after this list in the Parcel is misread.
          this.allowedTimeWindows = in.createTypedArrayList(AllowedTimeWindows.CREATOR);
        }

        public static final Creator<NotificationsConfig> CREATOR = new Creator<NotificationsConfig>()
        {
          @Override
          public NotificationsConfig createFromParcel(Parcel source)
          {
            return new NotificationsConfig(source);
          }

          @Override
          public NotificationsConfig[] newArray(int size)
          {
            return new NotificationsConfig[size];
          }
        };
      }
    }

    /**
     * Reading completes each engagement group from the group named Default and then maps the
     * result with plain reflection, while writing uses plain reflection alone; Gson calls these
     * methods only when the adapter is registered for SmartNotificationFrequency.
     */
    public static class SmartNotificationFrequencyAdapter implements JsonDeserializer<SmartNotificationFrequency>,
                                                                     JsonSerializer<SmartNotificationFrequency>
    {
      /**
       * Search for target group JSON inside all engagement groups JSON's, For a certain group name
       * (case insensitive). returns null when target group not found
       *
       * @param engagementGroups All engagement groups JSON objects
       * @param targetGroupName  The name of the group which we want to retrieve
       * @return JsonObject of the target group
       */
      @Nullable
      private JsonObject findGroupByName(@NonNull JsonArray engagementGroups, @NonNull String targetGroupName)
      {
        // Returns the first match in array order. Every element must be a JSON object with a
        // string groupName; if get finds no such key it returns null and the call fails with a
        // NullPointerException.
        for (JsonElement group : engagementGroups)
        {
          // equalsIgnoreCase means "DEFAULT" or "default" also counts as the Default group.
          if (group.getAsJsonObject().get("groupName").getAsString().equalsIgnoreCase(targetGroupName))
          {
            return group.getAsJsonObject();
          }
        }
        return null;
      }

      /**
       * Fills <code>target</code> with the entries of <code>source</code> that it lacks. Values already present on
       * <code>target</code> are kept, nested objects are merged recursively and arrays that are missing or empty on
       * <code>target</code> are taken from <code>source</code>.
       *
       * @param source The json group providing the fallback values
       * @param target The json group that will get the missing values
       * @return merged json of <code>target</code> and <code>source</code>
       */
      @NonNull
      private JsonObject mergeJson(@NonNull JsonObject source, @NonNull JsonObject target)
      {
        // Changes target in place and returns that same object. An object or array taken from
        // source is added by reference, so after the call that JSON element is held by both trees.
        for (Map.Entry<String, JsonElement> sourceEntry : source.entrySet())
        {
          // A JsonNull value is neither a primitive, an object nor an array, so a null in source
          // is never copied.
          if (sourceEntry.getValue().isJsonPrimitive())
          {
            // A primitive already present on target wins, even if its JSON type differs from the
            // one in source.
            if (!target.has(sourceEntry.getKey()))
            {
              target.add(sourceEntry.getKey(), sourceEntry.getValue());
            }
          } else if (sourceEntry.getValue().isJsonObject())
          {
            if (!target.has(sourceEntry.getKey()))
            {
              target.add(sourceEntry.getKey(), sourceEntry.getValue());
            } else
            {
              // When both sides hold an object, recursion fills in deeper keys one by one, such as
              // those under notificationsConfig, instead of replacing target's whole object.
              JsonObject srcItem = mergeJson(sourceEntry.getValue().getAsJsonObject(),
                  target.getAsJsonObject(sourceEntry.getKey()));
              // mergeJson returns the object it was given, so this only puts the same value back
              // under the existing key.
              target.add(sourceEntry.getKey(), srcItem);
            }
          } else if (sourceEntry.getValue().isJsonArray())
          {
            // An empty array on target counts as missing, so a group cannot override Default with
            // an empty allowedTimeWindows list; it gets Default's array instead.
            if (!target.has(sourceEntry.getKey()) || target.getAsJsonArray(sourceEntry.getKey()).size() == 0)
            {
              target.add(sourceEntry.getKey(), sourceEntry.getValue());
            }
          }
        }
        return target;
      }

      @NonNull
      private SmartNotificationFrequency buildFrequency(@NonNull JsonElement json, @NonNull JsonArray engagementGroups)
      {
        SmartNotificationFrequency frequency;

        // A fresh Gson has no adapters registered, so mapping here does not call back into this
        // adapter and cannot recurse; any adapters that the calling Gson holds for nested types
        // are not used here either.
        final Gson gson = new Gson();
        ArrayList<EngagementGroups> engagementGroupsArrayList = gson.fromJson(engagementGroups,
            new TypeToken<ArrayList<EngagementGroups>>()
            {
            }.getType());
        // This parse also maps the raw, unmerged engagementGroups found in json; that list is
        // dropped when the next line installs the merged one.
        frequency = gson.fromJson(json, SmartNotificationFrequency.class);

        frequency.setEngagementGroups(engagementGroupsArrayList);

        return frequency;
      }

      @Override
      public SmartNotificationFrequency deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      {
        // The input must be a JSON object holding an engagementGroups array; otherwise one of
        // these calls throws before any merging.
        JsonArray engagementGroups = json.getAsJsonObject().get("engagementGroups").getAsJsonArray();
        JsonArray mergedGroups = new JsonArray();
        // Default is looked up before the loop, and if it is missing the whole value is rejected
        // rather than mapping the groups with field defaults.
        JsonObject defaultGroup = findGroupByName(engagementGroups, "Default");
        if (defaultGroup == null)
        {
          throw new JsonParseException("Invalid config, \"Default\" engagement group is missing ");
        }
        // Each group is completed in place, Default included, which stays unchanged because it
        // already has every key it offers. Example: Default has downgradeTo "A",
        // engagedNotificationThreshold 5 and notificationsConfig {maxRenderCountPerDay 4,
        // allowedTimeWindows [w]}; a group with engagedNotificationThreshold 8 and
        // notificationsConfig {maxRenderCountPerDay 6, allowedTimeWindows []} ends with
        // downgradeTo "A", threshold 8, maxRenderCountPerDay 6 and allowedTimeWindows [w].
        for (JsonElement group : engagementGroups)
        {
          JsonObject jsonObject = group.getAsJsonObject();
          // The return value is ignored because mergeJson changes jsonObject itself.
          mergeJson(defaultGroup, jsonObject);
          // mergedGroups keeps the input order, which becomes the order of the Java list.
          mergedGroups.add(jsonObject);
        }
        return buildFrequency(json, mergedGroups);
      }

      @Override
      public JsonElement serialize(SmartNotificationFrequency src, Type typeOfSrc, JsonSerializationContext context)
      {
        // A fresh Gson writes every field under its @SerializedName key by reflection, so the
        // output holds the groups as stored, already merged with Default, not the original sparse
        // JSON; calling context.serialize for this same type would come back into this method.
        Gson gson = new Gson();
        // getRawType of this TypeToken is simply SmartNotificationFrequency.class.
        return gson.toJsonTree(src, new TypeToken<SmartNotificationFrequency>()
        {
        }.getRawType());
      }
    }
  }

}
