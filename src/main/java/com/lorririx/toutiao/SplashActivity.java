package com.lorririx.toutiao;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.bridge.CrashHandler;
import app.bridge.ObserverWrapper;
import app.bridge.SplashNavigator;
import app.bridge.SplashState;
import app.bridge.SplashStateCallback;
import app.bridge.ViewOutlineHelper;
import app.bridge.WindowInsetsHelper;
import app.dispatch.DispatchTask;

import com.lorririx.toutiao.auth.TokenManager;

import logging.AppLog;

/**
 * The launcher: shows the logo until loading and the minimum delay have both ended, then routes
 * to the main page (or onboarding) when logged in, else to the login page.
 */
public final class SplashActivity extends Activity {
    private static final long MIN_DELAY_MS = 1500L;

    public boolean showOnboarding;
    public boolean dataLoaded;
    public boolean minDelayElapsed;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public SplashState state;
    public TokenManager tokenManager;
    public ObserverWrapper authObserver;
    public CrashHandler crashHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        crashHandler = new CrashHandler(this, Thread.getDefaultUncaughtExceptionHandler());
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        tokenManager = TokenManager.Companion.getInstance(this);
        authObserver = new ObserverWrapper(new SplashStateCallback(this, 1), 1);
        tokenManager.loginState.observeForever(authObserver);
        switchState(SplashState.SPLASH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();
            controller.hide(WindowInsets.Type.systemBars());
            WindowInsetsHelper.applySystemBarsBehavior(controller);
        }
        mainHandler.post(new SplashNavigator(this, 2));
        mainHandler.postDelayed(new SplashNavigator(this, 1), MIN_DELAY_MS);
    }

    public final void checkAndProceed() {
        if (!dataLoaded || !minDelayElapsed || state != SplashState.SPLASH) {
            return;
        }
        if (tokenManager.tokenStore.isLoggedIn()) {
            new Thread(new DispatchTask(tokenManager, new SplashStateCallback(this, 0))).start();
        } else {
            new SplashNavigator(this, 5).run();
        }
    }

    public final void switchState(SplashState next) {
        state = next;
        switch (next) {
            case SPLASH:
                FrameLayout root = new FrameLayout(this);
                root.setBackgroundColor(Color.WHITE);
                int size = (int) (120 * getResources().getDisplayMetrics().density);
                ImageView logo = new ImageView(this);
                logo.setImageResource(R.drawable.logo);
                logo.setOutlineProvider(new ViewOutlineHelper(this, 0));
                logo.setClipToOutline(true);
                root.addView(logo, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
                setContentView(root);
                return;
            case MAIN:
                new SplashNavigator(this, 4).run();
                return;
            case LOGIN:
                new SplashNavigator(this, 3).run();
                return;
            case BLANK:
                View blank = new View(this);
                blank.setBackgroundColor(Color.WHITE);
                setContentView(blank);
                return;
            default:
                return;
        }
    }

    public final void logCrash(Thread thread, Throwable error) {
        AppLog.warn("Crash in " + thread.getName() + " while the splash is up: " + Log.getStackTraceString(error));
    }

    @Override
    protected void onDestroy() {
        tokenManager.loginState.removeObserver(authObserver);
        if (Thread.getDefaultUncaughtExceptionHandler() == crashHandler) {
            Thread.setDefaultUncaughtExceptionHandler(crashHandler.previousHandler);
        }
        super.onDestroy();
    }
}
