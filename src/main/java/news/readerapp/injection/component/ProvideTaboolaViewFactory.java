/*
 * Provides the TaboolaView by casting the accessor's held component; null gives
 * NullPointerException, a non-matching type ClassCastException.
 */
package news.readerapp.injection.component;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import news.readerapp.taboola.mvp.TaboolaView;

public final class ProvideTaboolaViewFactory {
    public static TaboolaView provideTaboolaView(ComponentAccessor instance) {
        return Preconditions.checkNotNull(
                instance.getTaboolaView(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
