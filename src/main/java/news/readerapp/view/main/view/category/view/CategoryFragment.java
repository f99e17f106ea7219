/*
 * Fragment that shows one category's feed in a vertical RecyclerView, with swipe-to-refresh, a
 * scroll-to-top button and snackbars for errors and for the end of content. The category passed to
 * newInstance stays in the arguments, and its id keys the injected FeedPresenter and picks which
 * empty placeholder is shown. The presenter drives the view through the FeedView callbacks:
 * showProgress and appendItems replace the adapter's rows, while setItems adds to them, each
 * posted to the message loop instead of run inline. Vertical scroll is summed in two counters that
 * initViews and onRefresh reset to zero.
 */
package news.readerapp.view.main.view.category.view;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.cyratra.android.listeners.TBLNativeListener;

import java.util.ArrayList;
import java.util.List;

import news.readerapp.R;
import news.readerapp.ReaderApplication;
import news.readerapp.base.BaseFragment;
import news.readerapp.injection.component.ComponentAccessor;
import news.readerapp.injection.component.FeedModule;
import news.readerapp.injection.component.ReaderAppComponent;
import news.readerapp.data.config.model.Category;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.logging.LoggerHolder;
import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.main.view.feed.FeedPresenter;
import news.readerapp.view.main.view.feed.FeedView;
import news.readerapp.view.main.view.feed.state.EmptyArticle;

