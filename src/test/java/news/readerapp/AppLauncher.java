package news.readerapp;

import android.content.Intent;

import com.beltara.server.BeltaraServer;
import com.cyratra.android.plus.core.TaboolaSdkPlus;
import com.cyratra.server.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import news.readerapp.data.config.model.Category;
import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.onBoarding.view.GreatChoicesActivity;
import news.readerapp.view.onBoarding.view.OnBoardingActivity;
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
        BeltaraServer beltara = BeltaraServer.start().pointHere();
        try {
            Host host = new Host();
            host.print = true;
            host.setNetwork(!Boolean.getBoolean("launcher.offline"));
            host.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER));
            host.runUntil(() -> !(host.current() instanceof SplashActivity) || host.latestDialog() != null, 30);
            if (host.current() instanceof OnBoardingActivity) {
                List<String> keep = Arrays.asList(System.getProperty("launcher.categories", "Trending,News").split(","));
                for (Category category : ReaderApplication.getReaderComponent().getAppConfig().getCategories()) {
                    if (!keep.contains(category.getName())) {
                        host.tap(category.getName());
                    }
                }
                host.tap(host.app.getString(R.string.done));
                host.runUntil(() -> host.current() instanceof GreatChoicesActivity, 10);
                host.tap(host.app.getString(R.string.great_choices_start_button_title));
            }
            host.runUntil(() -> host.current() instanceof MainActivity, 10);
            host.run(10);
            host.describeCurrent();
            System.out.println("[sdk+] push notifications " + (TaboolaSdkPlus.getPushNotificationManager() != null ? "started" : "off")
                    + ", scheduled notifications " + (TaboolaSdkPlus.getScheduledNotificationManager() != null ? "started" : "off")
                    + ", config requests served: " + server.getRequests("/mobile-config/").size());
        } finally {
            beltara.stop();
            server.stop();
        }
    }
}
