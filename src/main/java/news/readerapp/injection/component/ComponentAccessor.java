/*
 * Wraps one MainThreadOnly component and hands it out as whichever screen view interface a
 * provider factory asks for, so every view binding in this package comes from the same held
 * object. Each getter casts that same reference, so the object must implement every interface its
 * callers request.
 */
package news.readerapp.injection.component;

import news.readerapp.base.MainThreadOnly;
import news.readerapp.categories.CategoriesView;
import news.readerapp.feedsetup.FeedSetupView;
import news.readerapp.settings.country.CountryView;
import news.readerapp.injection.fragment.contract.StoriesView;
import news.readerapp.taboola.mvp.TaboolaView;
import news.readerapp.greatchoices.GreatChoicesView;
import news.readerapp.splash.mvp.SplashView;
import news.readerapp.view.main.view.feed.FeedView;

public class ComponentAccessor {
    /**
     * Set once by the constructor; if null, every getter returns null, which the provider
     * factories turn into a NullPointerException through checkNotNull.
     */
    private MainThreadOnly component;

    public ComponentAccessor(MainThreadOnly component) {
        this.component = component;
    }

    /**
     * A component that does not implement the requested interface makes this cast throw
     * ClassCastException.
     */
    CountryView getCountryView() {
        return (CountryView) this.component;
    }

    CategoriesView getCategoriesView() {
        return (CategoriesView) this.component;
    }

    GreatChoicesView getGreatChoicesView() {
        return (GreatChoicesView) this.component;
    }

    FeedSetupView getFeedSetupView() {
        return (FeedSetupView) this.component;
    }

    SplashView getSplashView() {
        return (SplashView) this.component;
    }

    StoriesView getStoriesView() {
        return (StoriesView) this.component;
    }

    TaboolaView getTaboolaView() {
        return (TaboolaView) this.component;
    }

    FeedView getFeedView() {
        return (FeedView) this.component;
    }
}
