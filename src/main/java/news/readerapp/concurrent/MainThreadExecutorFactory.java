/*
 * Dagger factory exposed as one shared instance; each get() call builds a new MainThreadExecutor,
 * so callers never share an executor.
 */
package news.readerapp.concurrent;

import dagger.internal.Factory;

public final class MainThreadExecutorFactory implements Factory<MainThreadExecutor> {
    private static final MainThreadExecutorFactory instance = new MainThreadExecutorFactory();

    public static MainThreadExecutorFactory getInstance() {
        return instance;
    }

    @Override
    public MainThreadExecutor get() {
        return new MainThreadExecutor();
    }
}
