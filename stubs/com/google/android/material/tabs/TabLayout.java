// Stand-in for material: TabLayout, one tab per ViewPager page, kept in step with the pager both ways.
package com.google.android.material.tabs;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class TabLayout extends HorizontalScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static class Tab {
        private TabLayout parent;
        private TextView view;
        private CharSequence text;
        private int position = -1;

        public Tab setText(CharSequence text) {
            this.text = text;
            if (view != null) {
                view.setText(text);
            }
            return this;
        }

        public CharSequence getText() {
            return text;
        }

        public int getPosition() {
            return position;
        }

        public boolean isSelected() {
            return parent != null && parent.selected == this;
        }

        public void select() {
            if (parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            parent.selectTab(this);
        }
    }

    // The strip is the only child, as in the real widget; tab views in it have LinearLayout params.
    private final LinearLayout strip;
    private final ArrayList<Tab> tabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> listeners = new ArrayList<>();
    /**
     * Rebuilds the tabs only on onChanged and ignores onInvalidated, unlike Material, whose
     * adapter observer rebuilds them on both.
     */
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromPagerAdapter();
        }
    };
    private Tab selected;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.remove(listener);
    }

    public void setupWithViewPager(ViewPager pager) {
        if (pager != null && pager != viewPager) {
            pager.addOnPageChangeListener(position -> {
                if (viewPager == pager && position < tabs.size() && (selected == null || selected.position != position)) {
                    selectTab(tabs.get(position));
                }
            });
            pager.addOnAdapterChangeListener((vp, oldAdapter, newAdapter) -> {
                if (viewPager == vp) {
                    setPagerAdapter(newAdapter);
                }
            });
        }
        viewPager = pager;
        setPagerAdapter(pager == null ? null : pager.getAdapter());
    }

    private void setPagerAdapter(PagerAdapter adapter) {
        if (pagerAdapter != null) {
            pagerAdapter.unregisterDataSetObserver(adapterObserver);
        }
        pagerAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }
        populateFromPagerAdapter();
    }

    private void populateFromPagerAdapter() {
        for (Tab tab : tabs) {
            tab.parent = null;
        }
        tabs.clear();
        strip.removeAllViews();
        selected = null;
        if (pagerAdapter == null) {
            return;
        }
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            final Tab tab = new Tab();
            tab.parent = this;
            tab.position = i;
            // Each tab is a bare centred TextView with no icon, ripple or selection indicator
            // line, unlike the tab views Material draws.
            tab.view = new TextView(getContext());
            tab.view.setGravity(Gravity.CENTER);
            tab.view.setPadding(padding, 0, padding, 0);
            tab.view.setOnClickListener(v -> tab.select());
            tab.setText(pagerAdapter.getPageTitle(i));
            tabs.add(tab);
            // Tabs wrap their titles and pack to the start, unlike Material's default fixed mode,
            // where the tabs share the width equally.
            strip.addView(tab.view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (viewPager != null && !tabs.isEmpty()) {
            selectTab(getTabAt(Math.min(viewPager.getCurrentItem(), tabs.size() - 1)));
        }
    }

    /**
     * Changes the selection without scrolling the strip to bring the chosen tab into view, unlike
     * Material, which scrolls to it.
     */
    void selectTab(Tab tab) {
        if (tab == selected) {
            if (tab != null) {
                for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                    listener.onTabReselected(tab);
                }
            }
            return;
        }
        Tab old = selected;
        selected = tab;
        if (old != null) {
            old.view.setSelected(false);
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabUnselected(old);
            }
        }
        if (tab != null) {
            tab.view.setSelected(true);
            if (viewPager != null && viewPager.getCurrentItem() != tab.position) {
                viewPager.setCurrentItem(tab.position);
            }
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabSelected(tab);
            }
        }
    }
}
