/*
 * Shows one of four HTML pages from Firebase Storage in a WebView, picked by an integer launch
 * mode. start() puts the mode into the intent. initViews reads the mode, shows the progress bar
 * and maps the mode to a file name and a title. loadPage asks Storage for the file's download URL
 * and sets the title at once. The progress bar is hidden and the page is loaded only when the
 * lookup succeeds.
 */
package news.readerapp.view.setting.view;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.storage.FirebaseStorage;

import butterknife.BindView;
import butterknife.OnClick;

import news.readerapp.R;
import news.readerapp.ReaderApplication;
import news.readerapp.base.BaseActivity;
import news.readerapp.resources.AndroidResourceProvider;
import news.readerapp.resources.ResourceProvider;
import timber.log.Timber;

/**
 * Activity that shows one of the settings pages (privacy policy, terms of use, about, contact information).
 */

public class PrivacyActivity  extends BaseActivity {

  private static String launchModeKey = "launch_mode_key";
  /**
   * 0 is the privacy policy, 1 terms of use, 2 about and 3 contact information; any other value
   * loads nothing.
   */
  private int launchMode;
  @BindView(R.id.web_view)
  WebView webView;

  @BindView(R.id.tv_title)
  TextView tvTitle;

  @BindView(R.id.progress_bar)
  ProgressBar progressBar;

  /**
   * Taken from the application in initViews, then replaced in loadPage by a provider built over
   * the application context.
   */
  private ResourceProvider resourceProvider;

  /**
   * Starts the activity.
   *
   * @param from context to start activity from.
   */

  public static void start(@NonNull AppCompatActivity from, int launchMode) {
    Intent intent = new Intent(from, PrivacyActivity.class);
    intent.putExtra(launchModeKey, launchMode);
    from.startActivity(intent);
  }

  /**
   * Resolves the download url of the given file in Firebase Storage, shows it and sets the title.
   */
  private void loadPage(String filename, @StringRes int titleKey) {
    try {
      // Only a success listener is attached, so when the lookup fails the progress bar stays
      // visible and the web view stays empty.
      FirebaseStorage.getInstance().getReference().child(filename).getDownloadUrl().addOnSuccessListener(p -> {
        progressBar.setVisibility(View.GONE);
        webView.loadUrl(p.toString());
      });

      resourceProvider = new AndroidResourceProvider(getApplicationContext());
      tvTitle.setText(resourceProvider.getString(titleKey));
    } catch (Exception e) {
      // Catches only exceptions thrown while starting the lookup or setting the title, not
      // failures of the asynchronous task.
      Timber.e(e);
    }

  }

  @Override
  protected void initViews() {
    // A missing extra gives 0, which opens the privacy policy.
    launchMode = getIntent().getIntExtra(launchModeKey, 0);
    resourceProvider = ReaderApplication.getInstance().getResourceProvider();
    progressBar.setVisibility(View.VISIBLE);
    switch (launchMode) {
      case 0: {
        loadPage("privacy_policy_newsdigger.html", R.string.settings_privacy_policy);
        break;
      }
      case 1: {
        loadPage("terms_of_use_newsdigger.html", R.string.settings_terms_of_use);
        break;
      }
      case 2: {
        loadPage("about_newsdigger.html", R.string.settings_about);
        break;
      }
      case 3: {
        loadPage("contact_information.html", R.string.settings_contact_information);
        break;
      }
      default:
        break;

    }

  }

  /**
   * Inits data needed to be displayed.
   */
  @Override
  protected void initData() {
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_privacy;
  }

  @OnClick
  void onBackClick() {
    onBackPressed();
  }
}
