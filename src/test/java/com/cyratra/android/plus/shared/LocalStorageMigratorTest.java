package com.cyratra.android.plus.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyratra.android.plus.core.NotificationType;
import com.cyratra.android.plus.core.SdkPlusProcess;
import com.cyratra.android.plus.core.SdkPlusPublisherInfo;
import com.cyratra.android.plus.core.TaboolaSdkPlus;
import com.cyratra.server.ConfigServer;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SDK's start moves settings stored by an old version to the current storage schema. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalStorageMigratorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void startMovesLegacyStorageToSchemaVersion3() throws Exception {
        prefs("tb_notification_manager").edit()
                .putBoolean("tb_notification_enabled", true)
                .putBoolean("tb_only_wifi_mode", true)
                .putString("tb_current_config", "{\"v\":2}")
                .putString("tb_previous_config", "{\"v\":1}")
                .commit();
        ConfigServer server = ConfigServer.start().pointSdkHere();
        try {
            SdkPlusProcess.restart();
            // The migration runs before the config fetch, which is left queued on the main looper.
            TaboolaSdkPlus.init(new SdkPlusPublisherInfo().setConfigId("conf1").setPublisherName("example-publisher")
                    .setFeatures(NotificationType.SCHEDULED_NOTIFICATIONS), null);
        } finally {
            server.stop();
        }

        assertEquals(3, prefs("shared_local_storage").getInt("local_storage_schema_version", 1));
        assertEquals("true", prefs("tb_notification_manager").getString("tb_only_wifi_mode", null));
        assertTrue(prefs("tb_notification_manager").getBoolean("tb_notification_enabled", false));
        assertEquals("{\"v\":2}", prefs("core_local_storage").getString("tb_current_config", null));
        assertEquals("{\"v\":1}", prefs("core_local_storage").getString("tb_previous_config", null));
    }
}
