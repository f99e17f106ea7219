/*
 * Seeds the preferences an older SDK wrote, then starts the app on a fresh Host process against a
 * local ConfigServer. It checks that the start rewrote those values into the current files and
 * schema version. A push received afterwards shows that the migrated icon and application name
 * reach the posted notification. The finally block stops the server and drops process state
 * whether or not the asserts pass.
 */
package com.cyratra.android.plus.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyratra.server.ConfigServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import news.readerapp.Host;
import news.readerapp.PushNotificationTest;
import news.readerapp.R;

/** The SDK's start moves settings stored by an old version to the current storage schema. */
@RunWith(RobolectricTestRunner.class)
public class LocalStorageMigratorTest {

    @Test
    public void startMovesLegacyStorageToSchemaVersion3AndPushesUseTheLegacyIconAndName() throws Exception {
        ConfigServer server = ConfigServer.start().pointSdkHere();
        Host host = new Host().newProcess().setNetwork(true);
        try {
            // commit() writes synchronously, so the legacy values are stored before the app start
            // reads them.
            prefs(host, "tb_notification_manager").edit()
                    .putBoolean("tb_notification_enabled", true)
                    .putBoolean("tb_only_wifi_mode", true)
                    .putString("tb_current_config", "{\"v\":2}")
                    .putString("tb_previous_config", "{\"v\":1}")
                    .putInt("tb_notification_icon_id", R.mipmap.ic_launcher_round)
                    .putString("tb_notification_application_name", "VData Legacy Reader")
                    .commit();
            PushNotificationTest.startApp(host);

            // The default 1 is returned only when the key is missing, so reading 3 shows the start
            // wrote the version.
            assertEquals(3, prefs(host, "shared_local_storage").getInt("local_storage_schema_version", 1));
            // The legacy boolean must come back as a string. getString on a key still holding a
            // boolean would throw ClassCastException.
            assertEquals("true", prefs(host, "tb_notification_manager").getString("tb_only_wifi_mode", null));
            // The start's config fetch made the migrated current config the previous one.
            assertEquals("{\"v\":2}", prefs(host, "core_local_storage").getString("tb_previous_config", null));

            // The banner is addressed through server.beltara()'s base URL. "c" is a JSON object
            // serialized to a string inside the payload.
            PushNotificationTest.receive(new JSONObject().put("title", "Storm hits coast")
                    .put("n", new JSONObject().put("text", "Read the full story").put("url", "https://news.example/a")
                            .put("banner", server.beltara().getBaseUrl() + "/cdn.example/banner.png"))
                    .put("c", new JSONObject().put("action", "breaking").put("messageId", "m1").put("brandName", "Brand").toString())
                    .toString());
            Notification shown = PushNotificationTest.shown(host);
            // The small icon must be the resource ID stored under the legacy icon key.
            assertEquals(R.mipmap.ic_launcher_round, shown.getSmallIcon().getResId());
            // Inflating the collapsed RemoteViews lets the test read the text the SDK bound to its
            // application_name view.
            TextView name = shown.contentView.apply(host.app, new FrameLayout(host.app))
                    .findViewById(com.cyratra.android.R.id.application_name);
            assertEquals("VData Legacy Reader", name.getText().toString());
        } finally {
            server.stop();
            Host.dropProcessState(null);
        }
    }

    /**
     * Each file is opened private to the app. A name never written gives an empty file, so reads
     * fall back to their defaults.
     */
    private static SharedPreferences prefs(Host host, String name) {
        return host.app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
