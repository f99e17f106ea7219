package news.readerapp;

import android.content.Intent;

import java.util.function.BooleanSupplier;

import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.onBoarding.view.GreatChoicesActivity;
import news.readerapp.view.onBoarding.view.OnBoardingActivity;
import news.readerapp.view.splash.view.SplashActivity;

/** Starts the app from the launcher as a new user who keeps all categories, up to the home screen. */
public final class NewUser {

    private NewUser() {
    }

    public static Host startToHome() {
        Host host = new Host();
        host.setNetwork(true);
        host.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        host.runUntil(() -> host.current() instanceof OnBoardingActivity || host.current() instanceof MainActivity, 30);
        if (host.current() instanceof OnBoardingActivity) {
            host.tap(host.app.getString(R.string.done));
            host.runUntil(() -> host.current() instanceof GreatChoicesActivity, 10);
            host.tap(host.app.getString(R.string.great_choices_start_button_title));
        }
        host.runUntil(() -> host.current() instanceof MainActivity, 10);
        return host;
    }

    /** Waits (off the main looper) until done says so, for at most seconds. */
    public static boolean waitFor(BooleanSupplier done, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }
}
