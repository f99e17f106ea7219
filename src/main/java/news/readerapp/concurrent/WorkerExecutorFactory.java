package news.readerapp.concurrent;

import c.b.b_2;

public final class WorkerExecutorFactory implements b_2<WorkerExecutor> {
    private static final WorkerExecutorFactory instance = new WorkerExecutorFactory();

    public static WorkerExecutorFactory getInstance() {
        return instance;
    }

    @Override
    public WorkerExecutor get() {
        // Each call builds a new executor with its own thread pool.
        return new WorkerExecutor();
    }
}
