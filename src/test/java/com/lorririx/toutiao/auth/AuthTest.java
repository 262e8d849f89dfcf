/*
 * Tests TokenManager's token refresh, logout, token masking and response parsing, UserIdStore's
 * anonymous id, the backend account check run through DispatchTask, and cached user info, all
 * against the StandInServer that AppHarness starts. Most tests start async work, then call
 * host.settle(), which runs the main looper and the app's threads until they go quiet, and only
 * then assert. Outcomes are read from an Answer's last arguments and call count, from the e field
 * of the manager's MutableLiveData values, from SharedPreferences, and from the file written under
 * login_results.
 */
package com.lorririx.toutiao.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.dispatch.DispatchTask;

import host.AppHarness;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;

public class AuthTest extends AppHarness {
    /**
     * Reads the first entry listFiles returns, so callers expect exactly one file there; an empty
     * directory throws ArrayIndexOutOfBoundsException, and a missing one throws
     * NullPointerException because listFiles then returns null.
     */
    private static String written(File dir) throws Exception {
        return new String(Files.readAllBytes(dir.listFiles()[0].toPath()));
    }

    @Test
    public void refreshStoresNewTokensAndLogsIn() throws Exception {
        // An hour-long token, which the check refreshes; compare the two-day token in the test
        // below, which it leaves alone.
        JSONObject old = signIn(3600);
        // Seeds a cached user so that the refreshed session is expected to carry id-alice as its
        // user info.
        app.getSharedPreferences("nativeBridge", 0).edit().putString("nativeBridge_cached_user_info", "{\"id\":\"id-alice\"}").apply();
        Answer answer = new Answer();
        auth().checkAndRefresh(answer);
        // The state is already REFRESHING_TOKEN before settle runs, so checkAndRefresh sets it
        // before its network work finishes.
        assertEquals(AuthState.REFRESHING_TOKEN, auth().loginState.e);
        host.settle();
        assertEquals(AuthState.LOGGED_IN, auth().loginState.e);
        assertEquals(Boolean.TRUE, answer.first);
        TokenStore store = auth().tokenStore;
        // Both tokens must differ from the ones signIn stored, showing new ones were saved.
        assertNotEquals(old.getString("access_token"), store.getAccessToken());
        assertNotEquals(old.getString("refresh_token"), store.getPrefs().getString("refresh_token", null));
        assertEquals("id-alice", ((TokenManager.UserInfo) auth().userInfo.e).id);
        String result = written(new File(app.getFilesDir(), "login_results"));
        assertTrue(result, result.contains("\"success\":true"));
        // The full access token must not appear in the result file, only a masked form.
        assertFalse("tokens are masked", result.contains(store.getAccessToken()));
    }

    @Test
    public void rejectedRefreshLogsOutWithTheServersMessage() throws Exception {
        JSONObject token = signIn(60);
        // Keeps the access token but swaps in a refresh token the server rejects, which drives the
        // logout path.
        auth().tokenStore.saveToken(new TokenManager.TokenInfo(token.getString("access_token"), "stale", "Bearer", 60, 0L, ""));
        Answer answer = new Answer();
        auth().checkAndRefresh(answer);
        host.settle();
        assertEquals(Boolean.FALSE, answer.first);
        assertEquals(AuthState.NOT_LOGGED_IN, auth().loginState.e);
        assertNull(auth().tokenStore.getAccessToken());
        assertNotNull("a new anonymous id", UserIdStore.instanceLock.getInstance(app).getUserId());
        assertTrue(written(new File(app.getFilesDir(), "login_results")).contains("\"error_message\":\"refresh token is not valid\""));
    }

    @Test
    public void refreshWithoutTheServerIsAFailedResult() throws Exception {
        // With the server stopped, the refresh fails at the network level; the message must begin
        // with the fixed prefix the app uses for that case, and no token is stored.
        server.stop();
        TokenRefreshResult result = auth().refreshToken("any");
        assertFalse(result.success);
        assertTrue(result.message, result.message.startsWith("网络请求失败"));
        assertNull(auth().tokenStore.getAccessToken());
    }

    @Test
    public void tokensWithADayLeftOrNoRefreshTokenAreLeftAlone() throws Exception {
        // With two days left (172800 s), the check must not refresh, so the login state stays as
        // it was.
        JSONObject token = signIn(2 * 86400);
        Object before = auth().loginState.e;
        auth().checkAndRefresh(new Answer());
        assertEquals(before, auth().loginState.e);
        // Then a token with 60 s left but an empty refresh token: still no refresh, and the access
        // token is unchanged after settling.
        auth().tokenStore.saveToken(new TokenManager.TokenInfo(token.getString("access_token"), "", "Bearer", 60, 0L, ""));
        auth().checkAndRefresh(new Answer());
        host.settle();
        assertEquals(before, auth().loginState.e);
        assertEquals(token.getString("access_token"), auth().tokenStore.getAccessToken());
    }

