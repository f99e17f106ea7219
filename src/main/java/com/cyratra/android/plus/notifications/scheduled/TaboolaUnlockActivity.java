/*
 * Activity launched from outside an activity context to get the device unlocked before a
 * notification action continues. When its window attaches, it asks the system to dismiss the
 * keyguard, then polls the lock state on the main thread every 200 ms. Once the device is
 * unlocked, it closes system dialogs, starts the wrapped click intent or opens the popup, and
 * finishes. If the device is still locked after about ten seconds, it closes dialogs and finishes
 * without acting. A progress layout shows while it waits.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.cyratra.android.R;
import com.cyratra.android.plus.common.TBDeviceInfoUtil;
import com.cyratra.android.plus.common.UrlOpener;

import java.util.concurrent.TimeUnit;

public class TaboolaUnlockActivity extends Activity {
    private static final String LOG_TAG = TaboolaUnlockActivity.class.getSimpleName();
    private static final String CLICK_INTENT_EXTRA_KEY = "CLICK_INTENT";
    private static final String SHOULD_OPEN_ATTRIBUTION_SCREEN = "SHOULD_OPEN_ATTRIBUTION_SCREEN";

    /**
     * Nominal polling time so far. It is reset on every attach, so a re-attached window gets a
     * full ten seconds again.
     */
    private int elapsedMs = 0;

    /**
     * This entry carries no click intent, so after unlock the popup opens instead.
     */
    public static void launchUnlock(Context context) {
        Intent intent = new Intent(context, TaboolaUnlockActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an activity, such as a
        // receiver or service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(SHOULD_OPEN_ATTRIBUTION_SCREEN, true);
        context.startActivity(intent);
    }

    private void closeSystemDialogs(Context context) {
        // ACTION_CLOSE_SYSTEM_DIALOGS asks the system to close the notification shade and similar
        // overlays so the next screen is visible.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void dismissKeyguard() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null) {
            // The dismiss outcome is not acted on here. The polling loop decides by reading the
            // lock state instead.
            keyguardManager.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {
                @Override
                public void onDismissCancelled() {
                    super.onDismissCancelled();
                }

                @Override
                public void onDismissError() {
                    super.onDismissError();
                }

                @Override
                public void onDismissSucceeded() {
                    super.onDismissSucceeded();
                }
            });
        }
    }

    public static void launchWithClickIntent(Context context, Intent clickIntent) {
        Intent intent = new Intent(context, TaboolaUnlockActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The click intent travels as a parcelable extra and is started only after the device is
        // unlocked.
        intent.putExtra(CLICK_INTENT_EXTRA_KEY, clickIntent);
        context.startActivity(intent);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        elapsedMs = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dismissKeyguard();
        } else {
            // Before Android O, this window flag asks the system to dismiss the keyguard when the
            // window shows.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        // The Handler binds to the looper of the calling thread, which here is the main thread, so
        // every check runs on the UI thread.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!TBDeviceInfoUtil.isScreenLocked(getApplicationContext())) { //NOSONAR
                    closeSystemDialogs(getApplicationContext());

                    // A click intent takes precedence over the popup flag. A launch with neither
                    // extra just finishes once unlocked.
                    if (getIntent().hasExtra(CLICK_INTENT_EXTRA_KEY)) {
                        Intent clickIntent = getIntent().getParcelableExtra(CLICK_INTENT_EXTRA_KEY);
                        startActivity(clickIntent);
                    } else if (getIntent().getBooleanExtra(SHOULD_OPEN_ATTRIBUTION_SCREEN, false)){
                        UrlOpener.openPopup(getApplicationContext());
                    }

                    TaboolaUnlockActivity.this.finish();
                } else {
                    // Poll every 200 ms until the screen is unlocked, give up after 10 seconds
                    if (elapsedMs < TimeUnit.SECONDS.toMillis(10)) {
                        // Checks run at nominal elapsed 0, 200 and so on up to 10000 ms, which
                        // gives up at the 51st check.
                        handler.postDelayed(this, 200);
                        // The counter adds the requested delay, not measured time, so a slow
                        // looper stretches the real wait.
                        elapsedMs += 200;
                    } else {
                        closeSystemDialogs(getApplicationContext());
                        TaboolaUnlockActivity.this.finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The progress layout stays on screen while the unlock is awaited.
        setContentView(R.layout.layout_progress_activity);
    }

}
