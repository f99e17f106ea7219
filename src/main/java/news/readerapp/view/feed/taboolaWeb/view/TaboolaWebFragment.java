/*
 * Shows one category as a web feed inside a WebView that sits in a swipe-to-refresh, nested scroll
 * layout. fetchFeed reads the category id through the fragment arguments and passes it to
 * presenter.loadWidget. loadTaboolaWidget, a TaboolaView callback, binds the page object from
 * Taboola.getWebPage() to the WebView, applies the WebView settings and fills a bundled HTML
 * template. Fields carry state between the steps: currentUrl holds the id used for reloads and
 * scroll tracking, scrollOffset holds the scroll distance already reported, loadedHtml gates the
 * swipe refresh, and snackbar holds the current error. Errors appear as an indefinite snackbar
 * whose action runs fetchFeed again.
 */
package news.readerapp.view.feed.taboolaWeb.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.cyratra.android.Taboola;
import com.cyratra.android.listeners.TBLWebListener;
import com.cyratra.android.tblweb.TBLWebPage;
import com.cyratra.android.utils.AssetUtils;

import news.readerapp.R;
import news.readerapp.ReaderApplication;
import news.readerapp.base.BaseFragment;
import news.readerapp.injection.fragment.StoriesFragmentUtils;
import news.readerapp.taboola.mvp.TaboolaPresenter;
import news.readerapp.taboola.mvp.TaboolaView;
import news.readerapp.injection.component.ComponentAccessor;
import news.readerapp.injection.component.ReaderAppComponent;
import news.readerapp.data.config.model.Category;

