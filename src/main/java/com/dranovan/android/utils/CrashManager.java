package com.dranovan.android.utils;

/**
 * Installing this handler logs uncaught exceptions and passes them on to the
 * handler that was the default when this one was created.
 */
public class CrashManager implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        android.util.Log.e("CrashManager", "Uncaught exception in thread " + thread.getName(), ex);
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
