/*
 * Provides the FeedSetupView by casting the accessor's held component; null gives
 * NullPointerException, a non-matching type ClassCastException.
 */
package news.readerapp.injection.component;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import news.readerapp.feedsetup.FeedSetupView;

public final class ProvideFeedSetupViewFactory {
    public static FeedSetupView provideFeedSetupView(ComponentAccessor instance) {
        return Preconditions.checkNotNull(
                instance.getFeedSetupView(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
