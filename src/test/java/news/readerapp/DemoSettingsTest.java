/*
 * Exercises the demo settings screen of a new user's app, reached through developer options, with
 * a local ConfigServer per test. One test flips the demo switch and follows the restart through
 * the splash to the main screen, then reads the categories the refresh job carries. The other
 * fills in a shortcut and feed name and picks an icon through a stubbed photo picker fed a
 * generated JPEG. It then pins the shortcut and starts the app from its intent to check the feed
 * title.
 */
package news.readerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyratra.server.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import java.awt.image.BufferedImage;
import java.time.Duration;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import android.content.ComponentName;

import news.readerapp.shortcuts.DemoModeStorage;
import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.setting.devOptions.view.DemoSettingsActivity;
import news.readerapp.view.setting.devOptions.view.DevelopersOptionsActivity;
import news.readerapp.view.splash.view.SplashActivity;

/** Demo mode from developer options: the switch restarts the app, a shortcut is made and started. */
@RunWith(RobolectricTestRunner.class)
public class DemoSettingsTest {

    private ConfigServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        server = ConfigServer.start().pointSdkHere();
        // Every test begins on a fresh new user's home screen, so openDemoSettings can start from
        // the current activity.
        host = NewUser.startToHome();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void openDemoSettings() {
        // Developer options are opened directly from the current activity, and the demo entry is
        // then found by its visible text.
        DevelopersOptionsActivity.start(host.current());
        host.run(1);
        host.tap(host.app.getString(R.string.developer_options_demo_settings));
        host.runUntil(() -> host.current() instanceof DemoSettingsActivity, 5);
    }

    /** A JPEG whose EXIF says "rotate 90", as a camera writes it. */
    private File photo() throws Exception {
        // An all-black 300 by 200 image encoded by ImageIO gives a valid JPEG to splice the
        // segment into.
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        byte[] plain = jpeg.toByteArray();
        byte[] exif = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
                'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0};
        File file = new File(host.app.getCacheDir(), "photo.jpg");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The segment goes right after the first two bytes, the JPEG start marker, so it is the
        // first segment a reader meets; the rest of the image follows unchanged.
        out.write(plain, 0, 2);
        out.write(exif);
        out.write(plain, 2, plain.length - 2);
        // Written to the app's cache dir so the app can open it through the file Uri handed back
        // below.
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    @Test
    public void demoSwitchStoresTheModeAndRestartsIntoTheSplash() {
        openDemoSettings();
        // The log length before the click marks where this restart's entries begin, so a splash
        // from the first start does not count.
        int before = host.log().size();
        ((CompoundButton) host.current().findViewById(R.id.switch_demo_mode)).performClick();
        host.runUntil(() -> host.current() instanceof MainActivity, 20);
        assertTrue(new DemoModeStorage(host.app).isDemoModeEnabled());
        assertTrue(host.log().subList(before, host.log().size()).contains("[screen] SplashActivity"));
        // The demo start is a forced refresh: the saved categories are reported to the SDK at once.
        String key = "com.cyratra.android.plus.notification.job.extras.categories";
        // Polls until the job carries categories other than "general", so a job still holding that
        // value is not taken for the restart's.
        host.runUntil(() -> host.refreshJob() != null && !"general".equals(host.refreshJob().getExtras().getString(key)), 10);
        assertEquals("trending, news, sports, entertainment, technology", host.refreshJob().getExtras().getString(key));
    }

    @Test
    public void shortcutIsPinnedAndItsStartShowsItsTitle() throws Exception {
        new DemoModeStorage(host.app).setDemoModeEnabled(true);
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.google.android.apps.photos", "com.google.android.apps.photos.Picker"));
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.google.android.apps.photos", "com.google.android.apps.photos.Picker"),
                new IntentFilter(Intent.ACTION_PICK, "image/*"));
        openDemoSettings();
        Activity demo = host.current();
        ((EditText) demo.findViewById(R.id.shortcut_name_et)).setText("Morning");
        ((EditText) demo.findViewById(R.id.feed_name_et)).setText("Morning digest");
        demo.findViewById(R.id.icon_iv).performClick();
        // The recorded request's own intent is reused, so receiveResult matches the pending
        // request.
        Intent pick = shadowOf(demo).peekNextStartedActivityForResult().intent;
        // The result Uri points at the generated JPEG, as if the picker had chosen it.
        shadowOf(demo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        // The image loader hands its results over in batches after a short delay: let the clock run.
        host.runUntil(() -> {
            // Each poll advances the paused main looper by 50 ms so the loader's delayed batches
            // are delivered, then checks the ImageView.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return ((ImageView) demo.findViewById(R.id.icon_iv)).getDrawable() instanceof BitmapDrawable;
        }, 10);
        Bitmap icon = ((BitmapDrawable) ((ImageView) demo.findViewById(R.id.icon_iv)).getDrawable()).getBitmap();
        assertEquals(144, icon.getWidth());
        demo.findViewById(R.id.create_shortcut_btn).performClick();
        host.run(1);

        // Exactly one shortcut must be pinned, with the name typed above as its short label.
        List<ShortcutInfo> pinned = host.app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Morning", pinned.get(0).getShortLabel().toString());
        Intent launch = pinned.get(0).getIntent();
        // The pinned shortcut's own intent starts the splash, as a launcher would. The main screen
        // must then show the feed name typed earlier.
        host.start(SplashActivity.class, launch);
        host.runUntil(() -> host.current() instanceof MainActivity && host.current() != null, 20);
        host.run(1);
        TextView title = host.current().findViewById(R.id.tv_main_title);
        assertEquals("Morning digest", title.getText().toString());
    }
}
