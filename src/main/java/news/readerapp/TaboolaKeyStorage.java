/*
 * Wraps a private SharedPreferences file holding four string keys. Each getter returns "" when its
 * key is absent. initDefaults writes a default only for keys that are empty, so values already
 * stored are kept.
 */
package news.readerapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class TaboolaKeyStorage {
  private SharedPreferences prefs;

  public TaboolaKeyStorage(Context context) {
    this.prefs = context.getSharedPreferences("com.cyratra.android.reader.KEYS_STORAGE", Context.MODE_PRIVATE);
  }

  public String getFirebaseConfigKey() {
    return prefs.getString("firebase_config_key", "");
  }

  public String getDemoModeConfigKey() {
    return prefs.getString("demo_mode_config_key", "");
  }

  public String getConfigId() {
    return prefs.getString("config_id", "");
  }

  public String getPublisherId() {
    return prefs.getString("publisher_id", "");
  }

  /**
   * Each default is saved with its own asynchronous apply; a key holding an empty string is
   * treated like a missing one and replaced.
   */
  void initDefaults() {
    if (TextUtils.isEmpty(getFirebaseConfigKey())) {
      prefs.edit().putString("firebase_config_key", "DT_app_config_v6_test").apply();
    }

    if (TextUtils.isEmpty(getDemoModeConfigKey())) {
      prefs.edit().putString("demo_mode_config_key", "DT_app_config_key_v6_demo_mode").apply();
    }

    if (TextUtils.isEmpty(getConfigId())) {
      prefs.edit().putString("config_id", "conf1").apply();
    }

    if (TextUtils.isEmpty(getPublisherId())) {
      prefs.edit().putString("publisher_id", "YOUR_PUBLISHER_ID").apply();
    }
  }

}
