/*
 * Settings screen with two layouts, chosen by an intent flag. Single-category mode uses a light
 * theme with a fixed description and icon that the notification switch recolors. Multiple-category
 * mode uses a dark theme with swipe-to-refresh and a checkbox list of categories through
 * CategoriesAdapter. onCreate first sets the mode, layout and view binding, then injection, texts
 * and the list, and only then asks the presenter to load. The presenter answers through the
 * FeedSetupView callbacks, and switch and checkbox changes go back to it through setSaveEnabled
 * and setFeeds. The legal and info links open PrivacyActivity with launch modes 0 to 3.
 */
package news.readerapp.view.setting.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import news.readerapp.R;
import news.readerapp.ReaderApplication;
import news.readerapp.feedsetup.FeedSetupPresenter;
import news.readerapp.feedsetup.FeedSetupView;
import news.readerapp.injection.component.ComponentAccessor;
import news.readerapp.injection.component.ReaderAppComponent;
import news.readerapp.injection.component.ViewInjector;
import news.readerapp.shortcuts.DemoModeStorage;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.data.config.model.AppConfig;
import news.readerapp.data.config.model.Category;
import news.readerapp.logging.LoggerHolder;
import news.readerapp.logging.mainthread.MainThreadUtils;
import news.readerapp.view.setting.devOptions.view.DevelopersOptionsActivity;
import news.readerapp.view.splash.view.SplashActivity;

/**
 * Setting activity consisting of notification switch and published categories list.
 */
public class SettingActivity extends AppCompatActivity implements FeedSetupView, SwipeRefreshLayout.OnRefreshListener {

  /**
   * These four fields are set by SettingActivityInjector during initInjection and are null before
   * it; anything run earlier must not touch them.
   */
  FeedSetupPresenter presenter;
  ResourceProvider resourceProvider;
  AppConfig appConfig;
  DemoModeStorage developerModeStore;

  /**
   * Written by start() and read back by readCategoryMode and readAllowNotifications.
   */
  private static final String KEY_IS_ONLY_ONE_CATEGORY_MODE = "key_is_only_one_category_mode";
  private static final String KEY_IS_ALLOW_NOTIFICATIONS = "key_is_allow_notification";

  /**
   * ButterKnife fields are bound in setupLayout; the binding uses required lookups, so both
   * layouts must contain every one of these ids.
   */
  @BindView(R.id.switch_allow_notifications)
  SwitchCompat scAllowNotifications;

  @BindView(R.id.tv_about)
  TextView tvAbout;

  @BindView(R.id.tv_privacy_policy)
  TextView tvPrivacyPolicy;

  @BindView(R.id.tv_terms_of_use)
  TextView tvTermsOfUse;

  @BindView(R.id.tv_contact_information)
  TextView tvContactInformation;

  @BindView(R.id.tv_title)
  TextView tvTitle;

  @BindView(R.id.root)
  View root;

  @BindView(R.id.tv_version)
  TextView tvVersion;

  @BindView(R.id.developer_options)
  AppCompatTextView developersOptions;

  @BindView(R.id.tv_version_number)
  TextView tvVersionNumber;

  /**
   * Found by hand only in the layout of the current mode, so the others stay null; code using them
   * checks the mode or null first.
   */
  private RecyclerView categoriesList;
  private SwipeRefreshLayout swipeRefresh;
  private TextView singleCategoryDescription;
  private ImageView singleCategoryIcon;
  private TextView categoriesTitle;
  private boolean isOnlyOneCategoryMode = false;
  @Nullable
  private CategoriesAdapter categoriesAdapter = null;

  private boolean readAllowNotifications() {
    return getIntent().getBooleanExtra(KEY_IS_ALLOW_NOTIFICATIONS, false);
  }

  private void readCategoryMode() {
    // A missing extra gives true, so the screen falls back to single-category mode.
    isOnlyOneCategoryMode = getIntent().getBooleanExtra(KEY_IS_ONLY_ONE_CATEGORY_MODE, true);
  }

  /*
   * Forwards switch changes to the presenter and recolors the screen.
   */

  private void bindNotificationSwitch() {
    // Attached only after setButtonEnabled has set the checked state, so that call's own
    // setChecked is not sent to the presenter.
    scAllowNotifications.setOnCheckedChangeListener((v, isChecked) -> {
      presenter.setSaveEnabled(isChecked);
      updateColors(isChecked);
    });
  }

  private void bindTexts() {
    tvTitle.setText(resourceProvider.getString(R.string.setting_title));
    scAllowNotifications.setText(resourceProvider.getString(R.string.setting_activity_allow_notifications));
    tvPrivacyPolicy.setText(resourceProvider.getString(R.string.settings_privacy_policy));
    tvTermsOfUse.setText(resourceProvider.getString(R.string.settings_terms_of_use));
    // Mode-specific views exist only in their own layout. In single mode the about, contact and
    // version texts are left as the layout defines them.
    if (isOnlyOneCategoryMode) {
      singleCategoryDescription.setText(resourceProvider.getString(R.string.settings_single_category_description));
    } else {
      categoriesTitle.setText(resourceProvider.getString(R.string.setting_activity_chose_categories));
      tvAbout.setText(resourceProvider.getString(R.string.settings_about));
      tvContactInformation.setText(resourceProvider.getString(R.string.settings_contact_information));
      tvVersion.setText(resourceProvider.getString(R.string.settings_version));
      tvVersionNumber.setText("1.2.6");
    }
  }

