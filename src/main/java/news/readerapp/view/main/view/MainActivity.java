/*
 * Hosts the main screen: a title bar, a tab row, and a ViewPager whose pages are built from the
 * category list passed to showCategories. If the app component is missing, onCreate sends the user
 * to the splash screen. Otherwise it injects dependencies, binds views, applies the demo-shortcut
 * title and creates the pager before asking the presenter for categories. That order matters
 * because showCategories writes into pagerAdapter. An Otto event only sets needsRefresh, and the
 * next onResume rebuilds the tabs. The activity also shows the update prompt and the retry
 * snackbar, and switches immersive mode on or off.
 */
package news.readerapp.view.main.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.List;
import java.util.Objects;

import news.readerapp.R;
import news.readerapp.ReaderApplication;
import news.readerapp.analytics.AnalyticsTracker;
import news.readerapp.logging.LoggerHolder;
import news.readerapp.logging.mainthread.MainThreadUtils;
import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.categories.CategoriesPresenter;
import news.readerapp.categories.CategoriesView;
import news.readerapp.injection.component.ComponentAccessor;
import news.readerapp.injection.component.ReaderAppComponent;
import news.readerapp.shortcuts.DemoModeStorage;
import news.readerapp.shortcuts.DemoShortcut;
import news.readerapp.shortcuts.ShortcutHelper;
import news.readerapp.data.config.model.Category;
import news.readerapp.view.feed.taboolaFeed.view.TaboolaFeedFragment;
import news.readerapp.view.feed.taboolaWeb.view.TaboolaWebFragment;
import news.readerapp.view.main.view.category.view.CategoryFragment;
import news.readerapp.view.setting.view.SettingActivity;
import news.readerapp.view.splash.view.SplashActivity;
import timber.log.Timber;

