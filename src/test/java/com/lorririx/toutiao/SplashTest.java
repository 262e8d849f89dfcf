/*
 * Robolectric tests of app start and SplashActivity: the start-up token check, where the splash
 * sends each login state, how it reacts to logout, and its crash handler.
 */
package com.lorririx.toutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowInsetsController;

import app.bridge.CrashHandler;
import app.bridge.SplashState;

import com.lorririx.toutiao.auth.AuthState;

import host.AppHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class SplashTest extends AppHarness {
    /**
     * With nothing signed in, the start-up check has logged its warning under the Toutiao tag.
     */
    @Test
    public void appStartReportsAnInvalidLogin() {
        assertTrue(ShadowLog.getLogsForTag("Toutiao").stream().anyMatch(log -> log.msg.equals("No valid login at start")));
    }

    /**
     * A token with two days left is kept when onCreate runs again; one with 3600 seconds left is
     * replaced by a refreshed token and the state ends LOGGED_IN.
     */
    @Test
    public void appStartRefreshesOnlyTokensWithLessThanADayLeft() throws Exception {
        JSONObject token = signIn(2 * 86400);
        app.onCreate();
        host.settle();
        assertEquals(token.getString("access_token"), auth().tokenStore.getAccessToken());
        token = signIn(3600);
        app.onCreate();
        host.settle();
        assertNotEquals(token.getString("access_token"), auth().tokenStore.getAccessToken());
        assertEquals(AuthState.LOGGED_IN, auth().loginState.e);
    }

    @Test
    public void newInstallGoesToTheLoginPage() {
        MainActivity main = (MainActivity) host.launch();
        assertEquals("https://app.example/login", main.getIntent().getStringExtra("extra_target_url"));
        assertEquals(1, host.activities.size());
    }

    /**
     * Without a linked account the splash sends onboarding with the flag set; once the server
     * links alice to u-1, a new launch sends the main page with the flag false. The first activity
     * is destroyed in between so the next launch is read.
     */
    @Test
    public void signedInGoesToOnboardingUntilLinkedThenToTheMainPage() throws Exception {
        signIn(2 * 86400);
        Intent onboarding = host.launch().getIntent();
        assertEquals("https://app.example/onboarding", onboarding.getStringExtra("extra_target_url"));
        assertTrue(onboarding.getBooleanExtra("extra_should_show_onboarding", false));
        host.activities.remove(0).pause().stop().destroy();
        server.links.put("alice", "u-1");
        Intent main = host.launch().getIntent();
        assertEquals("https://app.example/main-page", main.getStringExtra("extra_target_url"));
        assertFalse(main.getBooleanExtra("extra_should_show_onboarding", true));
    }

    /**
     * LOGOUT_SUCCESS turns a MAIN splash BLANK only while it is alive; after destroy the same
     * event leaves its state alone.
     */
    @Test
    public void logoutWhileOnMainBlanksTheSplashUntilItIsDestroyed() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, splash.getWindow().getInsetsController().getSystemBarsBehavior());
        splash.state = SplashState.MAIN;
        auth().loginState.e(AuthState.LOGOUT_SUCCESS);
        assertEquals(SplashState.BLANK, splash.state);
        controller.pause().stop().destroy();
        splash.state = SplashState.MAIN;
        auth().loginState.e(AuthState.LOGOUT_SUCCESS);
        assertEquals(SplashState.MAIN, splash.state);
    }

    /**
     * The splash installs a CrashHandler in place of the default handler. Once the main looper
     * runs, an uncaught exception opens the portal main page, finishes the splash and logs the
     * message, without reaching the handler it replaced.
     */
    @Test
    public void crashWhileTheSplashIsUpOpensThePortalMainPage() {
        Throwable[] previous = {null};
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> previous[0] = error);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        CrashHandler handler = (CrashHandler) Thread.getDefaultUncaughtExceptionHandler();
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        shadowOf(splash.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("https://portal.example/main-page", started.getStringExtra("extra_target_url"));
        assertTrue(splash.isFinishing());
        assertNull("the earlier handler is not called", previous[0]);
        assertTrue(ShadowLog.getLogsForTag("Toutiao").stream().anyMatch(log -> log.msg.contains("boom")));
        Thread.setDefaultUncaughtExceptionHandler(null);
    }
}
