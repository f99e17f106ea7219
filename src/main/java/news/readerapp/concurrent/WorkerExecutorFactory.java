/*
 * Dagger factory exposed as one shared instance whose get() builds a new WorkerExecutor, each with
 * its own thread pool.
 */
package news.readerapp.concurrent;

import dagger.internal.Factory;

public final class WorkerExecutorFactory implements Factory<WorkerExecutor> {
    private static final WorkerExecutorFactory instance = new WorkerExecutorFactory();

    public static WorkerExecutorFactory getInstance() {
        return instance;
    }

    @Override
    public WorkerExecutor get() {
        return new WorkerExecutor();
    }
}
