/*
 * Robolectric tests of MainActivity's pages: which URL its WebView loads for the intent extras and
 * login state changes, how back walks through page history and the page stack, and how the
 * onboarding end and lifecycle callbacks behave.
 */
package com.lorririx.toutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.bridge.ActionModeWebView;
import app.bridge.MainActivityCallback;

import com.lorririx.toutiao.auth.AuthState;

import host.AppHarness;
import host.RecordingWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainScreenTest extends AppHarness {
    /**
     * Passes the target URL and onboarding flag as extras and runs setup, so the activity is
     * resumed and showing its first page.
     */
    private ActivityController<MainActivity> open(String url, boolean onboarding) {
        Intent intent = new Intent(app, MainActivity.class).putExtra("extra_target_url", url).putExtra("extra_should_show_onboarding", onboarding);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static WebView page(MainActivity main) {
        return main.webViewManager.currentPage().webView;
    }

    /**
     * The page is an ActionModeWebView with JavaScript on and mixed content blocked, with the
     * shared bridge registered as androidBridge. Firing onPageFinished by hand injects
     * window.nativeBridge and the app version.
     */
    @Test
    public void opensTheTargetUrlWithTheBridgeInjected() {
        MainActivity main = open("https://app.example/main-page", false).get();
        WebView page = page(main);
        assertEquals("https://app.example/main-page", shadowOf(page).getLastLoadedUrl());
        assertTrue(page instanceof ActionModeWebView && page.getSettings().getJavaScriptEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        assertSame(main.webViewManager.getBridge(), shadowOf(page).getJavascriptInterface("androidBridge"));
        int before = RecordingWebView.events.size();
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        String injected = String.join("\n", RecordingWebView.events.subList(before, RecordingWebView.events.size()));
        assertTrue(injected.contains("window.nativeBridge = {"));
        assertTrue(injected.contains("window.appVersion = '2.4.0'"));
    }

    /**
     * With a valid token, LOGIN_SUCCESS reaches onboarding only after pending tasks run;
     * LOGOUT_SUCCESS loads the portal login at once and leaves a single page.
     */
    @Test
    public void loginSuccessRoutesToOnboardingAndLogoutToThePortalLogin() throws Exception {
        signIn(3600);
        MainActivity main = open("https://app.example/login", false).get();
        auth().loginState.e(AuthState.LOGIN_SUCCESS);
        host.settle();
        assertEquals("https://app.example/onboarding", shadowOf(page(main)).getLastLoadedUrl());
        auth().loginState.e(AuthState.LOGOUT_SUCCESS);
        assertEquals("https://portal.example/login", shadowOf(page(main)).getLastLoadedUrl());
        assertEquals(1, main.webViewManager.fragmentManager.fragments.size());
    }

    /**
     * Trace: two pages, the top one with an extra history entry. First back goes back in that
     * history and keeps two pages; the second pops a page, and once the posted task runs the
     * bridge points at the page below; the third, with an empty back stack, finishes the activity.
     */
    @Test
    public void backUsesHistoryThenThePageStackThenCloses() {
        MainActivity main = open("https://app.example/main-page", false).get();
        main.webViewManager.openUrl("https://app.example/article/1", true);
        shadowOf(page(main)).pushEntryToHistory("https://app.example/article/2");
        main.onBackPressed();
        assertEquals(2, main.webViewManager.fragmentManager.fragments.size());
        main.onBackPressed();
        host.settle();
        assertEquals(1, main.webViewManager.fragmentManager.fragments.size());
        assertSame(page(main), main.webViewManager.getBridge().webView);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        main.webViewManager.reset();
        assertNull(main.webViewManager.currentPage());
    }

    /**
     * After settling, the Answer gets true, the stored user id is one the server issued, and the
     * main page is loaded.
     */
    @Test
    public void onboardingEndFetchesAUserIdThenOpensTheMainPage() {
        MainActivity main = open("https://app.example/onboarding", true).get();
        Answer answer = new Answer();
        new MainActivityCallback(main, 2).invoke(answer);
        host.settle();
        assertEquals(Boolean.TRUE, answer.first);
        assertTrue(server.userIds.contains(main.userProfileManager.getUserId()));
        assertEquals("https://app.example/main-page", shadowOf(page(main)).getLastLoadedUrl());
    }

    /**
     * With the server stopped the answer is false and the page stays on onboarding; an activity
     * opened without onboarding answers true before any settle.
     */
    @Test
    public void onboardingEndFailsWhenNoUserIdCanBeHadAndIsImmediateWithoutOnboarding() throws Exception {
        MainActivity main = open("https://app.example/onboarding", true).get();
        server.stop();
        Answer answer = new Answer();
        new MainActivityCallback(main, 2).invoke(answer);
        host.settle();
        assertEquals(Boolean.FALSE, answer.first);
        assertEquals("https://app.example/onboarding", shadowOf(page(main)).getLastLoadedUrl());
        new MainActivityCallback(open("https://app.example/main-page", false).get(), 2).invoke(answer);
        assertEquals(Boolean.TRUE, answer.first);
    }

    /**
     * Only callbacks registered on the bridge run: onHide fires on pause, while onShow, never
     * registered, does not appear.
     */
    @Test
    public void resumeAndPauseCallThePagesRegisteredCallbacks() {
        ActivityController<MainActivity> controller = open("https://app.example/main-page", false);
        controller.get().webViewManager.getBridge().lifecycleEvents.add("onHide");
        int before = RecordingWebView.events.size();
        controller.pause();
        controller.resume();
        host.settle();
        String calls = String.join("\n", RecordingWebView.events.subList(before, RecordingWebView.events.size()));
        assertTrue(calls, calls.contains("window._nativeBridge_onHide_callback()"));
        assertTrue(calls, !calls.contains("onShow"));
    }
}
