/*
 * Supplies the FeedPresenter by letting the module's selectFeedView choose, from the feedType
 * string, between the initial and content feed presenters. Both arrive as Dagger Lazy handles, so
 * a presenter is built only when its get() is called; a null result becomes a
 * NullPointerException.
 */
package news.readerapp.injection.component;

import dagger.Lazy;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import news.readerapp.view.main.view.feed.FeedPresenter;
import news.readerapp.view.main.view.feed.presenter.ContentFeedPresenter;
import news.readerapp.view.main.view.feed.presenter.InitialFeedPresenter;

public final class ProvideMainViewFactory {
    public static FeedPresenter provideFeedPresenter(FeedModule instance, String feedType,
                                                         Lazy<InitialFeedPresenter> initialFeedPresenter,
                                                         Lazy<ContentFeedPresenter> contentFeedPresenter) {
        return Preconditions.checkNotNull(
                instance.selectFeedView(feedType, initialFeedPresenter, contentFeedPresenter),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
