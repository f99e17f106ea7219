/*
 * Provides the GreatChoicesView by casting the accessor's held component; null gives
 * NullPointerException, a non-matching type ClassCastException.
 */
package news.readerapp.injection.component;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import news.readerapp.greatchoices.GreatChoicesView;

public final class ProvideGreatChoicesViewFactory {
    public static GreatChoicesView provideGreatChoicesView(ComponentAccessor instance) {
        return Preconditions.checkNotNull(
                instance.getGreatChoicesView(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
