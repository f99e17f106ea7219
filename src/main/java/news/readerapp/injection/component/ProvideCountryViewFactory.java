/*
 * Provides the CountryView by casting the accessor's held component; null gives
 * NullPointerException, a non-matching type ClassCastException.
 */
package news.readerapp.injection.component;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import news.readerapp.settings.country.CountryView;

public final class ProvideCountryViewFactory {
    public static CountryView provideCountryView(ComponentAccessor instance) {
        return Preconditions.checkNotNull(
                instance.getCountryView(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
