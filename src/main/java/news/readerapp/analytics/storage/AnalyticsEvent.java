/*
 * Room entity for one stored analytics event: a text id used as the primary key, a text timestamp
 * and name, and a string-to-string properties map saved as one JSON column. Fields are set only in
 * the constructors, and the class exposes getters only.
 */
package news.readerapp.analytics.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import java.util.HashMap;
import java.util.Map;

@Entity(tableName = "analytics_event_table")
public class AnalyticsEvent {

  /**
   * This is the primary key, so a second event with the same id cannot be stored.
   */
  @PrimaryKey
  @NonNull
  private String eventId;
  @NonNull
  @ColumnInfo(name = "event_timestamp")
  private String timestamp;
  @NonNull
  @ColumnInfo(name = "event_name")
  private String name;
  /**
   * Converted to and from JSON text by EventPropertiesConverter.
   */
  @NonNull
  @Size(min = 0)
  @ColumnInfo(name = "event_properties")
  @TypeConverters({EventPropertiesConverter.class})
  private Map<String, String> properties;

  /**
   * Room ignores this constructor and builds rows through the four-argument one. Events created
   * here start with an empty properties map.
   */
  @Ignore
  public AnalyticsEvent(@NonNull String eventId, @NonNull String timestamp, @NonNull String name) {
    this(eventId, timestamp, name, new HashMap<>(0));
  }

  public AnalyticsEvent(@NonNull String eventId, @NonNull String timestamp, @NonNull String name,
      @Size(min = 0) @NonNull Map<String, String> properties) {
    this.eventId = eventId;
    this.timestamp = timestamp;
    this.name = name;
    this.properties = properties;
  }

  @NonNull
  public String getEventId() {
    return eventId;
  }

  @NonNull
  public String getName() {
    return name;
  }

  @NonNull
  public Map<String, String> getProperties() {
    return properties;
  }

  @NonNull
  public String getTimestamp() {
    return timestamp;
  }
}
