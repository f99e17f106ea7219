package news.readerapp.concurrent;

import c.b.b_2;

public final class MainThreadExecutorFactory implements b_2<MainThreadExecutor> {
    private static final MainThreadExecutorFactory instance = new MainThreadExecutorFactory();

    public static MainThreadExecutorFactory getInstance() {
        return instance;
    }

    @Override
    public MainThreadExecutor get() {
        // Each call builds a new executor; only this factory is shared.
        return new MainThreadExecutor();
    }
}
