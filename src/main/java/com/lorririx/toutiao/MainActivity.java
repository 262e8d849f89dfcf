package com.lorririx.toutiao;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import app.bridge.MainActivityCallback;
import app.bridge.NativeBridge;
import app.bridge.ObserverWrapper;
import app.dispatch.DispatchTask;

import com.lorririx.toutiao.auth.TokenManager;
import com.lorririx.toutiao.auth.UserIdStore;

import ui.ActivityTask;

import web.WebViewManager;

/**
 * The main screen: the page named by extra_target_url in a WebView, routed by the login state.
 */
public final class MainActivity extends ActivityTask {
    public WebViewManager webViewManager;
    public TokenManager authManager;
    public UserIdStore userProfileManager;
    public boolean pendingNewUser;
    public ObserverWrapper authObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        authManager = TokenManager.Companion.getInstance(this);
        userProfileManager = UserIdStore.instanceLock.getInstance(this);
        webViewManager = new WebViewManager(this, container);
        Intent intent = getIntent();
        pendingNewUser = intent.getBooleanExtra("extra_should_show_onboarding", false);
        String targetUrl = intent.getStringExtra("extra_target_url");
        webViewManager.loadUrl(targetUrl != null ? targetUrl : "https://app.example/main-page");
        authObserver = new ObserverWrapper(new MainActivityCallback(this, 1), 0);
        authManager.loginState.observeForever(authObserver);
    }

    /** Onboarding has ended: the main page replaces it. */
    public final void loadPendingUrl() {
        new DispatchTask(this, 4, "https://app.example/main-page").run();
    }

    @Override
    public void onBackPressed() {
        webViewManager.goBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webViewManager.getBridge().notifyLifecycle("onShow");
    }

    @Override
    protected void onPause() {
        super.onPause();
        webViewManager.getBridge().notifyLifecycle("onHide");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == NativeBridge.PICK_IMAGES) {
            webViewManager.getBridge().onImagesPicked(resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        authManager.loginState.removeObserver(authObserver);
        webViewManager.reset();
        super.onDestroy();
    }
}