public class MainActivity extends AppCompatActivity implements CategoriesView, ImmersiveListener {
    /**
     * Bound to the looper of the thread that constructs the activity; it posts the delayed re-hide
     * of the status bar.
     */
    private final Handler handler = new Handler();
    AnalyticsTracker analytics;
    @BindView(R.id.cl_main_root)
    View root;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;
    @BindView(R.id.tv_main_title)
    TextView tvMainTitle;
    @BindView(R.id.iv_app_icon)
    ImageView appIcon;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.ll_main_single_empty_trending_root)
    View emptyPlaceholder;
    /**
     * Created each time immersive mode is turned on. hideSystemUiDelayed posts it, so
     * setImmersiveMode(true) must have run before that call.
     */
    private Runnable hideUiRunnable;
    CategoriesPresenter presenter;
    ResourceProvider resourceProvider;
    PreferencesStore appPreferences;
    DemoModeStorage shortcutHelper;
    private TabPagerAdapter pagerAdapter;
    /**
     * Non-null while the update prompt exists. onResume skips the presenter refresh while that
     * prompt is showing.
     */
    private AlertDialog updateDialog;
    /**
     * Kept so showCategories can remove the previous listener before adding a new one, so a reload
     * does not double the tracking.
     */
    private TabLayout.OnTabSelectedListener tabSelectListener;
    /**
     * Set by the refreshTabs event and consumed once by the next onResume.
     */
    private boolean needsRefresh = false;

    /**
     * Gives every tab view a layout weight of 1 so the tabs share the row evenly. This assumes the
     * tab strip is the TabLayout's first child and uses LinearLayout parameters.
     */
    private void equalizeTabWidths() {
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tab.getLayoutParams();
            layoutParams.weight = 1;
            tab.setLayoutParams(layoutParams);
        }
    }

    /**
     * Selects the first tab only for the notification-click action when it carries extras; any
     * other intent is ignored.
     */
    private void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (intent.getAction() != null && bundle != null) {
            if (intent.getAction().equals("com.cyratra.android.plus.notification.NOTIFICATION_CLICK_EVENT")) {
                selectFirstTab();
            }
        }
    }

    private void createHideUiRunnable() {
        hideUiRunnable = () -> setImmersiveMode(true);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }

    /**
     * SINGLE_TOP together with CLEAR_TOP reuses a running MainActivity, clearing whatever is above
     * it. The intent then arrives in onNewIntent instead of creating a new instance.
     */
    public static void startFromNotification(Context context, Bundle bundle) {
        Intent starter = new Intent("com.cyratra.android.plus.notification.NOTIFICATION_CLICK_EVENT");
        starter.setClass(context, MainActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    /**
     * Treats the value as a local file path and loads the image scaled and center-cropped to 92 by
     * 92 pixels.
     */
    private void loadAppIcon(@NonNull String iconUrl) {
        File image = new File(iconUrl);
        RequestCreator requestCreator = Picasso.with(this).load(image);
        requestCreator.resize(92, 92);
        requestCreator.centerCrop();
        requestCreator.into(appIcon);
    }

    private void openPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse("https://play.google.com/store/apps/details?id=news.readerapp");
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Hides the tabs, swaps in a fresh adapter and asks the presenter for categories again, so the
     * next showCategories fills the new adapter.
     */
    private void reloadTabs() {
        tabLayout.setVisibility(View.GONE);
        pagerAdapter = null;
        setupPager();
        presenter.onCreate();
    }

    /**
     * Does nothing when there are no tabs. When the first page is a CategoryFragment, it is also
     * scrolled back to its top.
     */
    private void selectFirstTab() {
        if (tabLayout.getTabCount() > 0) {
            Objects.requireNonNull(tabLayout.getTabAt(0)).select();
            if (CategoryFragment.class.isInstance(pagerAdapter.getItem(0))) {
                ((CategoryFragment) pagerAdapter.getItem(0)).scrollToTop();
            }
        }
    }

    /**
     * Clears the current shortcut id in tracking and shows the default icon and app name.
     */
    private void showDefaultTitle() {
        //noinspection ConstantConditions
        ReaderApplication.getReaderComponent().getTrackingManager().setCurrentShortcutUuid("");
        appIcon.setImageResource(R.drawable.ic_phone);
        tvMainTitle.setText(resourceProvider.getString(R.string.app_name));
    }

    /**
     * With demo mode off, shows the default title and warns with a toast if a shortcut id is still
     * stored. With demo mode on and an id set, the shortcut whose uuid matches case-insensitively
     * supplies the icon, plus its description or, when that is empty, its name. If no shortcut
     * matches, IllegalStateException is thrown. With demo mode on and no id, the default title is
     * shown.
     */
    private void applyShortcut() {
        String uuid = shortcutHelper.getCurrentShortcutUuid();

        if (!shortcutHelper.isDemoModeEnabled()) {
            showDefaultTitle();
            if (!TextUtils.isEmpty(uuid)) {
                Toast.makeText(this, getString(R.string.demo_settings_disabled_message), Toast.LENGTH_LONG).show();
            }
        } else {
            if (!TextUtils.isEmpty(uuid)) {
                //noinspection ConstantConditions
                List<DemoShortcut> shortcuts = ShortcutHelper.getCreatedShortcuts(shortcutHelper);

                boolean isFoundShortcut = false;
                for (DemoShortcut shortcut : shortcuts) {
                    if (uuid.equalsIgnoreCase(shortcut.getUuid())) {
                        loadAppIcon(shortcut.getIconPath());

                        String description = shortcut.getDescription();
                        if (TextUtils.isEmpty(description)) {
                            tvMainTitle.setText(shortcut.getName());
                        } else {
                            tvMainTitle.setText(description);
                        }

                        isFoundShortcut = true;
                        break;
                    }
                }

                if (!isFoundShortcut) {
                    throw new IllegalStateException("App launched from unknown shortcut");
                }
            } else {
                showDefaultTitle();
            }
        }
    }

    /**
     * The tab row is attached to the pager, so the tabs take their labels from the adapter's page
     * titles.
     */
    private void setupPager() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
    }

    private void resumePresenter() {
        if (presenter != null) {
            presenter.refreshIfNeeded();
        }
    }

    @Override
    public void setViewVisibilities(int tabLayoutVisibility, int viewPagerVisibility, int emptyViewVisibility) {
        tabLayout.setVisibility(tabLayoutVisibility);
        viewPager.setVisibility(viewPagerVisibility);
        emptyPlaceholder.setVisibility(emptyViewVisibility);
    }

    /**
     * With forceUpdate, the dialog has no Later button and cannot be cancelled, so only the update
     * button closes it. Each button clears updateDialog so that onResume resumes the presenter
     * again. Later also records the fetch time through the presenter.
     */
    @Override
    public void showRefreshPrompt(boolean forceUpdate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.version_update_popup_message);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.version_update_popup_update_btn, (dialog, which) -> {
            openPlayStore();
            analytics.trackUpgradePopupTapUpgrade();
            updateDialog = null;
        });
        if (!forceUpdate) {
            builder.setNegativeButton(getResources().getString(R.string.version_update_popup_later_btn), (dialog, which) -> {
                dialog.cancel();
                presenter.recordFetchTime();
                analytics.trackUpgradePopupLater();
                updateDialog = null;
            });
        }

        updateDialog = builder.create();
        updateDialog.show();
        analytics.trackUpgradePopupShown();
    }

    public void setAppBarExpanded(boolean expanded) {
        appBarLayout.setExpanded(expanded);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoggerHolder.getLogger().register(this);
        // Without the app component nothing can be injected, so the splash screen is started and
        // this activity closes before any view is set.
        if (ReaderApplication.getReaderComponent() == null) {
            SplashActivity.start(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_new_main);
        injectDependencies();
        ButterKnife.bind(this);
        applyShortcut();
        setupPager();
        // The launch intent is handled only on first creation, not after a restore, so a restored
        // screen does not reselect the first tab.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
        presenter.onCreate();
    }

    @Override
    protected void onDestroy() {
        // presenter is null when onCreate returned early for the splash redirect.
        if (presenter != null) {
            presenter.perform();
        }
        LoggerHolder.getLogger().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending tab rebuild is applied here, once, when the screen returns to the foreground.
        if (needsRefresh) {
            reloadTabs();
            needsRefresh = false;
        }
        // The presenter refresh is skipped only while the update prompt is on screen.
        if (updateDialog == null) {
            resumePresenter();
        } else {
            if (!updateDialog.isShowing()) {
                resumePresenter();
            }
        }
    }

    @OnClick(R.id.btn_main_settings)
    void onSettingsClick() {
        // The second argument to SettingActivity.start is true when there is at most one category.
        if (presenter.getCategoryCount() > 1) {
            SettingActivity.start(this, false, presenter.isNotificationsEnabled());
        } else {
            SettingActivity.start(this, true, presenter.isNotificationsEnabled());
        }
    }

    @Override
    public void showError(String message) {
        Snackbar snackbar = Snackbar.make(root, message, BaseTransientBottomBar.LENGTH_INDEFINITE);
        // Retry asks the presenter to load the categories from the start.
        snackbar.setAction(resourceProvider.getString(R.string.retry), view -> presenter.onCreate());
        snackbar.show();
    }

    @Override
    public void showCategories(@NonNull final List<Category> categories) {
        // Old pages are dropped first; TabPagerAdapter reports them as POSITION_NONE, so the pager
        // removes them.
        pagerAdapter.clearPages();

        // The tab row is shown only for two or more categories.
        if (categories.size() < 2) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }
        // Only the first category flagged isShowAsTaboolaClassic is marked as the first feed. For
        // example, with four categories where indexes 0, 2 and 3 are flagged: index 0 becomes a
        // TaboolaFeedFragment with isFirstFeed true, index 1 a CategoryFragment, index 2 a
        // TaboolaWebFragment regardless of its flag, and index 3 a TaboolaFeedFragment with
        // isFirstFeed false.
        int firstFeedCounter = 1;
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            // The third category is always shown as a Taboola web feed
            if (i == 2) {
                pagerAdapter.addPage(TaboolaWebFragment.newInstance(category), category.getName());
            } else if (category.isShowAsTaboolaClassic()) {
                boolean isFirstFeed = firstFeedCounter > 0;
                if (isFirstFeed) {
                    firstFeedCounter--;
                }
                pagerAdapter.addPage(TaboolaFeedFragment.newInstance(category, isFirstFeed), category.getName());
            } else {
                pagerAdapter.addPage(CategoryFragment.newInstance(category), category.getName());
            }

        }
        // Force all the tabs to be the same width
        equalizeTabWidths();

        // The first page's view is tracked directly, because the selection listener is added
        // afterwards and only reports later tab changes.
        if (!categories.isEmpty()) {
            analytics.trackFeedView(categories.get(0).getId());
        }

        if (tabSelectListener != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectListener);
            tabSelectListener = null;
        }

        tabSelectListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab selectedTab) {
                if (!categories.isEmpty()) {
                    // Ignores positions beyond the list this listener captured.
                    if (categories.size() <= selectedTab.getPosition()) {
                        Timber.w("selected tab index is grater than categories count");
                        return;
                    }
                    //noinspection ConstantConditions
                    if (categories.get(selectedTab.getPosition()) != null) {
                        analytics.trackFeedView(categories.get(selectedTab.getPosition()).getId());
                    }
                } else {
                    Timber.i("categories list is empty");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };

        tabLayout.addOnTabSelectedListener(tabSelectListener);
    }

    protected void injectDependencies() {
        ReaderAppComponent.builder()
                .appComponent(ReaderApplication.getReaderComponent())
                .appModule(new ComponentAccessor(this))
                .build()
                .inject(this);
    }

    /**
     * Enabling hides the status bar, keeps the screen on and re-hides the bar 500 ms after it
     * reappears. Disabling restores a light status bar, drops keep-screen-on and the visibility
     * listener, and cancels any pending re-hide.
     */
    @Override
    public void setImmersiveMode(boolean enabled) {
        View decorView = getWindow().getDecorView();
        if (enabled) {
            createHideUiRunnable();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;

            decorView.setSystemUiVisibility(uiOptions);
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    hideSystemUiDelayed();
                }
            });
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            decorView.setOnSystemUiVisibilityChangeListener(null);
            handler.removeCallbacks(hideUiRunnable);
        }
    }

    /**
     * Only marks the tabs for rebuilding; the rebuild waits for onResume, so it never runs while
     * the screen is in the background.
     */
    @com.squareup.otto.Subscribe
    public void refreshTabs(@NonNull MainThreadUtils event) {
        needsRefresh = true;
    }

    public View getRootView() {
        return root;
    }

    public void hideSystemUiDelayed() {
        // Posts the runnable built by the last setImmersiveMode(true).
        handler.postDelayed(hideUiRunnable, 500L);
    }
}
