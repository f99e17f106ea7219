package news.readerapp;

import android.content.Intent;

import com.cyratra.android.plus.core.TaboolaSdkPlus;
import com.cyratra.server.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import news.readerapp.view.splash.view.SplashActivity;

/**
 * The start command: Robolectric is the host. It starts the Application and the launcher screen,
 * runs the app, follows each screen it opens and prints what each shows. The SDK's config server,
 * the push server and the image host are replaced by the ones in stubs/, on this machine.
 * As a new user, it keeps the categories named in -Dlauncher.categories (default Trending,News) on
 * the onboarding screen and goes on. -Dlauncher.offline=true starts without network.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        ConfigServer server = ConfigServer.start().pointSdkHere();
        try {
            Host host = new Host();
            host.print = true;
            host.setNetwork(!Boolean.getBoolean("launcher.offline"));
            if (Boolean.getBoolean("launcher.offline")) {
                host.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
                host.runUntil(() -> host.latestDialog() != null, 30);
            } else {
                host.startToHome(Arrays.asList(System.getProperty("launcher.categories", "Trending,News").split(",")));
            }
            host.run(10);
            host.describeCurrent();
            System.out.println("[sdk+] push notifications " + (TaboolaSdkPlus.getPushNotificationManager() != null ? "started" : "off")
                    + ", scheduled notifications " + (TaboolaSdkPlus.getScheduledNotificationManager() != null ? "started" : "off")
                    + ", config requests served: " + server.getRequests("/mobile-config/").size());
        } finally {
            server.stop();
        }
    }
}
