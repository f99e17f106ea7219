/*
 * Supplies the feed-setup presenter by handing a DeveloperModePresenter to the module's
 * bindFeedRepository and returning that same object typed as FeedSetupPresenter. The module is
 * called with the argument before it is checked for null.
 */
package news.readerapp.injection.component;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import news.readerapp.feedsetup.FeedSetupPresenter;
import news.readerapp.settings.developer.DeveloperModePresenter;

public final class ProvideFeedSetupPresenterFactory {
    public static FeedSetupPresenter provideFeedSetupPresenter(FeedModule instance,
                                                                   DeveloperModePresenter developerModePresenter) {
        instance.bindFeedRepository(developerModePresenter);
        Preconditions.checkNotNull(developerModePresenter,
                "Cannot return null from a non-@Nullable @Provides method");
        return developerModePresenter;
    }
}
