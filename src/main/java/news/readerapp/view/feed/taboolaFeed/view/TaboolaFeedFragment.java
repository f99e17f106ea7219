/*
 * Shows one category's Taboola feed and, optionally, a stories strip, acting as the view side of a
 * StoriesPresenter. loadData injects the presenter through the Dagger component, and loadFeed, run
 * from initViews, dereferences it, so injection has to happen first. The presenter answers through
 * the StoriesView callbacks: showStoriesWidget configures and fetches the classic unit, and
 * showStoriesFeed adds a stories unit to storiesContainer. The classic listener's callbacks drive
 * the refresh spinner, the empty placeholder and an error snackbar whose action reruns loadFeed.
 * Swipe-to-refresh, web-view scrolling and the fab then act on the page and views set up there.
 */
package news.readerapp.view.feed.taboolaFeed.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.cyratra.android.TBLClassicPage;
import com.cyratra.android.TBLClassicUnit;
import com.cyratra.android.Taboola;
import com.cyratra.android.listeners.TBLClassicListener;

import java.util.HashMap;

import timber.log.Timber;
import news.readerapp.R;
import news.readerapp.ReaderApplication;
import news.readerapp.base.BaseFragment;
import news.readerapp.injection.fragment.StoriesFragmentUtils;
import news.readerapp.injection.fragment.contract.StoriesPresenter;
import news.readerapp.injection.fragment.contract.StoriesView;
import news.readerapp.injection.component.ComponentAccessor;
import news.readerapp.injection.component.ReaderAppComponent;
import news.readerapp.data.config.model.Category;
import news.readerapp.view.main.view.ImmersiveListener;

/**
 * Fragment showing a Taboola feed for one category
 */
public class TaboolaFeedFragment extends BaseFragment implements StoriesView, SwipeRefreshLayout.OnRefreshListener, View.OnScrollChangeListener {
    private static final String TAG = TaboolaFeedFragment.class.getSimpleName();

