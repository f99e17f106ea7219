/*
 * Binds CategoryFragment's views from the inflated layout: each field is looked up by id, and
 * findRequiredView or castView throws an exception naming the field if the view is missing or has
 * the wrong type. The button is looked up once, stored in its field and given a debouncing click
 * listener, which drops repeat taps that come in quick succession and passes the rest to
 * onFABClick for a smooth scroll back to the first row.
 */
package news.readerapp.view.main.view.category.view;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import news.readerapp.R;

public class CategoryFragment_ViewBinding implements Unbinder {
  @UiThread
  public CategoryFragment_ViewBinding(CategoryFragment target, View source) {
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_main_category_tab, "field 'recyclerView'", RecyclerView.class);
    target.viewEmptyPlaceholder = Utils.findRequiredView(source, R.id.ll_main_single_empty_root, "field 'viewEmptyPlaceholder'");
    target.viewEmptyTrendingPlaceholder = Utils.findRequiredView(source, R.id.ll_main_single_empty_trending_root, "field 'viewEmptyTrendingPlaceholder'");
    View view;
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onFABClick'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFABClick();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
