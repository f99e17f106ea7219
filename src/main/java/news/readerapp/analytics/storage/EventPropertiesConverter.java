/*
 * Room type converter that stores a string-to-string map as Gson JSON text and parses it back. The
 * TypeToken keeps the generic map type available for parsing.
 */
package news.readerapp.analytics.storage;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

class EventPropertiesConverter {

  @TypeConverter
  public Map<String, String> fromJson(String json) {
    Type userInfoType = new TypeToken<Map<String, String>>() {
    }.getType();
    return new Gson().fromJson(json, userInfoType);
  }

  @TypeConverter
  public String toJson(Map<String, String> userInfo) {
    return new Gson().toJson(userInfo);
  }
}