    @Test
    public void maskTokensKeepsOnlyTheEnds() throws Exception {
        // Worked examples: the 12-character token keeps its first 6 and last 4 characters around
        // "...", the 6-character one keeps 2 at each end, an empty token stays empty, and other
        // keys pass through unchanged.
        JSONObject masked = TokenManager.maskTokens(new JSONObject("{\"access_token\":\"abcdefghijkl\",\"refresh_token\":\"abcdef\",\"id_token\":\"\",\"scope\":\"openid\"}"));
        assertEquals("abcdef...ijkl", masked.getString("access_token"));
        assertEquals("ab...ef", masked.getString("refresh_token"));
        assertEquals("", masked.getString("id_token"));
        assertEquals("openid", masked.getString("scope"));
        // A body that is not JSON is wrapped with its HTTP status and raw text instead of
        // throwing.
        assertEquals("{\"http_status\":502,\"raw_response\":\"Bad Gateway\"}", TokenManager.parseResponse("Bad Gateway", 502).toString());
    }

    @Test
    public void logoutClearsEverythingAndRequestsANewAnonymousId() throws Exception {
        signIn(3600);
        Answer done = new Answer();
        // The callback is wrapped in an Answer so that its runs can be counted.
        auth().logout(() -> done.invoke(true));
        host.settle();
        assertEquals(1, done.count);
        assertEquals(0, auth().tokenStore.getPrefs().getAll().size());
        assertEquals(AuthState.NOT_LOGGED_IN, auth().loginState.e);
        assertNull(auth().userInfo.e);
        // The new anonymous id must be one the server issued, so logout requests it from the
        // backend.
        assertTrue(server.userIds.contains(UserIdStore.instanceLock.getInstance(app).getUserId()));
    }

    @Test
    public void anonymousUserIdIsStoredOrTheRequestFails() throws Exception {
        UserIdStore store = UserIdStore.instanceLock.getInstance(app);
        Answer answer = new Answer();
        store.loadUserIdAsync(answer);
        host.settle();
        assertEquals(Boolean.TRUE, answer.first);
        // The id is stored under nativeBridge_user_id as a JSON object with a single value field.
        assertEquals("{\"value\":\"" + answer.second + "\"}", app.getSharedPreferences("nativeBridge", 0).getString("nativeBridge_user_id", null));
        // Clearing the in-memory copy makes getUserId read the stored preference, which must give
        // the same id.
        store.cachedUserId = null;
        assertEquals(answer.second, store.getUserId());

        server.stop();
        // The same Answer is reused and keeps only its latest arguments, so false and null here
        // come from this failed request.
        store.loadUserIdAsync(answer);
        host.settle();
        assertEquals(Boolean.FALSE, answer.first);
        assertNull(answer.second);
    }

    @Test
    public void statusCheckIsTrueOnlyForAnAccountTheBackendDoesNotKnow() throws Exception {
        Answer answer = new Answer();
        // DispatchTask runs on a plain new Thread whose default name, Thread-N, is what settle
        // waits on.
        new Thread(new DispatchTask(auth(), answer)).start();
        host.settle();
        assertEquals("not logged in", Boolean.FALSE, answer.first);
        signIn(3600);
        new Thread(new DispatchTask(auth(), answer)).start();
        host.settle();
        // Signed in but unknown to the server, which answers 404: the only case that gives true.
        assertEquals("404", Boolean.TRUE, answer.first);
        server.links.put("alice", "u-1");
        new Thread(new DispatchTask(auth(), answer)).start();
        host.settle();
        assertEquals("200", Boolean.FALSE, answer.first);
        server.stop();
        new Thread(new DispatchTask(auth(), answer)).start();
        host.settle();
        assertEquals("no server", Boolean.FALSE, answer.first);
        // Four runs, four callbacks: each run answers exactly once.
        assertEquals(4, answer.count);
    }

    @Test
    public void cachedUserInfoIsReadOrNull() {
        auth().loadCachedUserInfo();
        assertNull(auth().userInfo.e);
        app.getSharedPreferences("nativeBridge", 0).edit().putString("nativeBridge_cached_user_info", "{\"id\":\"7\",\"nickname\":\"Al\"}").apply();
        auth().loadCachedUserInfo();
        assertEquals("Al", ((TokenManager.UserInfo) auth().userInfo.e).nickname);
        // Text that is not JSON resets the previously loaded user info to null instead of keeping
        // it.
        app.getSharedPreferences("nativeBridge", 0).edit().putString("nativeBridge_cached_user_info", "not json").apply();
        auth().loadCachedUserInfo();
        assertNull(auth().userInfo.e);
    }
}