public class TaboolaWebFragment extends BaseFragment implements TaboolaView, SwipeRefreshLayout.OnRefreshListener,
        View.OnScrollChangeListener {

    private static final String TAG = TaboolaWebFragment.class.getSimpleName();
    /**
     * Set from outside through TaboolaWebFragmentInjector and null until then, which is why
     * cleanUp checks it.
     */
    TaboolaPresenter presenter;
    @BindView(R.id.root)
    CoordinatorLayout root;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.ll_main_single_empty_trending_root)
    LinearLayout emptyPlaceHolder;
    @BindView(R.id.nested_scroll_view)
    NestedScrollView nestedScrollView;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.web_view)
    WebView webView;
    TBLWebPage webPage;
    /**
     * Starts empty, so the refresh listener added in loadContent ignores swipes until content
     * exists. Later it holds either the filled template or, once a page finishes, that page's URL.
     */
    private String loadedHtml = "";
    private String currentUrl;
    /**
     * Scroll distance already reported through presenter.trackClick; fetchFeed resets it to zero.
     */
    private int scrollOffset;
    /**
     * Last error shown by showError, kept so prepareWidget can dismiss it.
     */
    private Snackbar snackbar;

    /**
     * Enables JavaScript, DOM storage, wide viewport and overview mode. Remote debugging is turned
     * on only when the app is built debuggable, and that setting is static, so it covers every
     * WebView in the process. Pages load from cache first and use the network only as a fallback.
     * Cookies are accepted through the process-wide CookieManager.
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    private static void configureWebView(WebView webview) {
        WebSettings settings = webview.getSettings();
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        WebView.setWebContentsDebuggingEnabled(
                (webview.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
    }

    /**
     * Each %NAME% placeholder in the template is replaced with its argument. replaceAll reads "$"
     * and "\" in a replacement as group syntax, so the values must not contain them, and a null
     * value throws. If reading or replacing throws, an error is shown and nothing is loaded or
     * stored.
     */
    private void loadContent(String publisher, String sourceType, String pageUrl, String placement) {
        String htmlString = null;
        try {
            htmlString = AssetUtils.readAsset(getContext(), "webFeedContentPage.html")
                    .replaceAll("%PUBLISHER%", publisher)
                    .replaceAll("%URL%", pageUrl)
                    .replaceAll("%PLACEMENT%", placement)
                    .replaceAll("%MODE%", sourceType);
        } catch (Exception e) {
            e.printStackTrace();
            Activity activity = getActivity();
            if (activity != null) {
                showError(activity.getString(R.string.error_get_content),
                        activity.getString(R.string.try_again));
            }
            return;
        }

        // The https base URL gives the in-memory HTML an origin, so relative references and
        // origin-scoped storage in the template resolve against it.
        webView.loadDataWithBaseURL("https://example.com", htmlString, "text/html", "UTF-8", "");
        webView.setWebViewClient(new WebPageClient());
        // Stored only after a successful load call, so a failed template read leaves the previous
        // value in place.
        loadedHtml = htmlString;
        // This listener reloads only once something has been loaded. onResume later replaces it
        // with the fragment itself, which refreshes without that check.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (!TextUtils.isEmpty(loadedHtml)) {
                this.onRefresh();
            }
        });
    }

    /**
     * The category is stored as a Serializable under "extra_category", so it survives fragment
     * re-creation. fetchFeed reads its id through StoriesFragmentUtils.getCategoryId(this).
     */
    public static TaboolaWebFragment newInstance(@NonNull Category category) {
        Bundle args = new Bundle();
        args.putSerializable("extra_category", category);
        TaboolaWebFragment fragment = new TaboolaWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Restarts scroll tracking and requests the widget for the category id. A null or empty id
     * shows a generic error whose retry calls this method again.
     */
    private void fetchFeed() {
        scrollOffset = 0;
        currentUrl = StoriesFragmentUtils.getCategoryId(this);
        if (!TextUtils.isEmpty(currentUrl)) {
            presenter.loadWidget(StoriesFragmentUtils.getCategoryId(this));
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                showError(activity.getString(R.string.error_something_went_wrong), activity.getString(R.string.try_again));
            }
        }
    }

    @Override
    protected void cleanUp() {
        // presenter is still null if injection never ran.
        if (presenter != null) {
            presenter.perform();
        }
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
    protected void initViews() {
        fetchFeed();
    }

    /**
     * Clears a visible error before a new widget is prepared: it stops the spinner and hides the
     * empty placeholder. The reference is dropped even when the snackbar was already gone.
     */
    @Override
    public void prepareWidget() {
        if (snackbar != null) {
            if (snackbar.isShown()) {
                snackbar.dismiss();
                setLoading(false);
                setVisible(false);
            }
            snackbar = null;
        }
    }

    @Override
    public void setLoading(boolean loading) {
        swipeRefreshLayout.setRefreshing(loading);
    }

    @Override
    public void showError(String message, String buttonText) {
        // root is null when the views are not bound; in that case only the spinner is stopped.
        if (root != null) {
            // LENGTH_INDEFINITE keeps the message up until its action runs or it is dismissed. The
            // action retries through fetchFeed, not through onRefresh.
            snackbar = Snackbar.make(root, message, BaseTransientBottomBar.LENGTH_INDEFINITE);
            snackbar.setAction(buttonText, view -> fetchFeed());
            snackbar.show();
        }
        setLoading(false);
    }

    @Override
    public void setVisible(boolean visible) {
        emptyPlaceHolder.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the spinner so it is not left running while the fragment is paused.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // A bound WebView reloads its current page in place. presenter.loadWidget is used only
        // when the WebView is null.
        if (webView != null) {
            try {
                webView.reload();
            } catch (Exception e) {
                e.printStackTrace();
                Activity activity = getActivity();
                if (activity != null) {
                    showError(activity.getString(R.string.error_get_content),
                            activity.getString(R.string.try_again));
                    // Resets scroll tracking after a failed reload, but only when the activity is
                    // attached.
                    scrollOffset = 0;
                }
            }
        } else {
            presenter.loadWidget(currentUrl);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Replaces the guarded listener set in loadContent, so from here on every swipe reaches
        // onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        DisplayMetrics metrics = new DisplayMetrics();
        FragmentActivity activity = getActivity();
        // While the fragment is detached, scroll changes update nothing and report nothing.
        if (activity != null) {
            StoriesFragmentUtils.updateScrollButtons(scrollY, oldScrollY, fab, metrics, activity);
            // Report once for every further screen height scrolled
            if (scrollOffset < scrollY - metrics.heightPixels) {
                scrollOffset += metrics.heightPixels;
                presenter.trackClick(currentUrl);
            }
        }
    }

    @Override
    public void loadTaboolaWidget(String publisher, String sourceType, String pageUrl, String placement) {
        webPage = Taboola.getWebPage();
        webPage.build(webView, new TBLWebListener() {
            @Override
            public boolean onItemClick(String placementName, String itemId, String clickUrl, boolean organic, @Nullable String extra) {
                // Each item click is tracked with its placement, URL and organic flag, then passed
                // to the listener's default handling, whose result is returned.
                presenter.trackEvent(placementName, clickUrl, organic);
                return super.onItemClick(placementName, itemId, clickUrl, organic, extra);
            }
        });
        // Scroll tracking begins only after a widget has been set up, because the listener is
        // registered here and not in initViews.
        nestedScrollView.setOnScrollChangeListener(this);
        configureWebView(webView);
        loadContent(publisher, sourceType, pageUrl, placement);
    }

    @OnClick(R.id.fab)
    public void scroll() {
        // Animates the nested scroll view's scrollY from its current offset back to 0 over 800 ms.
        ObjectAnimator anim = ObjectAnimator.ofInt(nestedScrollView, "scrollY", nestedScrollView.getScrollY(), 0);
        anim.setDuration(800);
        anim.start();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.taboola_web_fragment;
    }

    /**
     * When any page load finishes, including a reload, this stops the refresh spinner and stores
     * the URL in loadedHtml. From then on the guarded swipe refresh from loadContent is allowed.
     */
    public class WebPageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            swipeRefreshLayout.setRefreshing(false);
            loadedHtml = url;
            super.onPageFinished(view, url);
        }
    }
}
