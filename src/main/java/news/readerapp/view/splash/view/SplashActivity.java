/*
 * Runs the launch screen, which is driven by an injected presenter. onCreate injects the
 * dependencies, records the shortcut id and starts the presenter. The presenter answers through
 * the SplashView callbacks: on no network a message shows; with a network the init service is
 * started for both the application and this activity. Init results come back through InitListener:
 * ready feeds go to the presenter, errors show a retry dialog, and updated feeds open home.
 */
package news.readerapp.view.splash.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import news.readerapp.R;
import news.readerapp.ReaderApplication;
import news.readerapp.data.config.model.Category;
import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.init.InitListener;
import news.readerapp.init.InitServiceLauncher;
import news.readerapp.injection.component.ComponentAccessor;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.settings.SettingsStore;
import news.readerapp.splash.di.SplashComponentImpl;
import news.readerapp.splash.mvp.SplashPresenter;
import news.readerapp.splash.mvp.SplashView;
import news.readerapp.ui.settings.AppSettingsUtils;
import news.readerapp.util.SimpleCallback;
import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.onBoarding.view.OnBoardingActivity;

/**
 * The launcher. It checks the network, starts the init service for the application and for
 * itself, and once the feeds are ready routes to onboarding (new user) or home.
 */
public class SplashActivity extends AppCompatActivity implements SplashView, InitListener {

    /**
     * This intent extra carries the shortcut id from start(...) to onCreate.
     */
    private static final String EXTRA_SHORTCUT_UUID = "shortcut_uuid";

    /**
     * These fields are package-private so that SplashActivityInjector can assign them. They stay
     * null until injection runs in onCreate.
     */
    SplashPresenter presenter;
    PreferencesStore splashPrefs;
    SettingsStore appSettings;
    ResourceProvider resources;
    InitServiceLauncher initServiceLauncher;

    private View progress;
    private TextView status;

    public static void start(@NonNull Context context) {
        start(context, null, null);
    }

    /**
     * The extras are copied first and the shortcut id after them, so a shortcut_uuid already in
     * the extras is overwritten when shortcutUuid is non-null.
     */
    public static void start(@NonNull Context context, @Nullable Bundle extras, @Nullable String shortcutUuid) {
        Intent starter = new Intent(context, SplashActivity.class);
        if (extras != null) {
            starter.putExtras(extras);
        }
        if (shortcutUuid != null) {
            starter.putExtra(EXTRA_SHORTCUT_UUID, shortcutUuid);
        }
        // Starting an activity from a non-Activity context, such as the application or a service,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        progress = findViewById(R.id.progress_bar);
        status = findViewById(R.id.tv_splash_status);

        // Injection must come before any use of presenter or the other fields below. Those fields
        // are null until this line runs.
        SplashComponentImpl.builder()
                .appComponent(ReaderApplication.getAppComponent())
                .viewModule(new ComponentAccessor(this))
                .build()
                .inject(this);

        // A launch without the extra passes null here, so the tracking manager's current shortcut
        // is replaced even then.
        String shortcutUuid = getIntent().getStringExtra(EXTRA_SHORTCUT_UUID);
        ReaderApplication.getAppComponent().getTrackingManager().setCurrentShortcutUuid(shortcutUuid);

        // Demo mode is read from the intent and defaults to false.
        presenter.start(getIntent().getBooleanExtra("started_by_demo_mode", false));
    }

    @Override
    protected void onDestroy() {
        // The presenter is notified before the activity's own teardown runs.
        presenter.perform();
        super.onDestroy();
    }

    @Override
    public void showErrorDialog(String title, String message, String actionButtonTitle,
                                @NonNull SimpleCallback onActionClicked) {
        // The dialog cannot be cancelled, so the only way out is the action button, which runs the
        // callback.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(actionButtonTitle, (dialog, which) -> onActionClicked.onComplete())
                .create()
                .show();
    }

    @Override
    public void showLoading() {
        progress.setVisibility(View.VISIBLE);
        status.setText(R.string.splash_loading);
    }

    @Override
    public void onNetworkAvailable() {
        // The application starts the SDKs when the config is ready; this screen waits for the feeds.
        String referrer = AppSettingsUtils.getReferrer(appSettings);
        // The same referrer goes to both starts, and it is null as AppSettingsUtils currently
        // returns it. The application is started first, then this activity.
        initServiceLauncher.startInitService((ReaderApplication) getApplication(), referrer);
        initServiceLauncher.startInitService(this, referrer);
    }

    @Override
    public void onFeedsUpdated() {
        openHome();
    }

    @Override
    public void onNetworkUnavailable() {
        // Loading stops and the no-connection text shows, but no retry is offered here.
        progress.setVisibility(View.GONE);
        status.setText(resources.getNoConnectionMessage());
    }

    @Override
    public void openHome() {
        MainActivity.start(this);
        // finish drops the splash screen from the back stack, so Back does not return to it.
        // openOnboarding does the same.
        finish();
    }

    @Override
    public void openOnboarding() {
        OnBoardingActivity.start(this);
        finish();
    }

    @Override
    public void onFeedsReady(List<Category> feeds, boolean fromConfig) {
        // The presenter decides where ready feeds lead. Whether they came from the config is
        // passed on unchanged.
        presenter.handleConfigs(feeds, fromConfig);
    }

    @Override
    public void onError(@NonNull Throwable error) {
        progress.setVisibility(View.GONE);
        // Retry restarts the presenter with the same demo flag read from the intent.
        showErrorDialog(resources.getErrorMessage(), error.getMessage(), resources.getTryAgainMessage(),
                () -> presenter.start(getIntent().getBooleanExtra("started_by_demo_mode", false)));
    }

    @Override
    public void onConfigReady(@NonNull String taboolaConfigId, @NonNull String taboolaPublisherId,
                              @NonNull String apiKey, @NonNull String publisherId, @Nullable String referrer) {
        // Of the config callback, only the status text is updated here.
        status.setText(R.string.splash_config_ready);
    }
}
