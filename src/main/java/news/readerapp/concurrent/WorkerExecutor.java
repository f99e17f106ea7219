package news.readerapp.concurrent;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WorkerExecutor implements Executor {
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;

    /**
     * The queue is unbounded, so once cpuCount threads exist new tasks wait in it; the pool never
     * grows toward cpuCount * 2 and keepAlive never applies.
     */
    private final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
            cpuCount, // minimum number of worker threads
            cpuCount * 2, // maximum number of worker threads
            10, // time to keep additional workers alive after idle
            keepAliveUnit, // time unit for keepAlive
            new LinkedBlockingQueue<Runnable>(),
            new WorkerThreadFactory()
    );

    @Override
    public void execute(@NonNull Runnable command) {
        threadPool.execute(command);
    }

    private static class WorkerThreadFactory implements ThreadFactory {
        private int threadCount = 0;
        // increment count just for ease of finding thread name

        @Override
        public Thread newThread(@NonNull Runnable r) {
            // Names run worker_0, worker_1 and so on within each pool.
            return new Thread(r, "worker_" + threadCount++);
        }
    }
}