  private void setupCategoriesList() {
    // Only the multiple-category layout has the RecyclerView; in single mode the adapter stays
    // null and showSelectedFeeds does nothing.
    if (!isOnlyOneCategoryMode) {
      categoriesList.setLayoutManager(new LinearLayoutManager(this));
      categoriesAdapter = new CategoriesAdapter(new CategoriesAdapter.CategoriesListener() {
        @Override
        public void onCategoriesChanged(@NonNull List<Category> selectednCategories) {
          presenter.setFeeds(selectednCategories);
          LoggerHolder.getLogger().post(new MainThreadUtils());
        }

        @Override
        public void onCategoriesEmpty() {
          LoggerHolder.getLogger().post(new MainThreadUtils());
        }
      });
      categoriesList.setAdapter(categoriesAdapter);
    }
  }

  private void setupLayout() {
    if (isOnlyOneCategoryMode) {
      // The theme is set before setContentView so that it applies to the views being inflated.
      setTheme(R.style.AppTheme);
      setContentView(R.layout.activity_setting_single_category);
      singleCategoryDescription = findViewById(R.id.tv_single_category_description);
      singleCategoryIcon = findViewById(R.id.iv_setting_single_category);
    } else {
      setTheme(R.style.SettingStyleDark);
      setContentView(R.layout.activity_setting_multiple_categories);
      categoriesList = findViewById(R.id.rec_view);
      categoriesTitle = findViewById(R.id.categories_title);
      swipeRefresh = findViewById(R.id.swipe_refresh_layout);
      swipeRefresh.setOnRefreshListener(this);
    }
    // Must follow setContentView, because the binding looks the views up in the content just set.
    ButterKnife.bind(this);
    // The presenter is read when the click happens, after injection. A long click on the same
    // title goes to onTitleLongClick through the binding.
    tvTitle.setOnClickListener(v -> presenter.saveSelection());
  }

  /**
   * Starts the activity.
   *
   * @param from context to start activity from.
   */
  public static void start(AppCompatActivity from, boolean isOnlyOneCategory, boolean isAllowNotifications) {
    Intent intent = new Intent(from, SettingActivity.class);
    intent.putExtra(KEY_IS_ONLY_ONE_CATEGORY_MODE, isOnlyOneCategory);
    intent.putExtra(KEY_IS_ALLOW_NOTIFICATIONS, isAllowNotifications);
    from.startActivity(intent);
  }

  /**
   * Builds a component from the application's reader component and a ComponentAccessor for this
   * activity, then injects. It must run before bindTexts, which reads resourceProvider.
   */
  private void initInjection() {
    ReaderAppComponent.Builder builder = ReaderAppComponent.builder();
    builder.appComponent(ReaderApplication.getReaderComponent());
    ComponentAccessor accessor = new ComponentAccessor(this);
    builder.appModule(accessor);
    ViewInjector component = builder.build();
    component.inject(this);
  }

  /**
   * Has an effect only in single mode. When checked, the switch text, description, both links and
   * icon turn blue; when unchecked, the switch text turns zambezi, the rest grey and the icon
   * grey.
   */
  private void updateColors(boolean isChecked) {
    if (isOnlyOneCategoryMode) {
      if (isChecked) {
        scAllowNotifications.setTextColor(getColor(R.color.cerulean_blue));
        singleCategoryDescription.setTextColor(getColor(R.color.cerulean_blue));
        tvTermsOfUse.setTextColor(getColor(R.color.cerulean_blue));
        tvPrivacyPolicy.setTextColor(getColor(R.color.cerulean_blue));
        singleCategoryIcon.setImageResource(R.drawable.ic_setting_single_category);
      } else {
        scAllowNotifications.setTextColor(getColor(R.color.zambezi));
        singleCategoryDescription.setTextColor(getColor(R.color.grey));
        tvPrivacyPolicy.setTextColor(getColor(R.color.grey));
        tvTermsOfUse.setTextColor(getColor(R.color.grey));
        singleCategoryIcon.setImageResource(R.drawable.ic_setting_single_category_grey);
      }
    }
  }

  @Override
  public boolean isViewActive() {
    // Reports true only in single-category mode.
    return isOnlyOneCategoryMode;
  }

  @Override
  public void showProgress(boolean show) {
    // swipeRefresh is null in single mode, so progress is shown only in the multiple-category
    // layout.
    if (swipeRefresh != null) {
      swipeRefresh.setRefreshing(show);
    }
  }

