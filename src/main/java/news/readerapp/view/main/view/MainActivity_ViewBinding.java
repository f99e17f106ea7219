/*
 * Connects MainActivity to its inflated layout. Each required view is found by id and stored in
 * the matching package-private field. ButterKnife's Utils throws, citing the quoted description,
 * when a view is missing or has the wrong type. It must run before any code reads those fields.
 */
package news.readerapp.view.main.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import news.readerapp.R;

public class MainActivity_ViewBinding implements Unbinder {
  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.root = Utils.findRequiredView(source, R.id.cl_main_root, "field 'root'");
    target.tvMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'tvMainTitle'", TextView.class);
    target.appIcon = Utils.findRequiredViewAsType(source, R.id.iv_app_icon, "field 'appIcon'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.emptyPlaceholder = Utils.findRequiredView(source, R.id.ll_main_single_empty_trending_root, "field 'emptyPlaceholder'");
    View view;
    // The settings button has no field; it only receives a debouncing listener that calls
    // onSettingsClick. That listener drops repeat taps until it re-enables itself on the main
    // thread, so rapid taps open settings once.
    view = Utils.findRequiredView(source, R.id.btn_main_settings, "method 'onSettingsClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettingsClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