    @BindView(R.id.taboolaClassicContainer)
    RelativeLayout taboolaClassicContainer;
    @BindView(R.id.classicUnit)
    TBLClassicUnit classicUnit;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.ll_main_single_empty_trending_root)
    LinearLayout emptyPlaceHolder;
    @BindView(R.id.stories_container)
    FrameLayout storiesContainer;
    @BindView(R.id.root)
    CoordinatorLayout root;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.nested_scroll_view)
    NestedScrollView nestedScrollView;

    @Nullable
    private ImmersiveListener uiChangedListener;

    private Snackbar snackbar;
    private String feedUrl;
    private Handler uiHandler;
    /**
     * Package-private so FeedPresenterInjector can assign it; it stays null until injection, which
     * cleanUp checks for but loadFeed and the listeners do not.
     */
    StoriesPresenter presenter;
    /**
     * Set only in showStoriesWidget; onRefresh treats a null value as the cue to reload the
     * category instead.
     */
    private TBLClassicPage classicPage;
    /**
     * Scroll distance already reported to the presenter; reset to 0 by loadFeed and by a failed
     * page refresh.
     */
    private int scrollOffset;


    /**
     * The arguments go into the Bundle so they survive the system recreating the fragment.
     */
    public static TaboolaFeedFragment newInstance(Category category, boolean shouldShowStories) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_category", category);
        bundle.putSerializable("extra_show_stories", shouldShowStories);
        TaboolaFeedFragment taboolaFeedFragment = new TaboolaFeedFragment();
        taboolaFeedFragment.setArguments(bundle);
        return taboolaFeedFragment;
    }


    /**
     * Also serves as the snackbar retry action, so each step must be safe to repeat: it makes a
     * fresh Handler, zeroes scrollOffset and asks the presenter again. An empty category id shows
     * the generic error instead, and nothing appears when the fragment is detached.
     */
    private void loadFeed() {
        uiHandler = new Handler();
        scrollOffset = 0;
        feedUrl = StoriesFragmentUtils.getCategoryId(this);
        boolean shouldShowStories = StoriesFragmentUtils.shouldShowStories(this);
        if (shouldShowStories) {
            presenter.enableStories();
        }
        if (!TextUtils.isEmpty(feedUrl)) {
            presenter.loadCategory(StoriesFragmentUtils.getCategoryId(this));
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                String errorMessage = activity.getString(R.string.error_something_went_wrong);
                String actionMessage = activity.getString(R.string.try_again);
                showError(errorMessage, actionMessage);
            }
        }
    }

    /**
     * Delegates teardown to presenter.perform(); the guard covers the case where injection never
     * ran.
     */
    @Override
    protected void cleanUp() {
        if (presenter != null)
            presenter.perform();
    }

    @Override
    protected void loadData() {
        ReaderAppComponent.builder()
                .appComponent(ReaderApplication.getReaderComponent())
                .appModule(new ComponentAccessor(this))
                .build()
                .inject(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.taboola_feed_fragment;
    }

    @Override
    protected void initViews() {
        loadFeed();
    }

    /**
     * Acts only while an error snackbar exists: if it is still on screen, it is dismissed and both
     * the spinner and the empty placeholder are hidden. The reference is cleared either way, so a
     * second call does nothing.
     */
    @Override
    public void showLoading() {
        if (snackbar != null) {
            if (snackbar.isShown()) {
                snackbar.dismiss();
                setStoriesVisible(false);
                setRefreshing(false);
            }
            snackbar = null;
        }
    }

    /**
     * Despite the name, this drives the swipe-refresh spinner and not any stories view.
     */
    @Override
    public void setStoriesVisible(boolean visible) {
        swipeRefreshLayout.setRefreshing(visible);
    }

    /**
     * The snackbar stays until it is dismissed, and its action calls loadFeed. The classic unit is
     * hidden and the spinner stopped even when root is null and no snackbar appears.
     */
    @Override
    public void showError(String errorMessage, String actionMessage) {
        if (root != null) {
            snackbar = Snackbar.make(root, errorMessage, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(actionMessage, view -> loadFeed());
            snackbar.show();
        }
        setEnabled(false);
        setStoriesVisible(false);
    }

    /**
     * Controls the empty placeholder, and true makes it visible.
     */
    @Override
    public void setRefreshing(boolean visible) {
        emptyPlaceHolder.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * Posts to the handler created in loadFeed; before loadFeed or after onDestroyView the handler
     * is null, so only a debug line is logged.
     */
    @Override
    public void hideLoading() {
        if (uiHandler != null) {
            uiHandler.post(() -> storiesContainer.setVisibility(View.GONE));
        } else
            Timber.d("Can't hide stories view because uiHandler is null");
    }

    /**
     * Controls classicUnit visibility; showError passes false to hide the feed.
     */
    @Override
    public void setEnabled(boolean visible) {
        classicUnit.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Configures classicUnit, wires scroll handling and registers the unit on a TBLClassicPage
     * kept in classicPage. The fetch starts last, once the listener and page are in place.
     */
    @Override
    public void showStoriesWidget(String publisherName, String mode, String pageUrl, String placementId, String pageType, String type, HashMap<String, String> placementTargeting) {
        classicUnit.setPageUrl(pageUrl)
                .setPageType(pageType)
                .setPlacement(placementId)
                .setPublisherName(publisherName)
                .setTargetType(type)
                .setMode(mode);

        Activity fragmentActivity = getActivity();

        TBLClassicListener tblClassicListener = new TBLClassicListener() {
            @Override
            public boolean onItemClick(String placementName, String itemId, String url, boolean isOrganic, String clickOrigin) {
                // Reports the click to the presenter before the default handling, whose return
                // value decides how the click proceeds.
                presenter.trackStoryView(classicUnit.getPlacement(), url, isOrganic);
                return super.onItemClick(placementName, itemId, url, isOrganic, clickOrigin);
            }

            @Override
            public void onAdReceiveSuccess() {
                super.onAdReceiveSuccess();
                Timber.d("onAdReceiveSuccess: ");
                // Success stops the spinner and hides the empty placeholder, then lets the
                // presenter move on to stories.
                setStoriesVisible(false);
                setRefreshing(false);
                presenter.showStories();
            }

            @Override
            public void onAdReceiveFail(String s) {
                super.onAdReceiveFail(s);
                Timber.d("onAdReceiveFail: with error %s", s);
                // Failure shows the empty placeholder and the retry snackbar, using the activity
                // captured when the widget was set up rather than at failure time.
                setRefreshing(true);
                setStoriesVisible(false);
                if (fragmentActivity != null) {
                    String errorMessage = fragmentActivity.getString(R.string.error_get_content);
                    String actionMessage = fragmentActivity.getString(R.string.try_again);
                    showError(errorMessage, actionMessage);
                }
            }

            @Override
            public void onUpdateContentCompleted() {
                super.onUpdateContentCompleted();
                Timber.d("onUpdateContentCompleted: ");
                setStoriesVisible(false);
            }

            @Override
            public void onResize(int height) {
                super.onResize(height);
                Timber.d("onResize: ");
            }

            @Override
            public void onEvent(int i, String s) {
                super.onEvent(i, s);
                Timber.d("onEvent: ");
            }

            @Override
            public void onTaboolaWidgetOnTop() {
                super.onTaboolaWidgetOnTop();
                Timber.d("onTaboolaWidgetOnTop: ");
            }
        };
        // Pull-to-refresh is enabled only while the outer scroll view sits at the very top, so a
        // downward swipe mid-page scrolls instead of refreshing.
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> swipeRefreshLayout.setEnabled(nestedScrollView.getScrollY() == 0));
        classicUnit.setTBLClassicListener(tblClassicListener);
        // The web view's own scrolling drives onScrollChange, which updates the fab and notifies
        // the presenter.
        classicUnit.getTBLWebView().setOnScrollChangeListener(this);
        classicUnit.setUnitExtraProperties(placementTargeting);
        classicPage = Taboola.getClassicPage(pageUrl, pageType);
        classicPage.setPublisher(publisherName);
        classicPage.addUnitToPage(classicUnit, placementId, mode, 2, tblClassicListener);
        classicUnit.fetchContent();
    }

    /**
     * Builds a stories unit inside storiesContainer, then sets the feed id and staging value on
     * the unit's template as extra properties under the trc_evi and trc_fpp_staging keys before
     * fetching.
     */
    @Override
    public void showStoriesFeed(String publisherName, String mode, String pageType, String placementId, String url, String feedId, String staging) {
        TBLClassicPage classicPage = Taboola.getClassicPage(pageType, url);
        com.cyratra.android.stories.TBLStoriesUnit storiesUnit = classicPage.buildStoriesUnit(requireContext(), placementId, mode, new com.cyratra.android.listeners.TBLStoriesListener() {
            @Override
            public void onStoriesError(String s) {
                super.onStoriesError(s);
                // A stories error hands control back to the presenter through refresh.
                presenter.refresh();
                Timber.d("onStoriesError - %s", s);
            }

            // A full-screen story turns immersive mode on, and its closing turns it off, when a
            // uiChangedListener is attached.
            @Override
            public void onStoriesFullScreenOpen() {
                super.onStoriesFullScreenOpen();
                if (uiChangedListener != null) {
                    uiChangedListener.setImmersiveMode(true);
                }
            }

            @Override
            public void onStoriesFullScreenClose() {
                super.onStoriesFullScreenClose();
                if (uiChangedListener != null) {
                    uiChangedListener.setImmersiveMode(false);
                }
            }
        });
        storiesContainer.addView(storiesUnit);
        storiesUnit.getClassicUnit().setPublisherName(publisherName);
        HashMap<String, String> additionalProperties = new HashMap<>();
        additionalProperties.put("trc_evi", feedId);
        additionalProperties.put("trc_fpp_staging", staging);
        storiesUnit.getClassicUnit().getTemplateJS().setExtraProperties(additionalProperties);
        storiesUnit.fetchContent();
    }

    /**
     * The host is used as ImmersiveListener when it implements it; otherwise the cast fails, a
     * warning is logged, and full-screen stories leave the UI mode unchanged.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            uiChangedListener = ((ImmersiveListener) context);
        } catch (ClassCastException e) {
            Timber.w(TAG, "This fragment required OnUiChangedListener for fully functionality");
        }

    }

    /**
     * With the handler cleared, later hideLoading calls log a line instead of posting to a
     * destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        uiHandler = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * With a page from showStoriesWidget, the page refreshes in place; if that throws, the retry
     * snackbar appears and scrollOffset resets, but only while the fragment is attached. Without a
     * page, the category is requested again using feedUrl.
     */
    @Override
    public void onRefresh() {
        if (classicPage != null) {
            try {
                classicPage.refreshPage();
            } catch (Exception e) {
                e.printStackTrace();
                Activity fragmentActivity = getActivity();
                if (fragmentActivity != null) {
                    String errorMessage = fragmentActivity.getString(R.string.error_get_content);
                    String actionMessage = fragmentActivity.getString(R.string.try_again);
                    showError(errorMessage, actionMessage);
                    scrollOffset = 0;
                }
            }
        } else {
            presenter.loadCategory(feedUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume, so refresh gestures are delivered only after the fragment
        // has resumed.
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * updateScrollButtons receives both scroll positions and the fab. Then, each time y exceeds
     * scrollOffset by more than metrics.heightPixels, the offset steps up by one height and
     * onStoryClick fires once. With a height of 1000, y 1500 gives 0 < 500, so the offset becomes
     * 1000 and one call fires; y 1800 gives 1000 < 800, which is false, so no call fires.
     */
    @Override
    public void onScrollChange(View view, int scrollX, int y, int oldScrollX, int oldScrollY) {
        DisplayMetrics metrics = new DisplayMetrics();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            StoriesFragmentUtils.updateScrollButtons(y, oldScrollY, fab, metrics, activity);
            if (scrollOffset < y - metrics.heightPixels) {
                scrollOffset += metrics.heightPixels;
                presenter.onStoryClick(feedUrl);
            }
        }
    }

    /**
     * Scrolls back to the top in two stages: the web view animates to 0 over 800 ms, then the
     * outer scroll view follows over 100 ms with deceleration.
     */
    @OnClick(R.id.fab)
    public void scroll() {
        ObjectAnimator animator = ObjectAnimator.ofInt(classicUnit.getTBLWebView(), "scrollY", new int[]{classicUnit.getTBLWebView().getScrollY(), 0});
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Guarded since the field may be null by the time the animation ends.
                if (nestedScrollView != null) {
                    ObjectAnimator scrollUp = ObjectAnimator.ofInt(nestedScrollView, "scrollY", new int[]{nestedScrollView.getScrollY(), 0});
                    scrollUp.setInterpolator(new DecelerateInterpolator());
                    scrollUp.setDuration(100L).start();
                }
            }
        });
        animator.setDuration(800L).start();
    }
}