  /**
   * Shows the developer mode state and lets the user toggle it.
   */
  @Override
  public void showEmptyState(boolean empty) {
    // With empty true the message ends in " enabled" and the button reads "Disable", which calls
    // setRefreshing(false). With false the message ends in " disabled" and "Enable" calls
    // setRefreshing(true).
    String message = getString(R.string.settings_popup_is_developer_mode_enabled) + (empty ? " enabled" : " disabled");
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(message)
        .setNeutralButton(R.string.ok, (dialog, id) -> {
        })
        .setPositiveButton(!empty ? "Enable" : "Disable", (dialog, id) -> presenter.setRefreshing(!empty))
        .setCancelable(false);
    AlertDialog alert11 = builder.create();
    alert11.show();
  }

  @Override
  public void showContent(boolean show) {
    if (show) {
      developersOptions.setVisibility(View.VISIBLE);
    } else {
      developersOptions.setVisibility(View.GONE);
      // Hiding the entry also turns demo mode off in the store.
      developerModeStore.setDemoModeEnabled(false);
    }
  }

  /**
   * Updates switch state.
   *
   * @param isEnabled indicates may send notification or not.
   */
  @Override
  public void setButtonEnabled(boolean isEnabled) {
    // The switch is enabled whatever isEnabled is. On a repeat call the listener from the earlier
    // call is still attached, so setChecked reports a changed state to the presenter.
    scAllowNotifications.setEnabled(true);
    scAllowNotifications.setChecked(isEnabled);

    updateColors(isEnabled);
    bindNotificationSwitch();
  }

  @Override
  public void showSelectedFeeds(@NonNull List<Category> selected, @NonNull List<Category> feeds) {
    if (categoriesAdapter != null) {
      // updateCategories takes all categories first and the selection second, the reverse of this
      // method's parameters.
      categoriesAdapter.updateCategories(feeds, selected);
    }
  }

  @Override
  public void navigateNext() {

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // Shows getSelectedTitle() from the presenter; the neutral button copies that same text to the
    // clipboard under the label "user_id".
    builder.setMessage(presenter.getSelectedTitle())
        .setPositiveButton(resourceProvider.getString(R.string.ok), (dialog, id) -> {
        })
        .setNeutralButton(resourceProvider.getString(R.string.settings_copy_to_clipboard_btn_text), (dialog, id) -> {
          ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
          ClipData clip = ClipData.newPlainText("user_id", presenter.getSelectedTitle());
          // getSystemService may return null, in which case nothing is copied.
          if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
          }
        })
        .setCancelable(false);
    AlertDialog alert11 = builder.create();
    alert11.show();
  }

  @Override
  public void showError(String error) {
    // An indefinite snackbar stays until it is dismissed or its action is used; root serves as its
    // anchor.
    Snackbar snackbar = Snackbar.make(root, error, Snackbar.LENGTH_INDEFINITE);
    snackbar
        .setAction(resourceProvider.getString(R.string.retry), v -> {
          // The spinner exists only in the multiple-category layout; retry then reloads through
          // onSkip, the same call as swipe-to-refresh.
          if (!isOnlyOneCategoryMode) {
            swipeRefresh.setRefreshing(true);
          }
          presenter.onSkip();
        });
    snackbar.show();
  }

  @OnClick
  void launchDeveloperOptions() {
    DevelopersOptionsActivity.start(this);
  }

  @OnClick
  void onAboutClick() {
    // Mode 2 opens the about page; see the switch in PrivacyActivity.initViews.
    PrivacyActivity.start(this, 2);
  }

  @OnClick
  void onBackClick() {
    onBackPressed();
  }

  @OnClick
  void onContactInformationClick() {
    // Mode 3 opens contact information.
    PrivacyActivity.start(this, 3);
  }

  /**
   * Called when the activity is created.
   *
   * @param savedInstanceState the saved state.
   */
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without the reader component, initInjection cannot build. The screen restarts through the
    // splash, and the return keeps the rest of onCreate from running.
    if (ReaderApplication.getReaderComponent() == null) {
      SplashActivity.start(SettingActivity.this);
      finish();
      return;
    }

    readCategoryMode();
    setupLayout();
    initInjection();
    bindTexts();
    setupCategoriesList();
    // No switch listener is attached yet, so this initial value from the intent is not sent to the
    // presenter.
    scAllowNotifications.setChecked(readAllowNotifications());
    // onSkip runs before loadFeedSetup, the same call used by refresh and by retry.
    presenter.onSkip();
    presenter.loadFeedSetup();
  }

  /**
   * Called when the activity is about to be destroyed.
   */
  @Override
  protected void onDestroy() {
    // The presenter is null when onCreate returned early to the splash.
    if (presenter != null) {
      presenter.perform();
    }
    super.onDestroy();
  }

  @OnClick
  void onPrivacyPolicyClick() {
    PrivacyActivity.start(this, 0);
  }

  @Override
  public void onRefresh() {
    presenter.onSkip();
  }

  @OnClick
  void onTermsOfUseClick() {
    PrivacyActivity.start(this, 1);
  }

  @OnLongClick
  boolean onTitleLongClick() {
    // Returning true consumes the long press, so no ordinary click follows it.
    presenter.onContinue();
    return true;
  }
}
