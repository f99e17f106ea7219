/*
 * Butter Knife binding for TaboolaFeedFragment. The constructor looks up each view by id in
 * source, throws an exception naming the field if a view is missing or of the wrong type, and
 * writes each view into the fragment's package-private fields.
 */
package news.readerapp.view.feed.taboolaFeed.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyratra.android.TBLClassicUnit;

import news.readerapp.R;

public class TaboolaFeedFragment_ViewBinding implements Unbinder {
    @UiThread
    public TaboolaFeedFragment_ViewBinding(final TaboolaFeedFragment target, View source) {
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", CoordinatorLayout.class);
        View view;
        // One lookup serves both the fab field and its click handler, which is why the description
        // names both.
        view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'scroll'");
        target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
        // DebouncingOnClickListener ignores rapid repeat clicks until it re-enables itself on the
        // main thread, so a double tap starts only one scroll animation.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.scroll();
            }
        });
        target.classicUnit = Utils.findRequiredViewAsType(source, R.id.classicUnit, "field 'classicUnit'", TBLClassicUnit.class);
        target.emptyPlaceHolder = Utils.findRequiredViewAsType(source, R.id.ll_main_single_empty_trending_root, "field 'emptyPlaceHolder'", LinearLayout.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.taboolaClassicContainer = Utils.findRequiredViewAsType(source, R.id.taboolaClassicContainer, "field 'taboolaClassicContainer'", RelativeLayout.class);
        target.storiesContainer = Utils.findRequiredViewAsType(source, R.id.stories_container, "field 'storiesContainer'", FrameLayout.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
    }

    /**
     * Nothing is cleared, as in the other bindings; the fields keep their views.
     */
    @Override
    public void unbind() {
    }
}
