/*
 * Holds the feed type chosen for a component and converts presenter implementations to the
 * interface types that views depend on. The one-argument constructor fixes the type. The no-arg
 * constructor leaves it null, and FeedTypeProvider rejects a null type. Each bind method returns
 * its argument unchanged and only widens its static type. selectFeedView picks one of two lazily
 * built feed presenters.
 */
package news.readerapp.injection.component;

import androidx.annotation.NonNull;

import dagger.Lazy;
import news.readerapp.categories.CategoriesPresenter;
import news.readerapp.categories.impl.CategoriesPresenterImpl;
import news.readerapp.greatchoices.GreatChoicesPresenter;
import news.readerapp.greatchoices.impl.GreatChoicesPresenterImpl;
import news.readerapp.injection.fragment.contract.StoriesPresenter;
import news.readerapp.injection.fragment.contract.impl.StoriesPresenterImpl;
import news.readerapp.taboola.mvp.TaboolaPresenter;
import news.readerapp.taboola.mvp.impl.TaboolaPresenterImpl;
import news.readerapp.feedsetup.FeedSetupPresenter;
import news.readerapp.settings.country.CountryPresenter;
import news.readerapp.settings.country.impl.CountryPresenterImpl;
import news.readerapp.settings.developer.DeveloperModePresenter;
import news.readerapp.splash.mvp.SplashPresenter;
import news.readerapp.splash.presenter.SplashPresenterImpl;
import news.readerapp.view.main.view.feed.FeedPresenter;
import news.readerapp.view.main.view.feed.presenter.ContentFeedPresenter;
import news.readerapp.view.main.view.feed.presenter.InitialFeedPresenter;

public class FeedModule {

    /**
     * Null unless the one-argument constructor was used, and never reassigned after construction.
     */
    private String feedType;

    public FeedModule() {
    }

    String getFeedType() {
        return feedType;
    }

    // The "trending" feed type gets the initial feed presenter, every other type the content one.
    FeedPresenter selectFeedView(final @NonNull String feedType, final @NonNull Lazy<InitialFeedPresenter> trendingFeed, final @NonNull Lazy<ContentFeedPresenter> articleFeed) {
        // The match is exact and case-sensitive: "trending" selects the first Lazy, while
        // "Trending" or "" selects the second. Only the chosen Lazy is resolved, so this call
        // never builds the other presenter. A null feedType throws NullPointerException.
        if (feedType.equals("trending")) {
            return trendingFeed.get();
        }
        return articleFeed.get();
    }

    public FeedModule(final @NonNull String feedType) {
        this.feedType = feedType;
    }

    CountryPresenter bindFeedUseCase(final @NonNull CountryPresenterImpl feedUseCase) {
        return feedUseCase;
    }

    StoriesPresenter bindArticleUseCase(final @NonNull StoriesPresenterImpl articleUseCase) {
        return articleUseCase;
    }

    TaboolaPresenter bindChannelUseCase(final @NonNull TaboolaPresenterImpl channelUseCase) {
        return channelUseCase;
    }

    CategoriesPresenter bindCategoryUseCase(final @NonNull CategoriesPresenterImpl categoryUseCase) {
        return categoryUseCase;
    }

    GreatChoicesPresenter bindAdUseCase(final @NonNull GreatChoicesPresenterImpl adUseCase) {
        return adUseCase;
    }

    /**
     * This compiles only because DeveloperModePresenter implements FeedSetupPresenter, so that
     * presenter serves as the feed setup presenter.
     */
    FeedSetupPresenter bindFeedRepository(final @NonNull DeveloperModePresenter feedRepositoryImpl) {
        return feedRepositoryImpl;
    }

    SplashPresenter bindPreferenceRepository(final @NonNull SplashPresenterImpl preferenceRepositoryImpl) {
        return preferenceRepositoryImpl;
    }

}
