package com.dranovan.android.utils;

/**
 * Installing this handler makes uncaught exceptions do nothing here.
 */
public class CrashManager implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
    }
}
