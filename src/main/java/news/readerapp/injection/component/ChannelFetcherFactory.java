/*
 * Supplies the TaboolaPresenter by handing the impl to the module's bind method and returning that
 * same impl, throwing NullPointerException if it is null.
 */
package news.readerapp.injection.component;

import dagger.internal.Preconditions;
import news.readerapp.taboola.mvp.TaboolaPresenter;
import news.readerapp.taboola.mvp.impl.TaboolaPresenterImpl;

public final class ChannelFetcherFactory {
    public static TaboolaPresenter provideTaboolaPresenter(FeedModule module, TaboolaPresenterImpl channelUseCase) {
        module.bindChannelUseCase(channelUseCase);
        return Preconditions.checkNotNull(channelUseCase, "Cannot return null from a non-@Nullable @Provides method");
    }
}
