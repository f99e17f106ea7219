/*
 * Dagger factory that supplies the FeedView by asking the ComponentAccessor on every get() call,
 * with no caching of its own; a null view becomes a NullPointerException carrying the provider
 * message.
 */
package news.readerapp.injection.component;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import news.readerapp.view.main.view.feed.FeedView;

public final class MainViewFactory implements Factory<FeedView> {
    private final ComponentAccessor component;

    public MainViewFactory(ComponentAccessor component) {
        this.component = component;
    }

    public static MainViewFactory create(ComponentAccessor component) {
        return new MainViewFactory(component);
    }

    @Override
    public FeedView get() {
        return Preconditions.checkNotNull(this.component.getFeedView(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
