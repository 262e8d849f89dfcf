package com.lorririx.toutiao;

import android.app.Application;

import app.async.TaskRunnable;

import logging.AppLog;

/**
 * Checks the stored login at start: refreshes tokens that have less than a day left.
 */
public final class ToutiaoApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        new TaskRunnable(9, this).run();
    }

    /**
     * Logged under the Toutiao tag; the start-up tests look for this exact message.
     */
    public final void reportInvalidLogin() {
        AppLog.warn("No valid login at start");
    }
}
