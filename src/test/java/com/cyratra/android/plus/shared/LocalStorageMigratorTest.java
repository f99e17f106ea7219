package com.cyratra.android.plus.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalStorageMigratorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void legacyStorageIsMovedToSchemaVersion3InOneStart() {
        prefs("tb_notification_manager").edit()
                .putBoolean("tb_notification_enabled", true)
                .putBoolean("tb_only_wifi_mode", true)
                .putString("tb_config_id", "conf1")
                .commit();
        LocalStorageMigrator migrator = new LocalStorageMigrator();
        assertTrue(migrator.isSupported(context));

        migrator.start(context);

        assertEquals(3, prefs("shared_local_storage").getInt("local_storage_schema_version", 1));
        assertEquals("true", prefs("tb_notification_manager").getString("tb_only_wifi_mode", null));
        assertTrue(prefs("tb_notification_manager").getBoolean("tb_notification_enabled", false));
        assertEquals("conf1", prefs("core_local_storage").getString("tb_config_id", null));
        assertFalse(migrator.isSupported(context));
    }
}