public class CategoryFragment extends BaseFragment implements FeedView,
        SwipeRefreshLayout.OnRefreshListener {

    ResourceProvider repository;

    @BindView(R.id.rv_main_category_tab)
    RecyclerView recyclerView;
    @BindView(R.id.ll_main_single_empty_root)
    View viewEmptyPlaceholder;
    @BindView(R.id.ll_main_single_empty_trending_root)
    View viewEmptyTrendingPlaceholder;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.fab)
    FloatingActionButton fab;

    LinearLayoutManager layoutManager;

    @Nullable
    private Snackbar snackbar;
    private int totalScrollY;
    /**
     * Offset at which the last screen-height threshold was passed; it only ever moves in whole
     * screen heights from zero.
     */
    private int loadTriggerY;
    private CategoryFeedAdapter adapter;

    /**
     * Assigned through CategoryFragmentInjector; initViews, onResume and onPause call it without a
     * null check, so they expect it to be set already.
     */
    FeedPresenter presenter;

    TBLNativeListener nativeListener;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_category;
    }

    /**
     * Keeping the category in the arguments lets getCategoryKey read it back, also after the
     * framework recreates the fragment from its saved arguments.
     */
    public static CategoryFragment newInstance(@NonNull Category category) {
        Bundle args = new Bundle();
        args.putSerializable("extra_category", category);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void retryLoad() {
        if (presenter == null || adapter == null) {
            return;
        }
        // With no rows, or a single row of view type 4, the feed is loaded again through
        // updateContent(false); with any other rows present, refresh is used instead.
        if (adapter.getItemCount() == 0) {
            presenter.updateContent(false);
        } else if (adapter.getItemCount() == 1 &&
                adapter.getItemViewType(0) == 4) {
            presenter.updateContent(false);
        } else {
            presenter.refresh();
        }
    }

    private void attachScrollListener() {
        // The screen height from these metrics sets the distance between scroll thresholds.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);

        ScrollDirectionListener scrollListener = new ScrollDirectionListener() {
            @Override
            public void onScrollingDown() {
                super.onScrollingDown();
                // Shown only after binding has gone past position 6, while hiding needs a position
                // below 6, so at exactly 6 the button keeps its current state.
                if (adapter.getLastPosition() > 6) {
                    fab.show();
                }
            }

            @Override
            public void onScrolledDown(int dy) {
                super.onScrolledDown(dy);
                totalScrollY += dy;

                // fires once for every further screen height scrolled
                if (loadTriggerY < totalScrollY - metrics.heightPixels) {
                    // Moving by exactly one height means a jump of several screens is caught up
                    // one threshold per later downward callback: with a height of 2000 and a total
                    // of 5000, the first callback moves the trigger to 2000 and the next to 4000.
                    loadTriggerY += metrics.heightPixels;
                    presenter.showError(getCategoryKey());
                }
            }

            @Override
            public void onScrollingUp() {
                super.onScrollingUp();
                if (adapter.getLastPosition() < 6) {
                    fab.hide();
                }
            }

            @Override
            public void onScrolledUp(int dy) {
                super.onScrolledUp(dy);
                totalScrollY += dy;
            }
        };

        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void setItems(List<Object> list) {
        // The presenter's setItems adds to the adapter's rows rather than replacing them; posting
        // defers the change to a later pass of this thread's message loop.
        new Handler().post(() -> adapter.appendItems(list));
    }

    @Override
    public void setProgressVisibility(int recyclerViewVisibility, int emptyViewPlaceholderVisibility) {
        recyclerView.setVisibility(recyclerViewVisibility);
        // The trending category has its own empty placeholder; every other id uses the shared one.
        if (getCategoryKey().equals("trending")) {
            viewEmptyTrendingPlaceholder.setVisibility(emptyViewPlaceholderVisibility);
        } else {
            viewEmptyPlaceholder.setVisibility(emptyViewPlaceholderVisibility);
        }
    }

    @Override protected void cleanUp() {
        if (presenter != null) {
            presenter.perform();
        }
    }

    @Override
    protected void loadData() {
        // Builds the component with a FeedModule keyed by this category's id and injects into this
        // fragment.
        ReaderAppComponent.builder()
                .appComponent(ReaderApplication.getReaderComponent())
                .appModule(new ComponentAccessor(this))
                .feedModule(new FeedModule(getCategoryKey()))
                .build()
                .inject(this);
    }

    @Override protected void initViews() {
        totalScrollY = 0;
        loadTriggerY = 0;

        adapter = new CategoryFeedAdapter(
                () -> presenter.setContext(getContext()),
                () -> presenter.refresh());

        nativeListener = new TBLNativeListener() {

        };

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout.setOnRefreshListener(this);
        setProgressVisibility(View.GONE, View.VISIBLE);
        presenter.onCreate();
        // Dropping any earlier listeners first leaves a single ScrollDirectionListener updating
        // the scroll counters.
        recyclerView.clearOnScrollListeners();
        attachScrollListener();
    }

    @Override
    public void clearItems() {
        // Only the error snackbar is tracked here; forgetting it after dismissal lets the next
        // showError start fresh.
        if (snackbar != null) {
            if (snackbar.isShown()) {
                snackbar.dismiss();
            }
            snackbar = null;
        }
    }

    @Override
    public void showError(String message) {
        // Stays up until it is dismissed, either by clearItems or by tapping retry, which calls
        // retryLoad.
        snackbar = Snackbar.make(
                ((MainActivity) getActivity()).getRootView(),
                message,
                Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(repository.getString(R.string.retry), view1 -> retryLoad());
        snackbar.show();
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    private String getCategoryKey() {
        // Relies on the arguments set by newInstance; a fragment created any other way has no
        // arguments and this throws.
        String key = ((Category) getArguments().getSerializable("extra_category")).getId();

        return key;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LoggerHolder.getLogger().unregister(this);
    }

    @OnClick(R.id.fab)
    void onFABClick() {
        scrollToTop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The native listener is attached only while the fragment is resumed: it is set in
        // onResume and cleared here.
        presenter.setNativeListener(null);
    }

    @Override public void onRefresh() {
        // Resetting both counters restarts the screen-height thresholds from the top for the
        // refreshed feed.
        totalScrollY = 0;
        loadTriggerY = 0;
        presenter.updateContent(true);
    }

    @Override public void onResume() {
        super.onResume();
        presenter.setNativeListener(nativeListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LoggerHolder.getLogger().register(this);
    }

    @Override
    public void showEmptyState() {
        String message = getResources().getString(R.string.all_news_for_now);

        Snackbar.make(
                ((MainActivity) getActivity()).getRootView(),
                message,
                Snackbar.LENGTH_LONG).show();
        ((MainActivity) getActivity()).setAppBarExpanded(false);
    }

    @Override
    public void showProgress() {
        // The list gets a single EmptyArticle row, and the adapter's setItems turns load-more off
        // for exactly that one-row list, so this row cannot start paging.
        setProgressVisibility(View.VISIBLE, View.GONE);
        List<Object> emptyList = new ArrayList<>();
        emptyList.add(new EmptyArticle());
        Handler handler = new Handler();
        handler.post(() -> adapter.setItems(emptyList));
    }


    @Override
    public void appendItems(@NonNull @Size(min = 0) List<Object> newItems) {
        Handler handler = new Handler();
        // Replaces rather than appends: the adapter's setItems clears its list first and
        // re-enables load-more unless the new list is a lone EmptyArticle.
        handler.post(() -> adapter.setItems(newItems));
    }
}
