/*
 * Binds SettingActivity's ButterKnife fields from the given view tree and attaches the click and
 * long-click handlers. Every lookup is required, so a layout without one of these ids fails during
 * construction. Views that are both a field and a click target are looked up once and then cast.
 * The title gets only a long-click handler here; its plain click is set in setupLayout.
 */
package news.readerapp.view.setting.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import news.readerapp.R;

public class SettingActivity_ViewBinding implements Unbinder {
  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    View view;
    target.scAllowNotifications = Utils.findRequiredViewAsType(source, R.id.switch_allow_notifications, "field 'scAllowNotifications'", SwitchCompat.class);
    // findRequiredView then castView reuses one lookup for both the field and the listener, and
    // fails if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy' and method 'onPrivacyPolicyClick'");
    target.tvPrivacyPolicy = Utils.castView(view, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy'", TextView.class);
    // The debouncing listener ignores a click that arrives right after another, so one tap cannot
    // open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrivacyPolicyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_terms_of_use, "field 'tvTermsOfUse' and method 'onTermsOfUseClick'");
    target.tvTermsOfUse = Utils.castView(view, R.id.tv_terms_of_use, "field 'tvTermsOfUse'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTermsOfUseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onTitleLongClick'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // A plain listener rather than a debouncing one, whose return value decides whether the long
    // press is consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onTitleLongClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_about, "field 'tvAbout' and method 'onAboutClick'");
    target.tvAbout = Utils.castView(view, R.id.tv_about, "field 'tvAbout'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAboutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_contact_information, "field 'tvContactInformation' and method 'onContactInformationClick'");
    target.tvContactInformation = Utils.castView(view, R.id.tv_contact_information, "field 'tvContactInformation'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContactInformationClick();
      }
    });
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.tvVersionNumber = Utils.findRequiredViewAsType(source, R.id.tv_version_number, "field 'tvVersionNumber'", TextView.class);
    // The entry's visibility is switched by showContent, but the click target is bound in both
    // layouts.
    view = Utils.findRequiredView(source, R.id.developer_options, "field 'developersOptions' and method 'launchDeveloperOptions'");
    target.developersOptions = Utils.castView(view, R.id.developer_options, "field 'developersOptions'", AppCompatTextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.launchDeveloperOptions();
      }
    });
    // Needs only a plain View, since it is used as the snackbar's anchor in showError.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    // The back button is bound as a click target only and has no field.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  /**
   * Nothing is cleared, as in the other bindings; the fields keep their views.
   */
  @Override
  public void unbind() {
  }
}
