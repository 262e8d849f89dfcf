/*
 * Uncaught-exception handler tied to the splash activity. It logs the crash through the activity,
 * then posts a SplashTask carrying the previous handler, the thread and the error to the
 * activity's handler. If logging or posting throws, the error goes straight to the previous
 * handler.
 */
package app.bridge;

import com.lorririx.toutiao.SplashActivity;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public final SplashActivity activity;
    public final Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler(SplashActivity splashActivity, Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this.activity = splashActivity;
        this.previousHandler = uncaughtExceptionHandler;
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public final void uncaughtException(Thread thread, Throwable error) {
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.previousHandler;
        SplashActivity splashActivity = this.activity;
        try {
            splashActivity.logCrash(thread, error);
            // The follow-up runs on the handler's thread later, not on the crashing thread.
            splashActivity.mainHandler.post(new SplashTask(splashActivity, uncaughtExceptionHandler, thread, error));
        } catch (Exception e) {
            // If there is no previous handler, a failure while logging or posting leaves the crash
            // unhandled here.
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(thread, error);
            }
        }
    }
}
