package com.fendatix.common.crash;

/**
 * Catches the exceptions that no thread handles and hands the thread and the exception to the
 * callback given to {@link #init}.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler mCallback;

    private CrashHandler(Thread.UncaughtExceptionHandler callback) {
        mCallback = callback;
    }

    public static void init(Thread.UncaughtExceptionHandler callback) {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(callback));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        mCallback.uncaughtException(thread, ex);
    }
}
