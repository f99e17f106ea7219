/*
 * Exposes a FeedModule's feed type, either statically for a given module or through get() on the
 * module captured at construction.
 */
package news.readerapp.injection.component;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FeedTypeProvider implements Factory<String> {
    private final FeedModule module;

    public FeedTypeProvider(FeedModule module) {
        this.module = module;
    }

    public static FeedTypeProvider create(FeedModule module) {
        return new FeedTypeProvider(module);
    }

    public static String provideFeedType(FeedModule instance) {
        return Preconditions.checkNotNull(instance.getFeedType(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public String get() {
        // Reads the module on every call. A FeedModule made with the no-arg constructor has a null
        // type, so this throws NullPointerException.
        return Preconditions.checkNotNull(module.getFeedType(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
