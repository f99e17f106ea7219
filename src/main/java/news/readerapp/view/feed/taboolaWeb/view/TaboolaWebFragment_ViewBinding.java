/*
 * Connects TaboolaWebFragment to its inflated layout. Each required view is found by id and
 * written into the fragment's package-private field of the same name. ButterKnife's Utils throws,
 * citing the quoted description, if a view is missing or has the wrong type. This must run before
 * any fragment code touches those fields.
 */
package news.readerapp.view.feed.taboolaWeb.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import news.readerapp.R;

public class TaboolaWebFragment_ViewBinding implements Unbinder {
  @UiThread
  public TaboolaWebFragment_ViewBinding(TaboolaWebFragment target, View source) {
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", CoordinatorLayout.class);
    View view;
    // The fab view is looked up once and used twice: it is cast into the fab field and also given
    // the click listener below.
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'scroll'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    // The debouncing listener drops repeat taps until it re-enables itself on the main thread, so
    // a burst of taps starts only one scroll animation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scroll();
      }
    });
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.emptyPlaceHolder = Utils.findRequiredViewAsType(source, R.id.ll_main_single_empty_trending_root, "field 'emptyPlaceHolder'", LinearLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
