/*
 * Runs submitted Runnables one at a time, in submission order, on a single background thread
 * reached through a lazily created singleton.
 */
package com.dranovan.android.ui.debug;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 执行线程任务类
 */
public class DeviceTaskThread {
    /**
     * Holds at most 100 waiting tasks. When the thread is busy and the queue is full, AbortPolicy
     * makes execute throw RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> mQueue = new LinkedBlockingDeque<>(100);
    private static final ThreadPoolExecutor pool = new ThreadPoolExecutor(1,
            1,
            10, TimeUnit.MINUTES,
            mQueue,
            new DevThreadFactory(),
            new ThreadPoolExecutor.AbortPolicy());


    private DeviceTaskThread() {
    }

    public static DeviceTaskThread getInstance() {
        return DeviceTaskThreadHolder.mInstance;
    }

    public void doExecute(Runnable runnable) {
        pool.execute(runnable);
    }

    /**
     * The holder class creates the singleton only when getInstance first runs, and class
     * initialization makes that creation thread-safe.
     */
    private static class DeviceTaskThreadHolder {
        private static final DeviceTaskThread mInstance = new DeviceTaskThread();
    }

    public static class DevThreadFactory implements ThreadFactory {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named with a counter that starts at 1.
            return new Thread(r, "DeviceManagerThread # " + mCount.getAndIncrement());
        }
    }
}
