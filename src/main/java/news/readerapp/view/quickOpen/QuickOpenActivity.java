/*
 * Handles a notification tap and then sends the user into the app. start sets a static handled
 * flag and launches this activity. onCreate begins app initialization if the reader component is
 * missing, and every onResume calls route. route opens the main feed when the app is ready, or the
 * splash screen when it is not, and finishes. If the tap is not yet handled, route first passes
 * the intent to the notification click handler, marks it handled and routes again. Initialization
 * callbacks update the ready flag, and an init error shows a dialog that restarts through the
 * splash screen.
 */
package news.readerapp.view.quickOpen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cyratra.android.plus.common.UrlOpener;
import com.cyratra.android.plus.shared.NotificationClickHandler;
import com.cyratra.android.utils.TBLOnClickHelper;

import java.util.List;

import news.readerapp.R;
import news.readerapp.ReaderApplication;
import news.readerapp.shortcuts.DemoModeStorage;
import news.readerapp.resources.AndroidResourceProvider;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.data.config.model.Category;
import news.readerapp.init.InitListener;
import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.splash.view.SplashActivity;
import timber.log.Timber;

public class QuickOpenActivity extends AppCompatActivity implements InitListener {

    /**
     * Static so start can set it before the activity exists, and shared by every instance. True
     * means the tap needs no more handling and route only navigates.
     */
    private static boolean sHandledIntent;
    /**
     * Derived from whether the reader component exists. route uses it to choose between the main
     * feed and the splash screen.
     */
    private static boolean sIsAppInitialized;
    private ProgressBar mProgressBar;
    private ResourceProvider resources;
    private DemoModeStorage launchConfigProvider;

    public static void start(Context context, Bundle extras, boolean isFromTrayNotification) {
        // Any failure to build or launch the intent is logged and swallowed, so the caller never
        // sees it.
        try {
            Intent intent = new Intent("com.cyratra.android.plus.notification.NOTIFICATION_CLICK_EVENT");
            intent.setClass(context, QuickOpenActivity.class);
            intent.putExtras(extras);
            sHandledIntent = isFromTrayNotification;
            context.startActivity(intent);
        } catch (Exception e) {
            Timber.e(e, "Unable to launch activity");
        }
    }

    private void handleIntent(Intent intent) {
        // The click is handed on only when custom tabs or a browser can open it. Otherwise a toast
        // explains, and routing still proceeds.
        boolean browserAvailable = UrlOpener.isBrowserAvailable(this);
        if (TBLOnClickHelper.areChromeCustomTabsSupported(this) || browserAvailable) {
            NotificationClickHandler.handleClick(intent, this);
        } else {
            Toast.makeText(this, getString(R.string.error_browser_is_missing), Toast.LENGTH_LONG)
                    .show();
        }

        // Setting the flag before route makes the recursive call take the navigate-and-finish
        // branch, so handleIntent leads to exactly one more route step and no loop.
        sHandledIntent = true;
        route();
    }

    private void route() {
        // Example: coming from ClickHandlerActivity the flag is false, so the first pass calls
        // handleIntent. That call sets the flag to true and re-enters here to open MainActivity or
        // SplashActivity and finish. When start was called with true, route skips the click
        // handler entirely.
        if (sHandledIntent) {
            if (sIsAppInitialized) {
                MainActivity.startFromNotification(this, getIntent().getExtras());
            } else {
                SplashActivity.start(this, getIntent().getExtras(), launchConfigProvider.getCurrentShortcutUuid());
            }
            finish();
        } else {
            handleIntent(getIntent());
        }
    }

    private void showErrorDialog(String errorTitle, String errorDescription,
                                 String negativeButtonDescription) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so the only way out is the button, which restarts through the splash
            // screen with the current shortcut id.
            builder.setCancelable(false)
                    .setTitle(errorTitle)
                    .setMessage(errorDescription)
                    .setPositiveButton(negativeButtonDescription, ((dialog, which) -> SplashActivity.start(this, getIntent().getExtras(), launchConfigProvider.getCurrentShortcutUuid())));

            builder.create().show();
        } catch (WindowManager.BadTokenException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onFeedsReady(@Size(min = 1) List<Category> categories, boolean isRestarting) {
        // Re-checked here because initialization may have created the reader component by now.
        sIsAppInitialized = ReaderApplication.getReaderComponent() != null;

        // Handles the tap only if onResume has not already done so.
        if (!sHandledIntent) {
            handleIntent(getIntent());
        }
    }

    @Override
    public void onConfigReady(@NonNull String accountId, @NonNull String logoUrl, @NonNull String logoText, @NonNull String iconUrl, @Nullable String iconText) {
    }

    @Override
    public void onError(@NonNull Throwable throwable) {
        // Forces the splash path for any later routing.
        sIsAppInitialized = false;

        showErrorDialog(resources.getErrorMessage(), throwable.getMessage(), resources.getTryAgainMessage());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read on each creation, since the static flag may still hold a value from an earlier
        // instance.
        sIsAppInitialized = ReaderApplication.getReaderComponent() != null;

        if (!sIsAppInitialized) {
            // Registers with the notification handler only while the app is not initialized; the
            // Application too, as the splash does, since its onConfigReady starts the SDKs.
            ReaderApplication.getAppComponent().getInitializer().startInitService((ReaderApplication) getApplication(), "Taboola Notification");
            ReaderApplication.getAppComponent().getInitializer().startInitService(this, "Taboola Notification");
        }
        setContentView(R.layout.layout_quick_open_activity);

        // route and the dialog need launchConfigProvider for the shortcut id, and onError needs
        // resources.
        launchConfigProvider = new DemoModeStorage(getApplicationContext());
        resources = new AndroidResourceProvider(getApplicationContext());
        mProgressBar = findViewById(R.id.progress_bar);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new tap has reached a running instance, so the flag is cleared and the new intent goes
        // straight to handleIntent.
        sHandledIntent = false;
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        // The progress bar is only ever hidden here, on each pause.
        super.onPause();
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Routing on every resume means that returning to this activity also moves on and finishes
        // it.
        route();
    }
}
