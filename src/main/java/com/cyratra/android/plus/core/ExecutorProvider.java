/*
 * Holds the executors the SDK shares. There is a main-thread executor that posts to the main
 * looper, two separate worker pools for general and I/O work, and a single-thread executor that
 * runs tasks one at a time in submission order. All are created with the instance and handed out
 * unchanged by the getters.
 */
package com.cyratra.android.plus.core;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ExecutorProvider {

    private static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            // Always posts, so the command runs later on the main thread, never inline, even when
            // execute is called from the main thread.
            handler.post(command);
        }
    }

    private final Executor mainThreadExecutor = new ExecutorProvider.MainThreadExecutor();
    private final Executor workerExecutor = createWorkerExecutor();
    private final Executor ioExecutor = createWorkerExecutor();

    private final Executor singleThreadExecutor = Executors.newSingleThreadExecutor();
    ExecutorProvider() {
    }

    /**
     * On API 24 and above, returns a work-stealing pool sized to the available processors; below
     * that, a cached pool that adds threads on demand.
     */
    private static Executor createWorkerExecutor() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Executors.newWorkStealingPool();
        }
        return Executors.newCachedThreadPool();
    }

    public Executor getSingleThreadExecutor() {
        return singleThreadExecutor;
    }

    public Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    public Executor getIoExecutor() {
        return ioExecutor;
    }

    public Executor getWorkerExecutor() {
        return workerExecutor;
    }


}
