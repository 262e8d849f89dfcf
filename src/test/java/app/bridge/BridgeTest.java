/*
 * Robolectric tests that drive the native bridge through call, one method name and JSON argument
 * string at a time, against a launched MainActivity and the harness's server, and check each
 * answer's success flag and data. Answers that only come after a dialog, picker or permission
 * prompt are triggered with host.play and read from host.received under the keys t1, t2 in call
 * order.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Base64;
import android.view.ViewGroup;

import com.lorririx.toutiao.MainActivity;
import com.lorririx.toutiao.auth.AuthState;
import com.lorririx.toutiao.auth.TokenManager;

import host.AppHarness;
import host.RecordingWebView;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BridgeTest extends AppHarness {
    private MainActivity main;
    private final List<Object> states = new ArrayList<>();

    /**
     * Runs before each test: launches the activity and records every loginState value delivered,
     * in order, so tests can check the first or last state.
     */
    @Before
    public void openLoginPage() {
        main = (MainActivity) host.launch();
        auth().loginState.observeForever(states::add);
    }

    private String lastUrl() {
        return shadowOf(main.webViewManager.currentPage().webView).getLastLoadedUrl();
    }

    /**
     * Bridge answers carry their payload under data; a missing data object throws and fails the
     * test.
     */
    private static JSONObject data(JSONObject answer) throws Exception {
        return answer.getJSONObject("data");
    }

    /**
     * openNewWebView adds a back-stack entry, so goBack pops back to the login page instead of
     * closing the activity.
     */
    @Test
    public void openNewWebViewStacksAPageAndGoBackLeavesIt() throws Exception {
        assertTrue(call("openNewWebView", "{\"url\":\"https://app.example/article/1\"}").getBoolean("success"));
        assertEquals("https://app.example/article/1", lastUrl());
        assertEquals(1, main.webViewManager.fragmentManager.backStack.size());
        assertTrue(call("goBack", "{}").getBoolean("success"));
        assertEquals("https://app.example/login", lastUrl());
    }

    /**
     * Before any sign-in accessToken is JSON null and hasValidLogin false; after a sign-in lasting
     * 3600 seconds both reflect the stored token.
     */
    @Test
    public void accessTokenAndValidLoginComeFromTheTokenStore() throws Exception {
        assertEquals(JSONObject.NULL, data(call("getAccessToken", "{}")).get("accessToken"));
        assertFalse(data(call("hasValidLogin", "{}")).getBoolean("hasValidLogin"));
        JSONObject token = signIn(3600);
        assertEquals(token.getString("access_token"), data(call("getAccessToken", "{}")).getString("accessToken"));
        assertTrue(data(call("hasValidLogin", "{}")).getBoolean("hasValidLogin"));
    }

    @Test
    public void startLoginMarksALoginUnderWayAndOpensThePortalLogin() throws Exception {
        call("startLogin", "{}");
        assertEquals(AuthState.LOGGING_IN, states.get(0));
        assertEquals("https://portal.example/login", lastUrl());
    }

    /**
     * The token comes straight from the server's password grant rather than signIn, so only
     * setLoginStatus stores it. Registering u-known on the server lets the link of alice to that
     * id succeed, and the linked account makes the follow-up status check load the main page.
     */
    @Test
    public void setLoginStatusSavesTokensAndLinksTheAccount() throws Exception {
        server.ttlSeconds = 3600;
        JSONObject token = new JSONObject(server.token(java.util.Map.of("grant_type", "password", "username", "alice", "password", "secret")).getBody().readUtf8());
        main.userProfileManager.setUserId("u-known");
        server.userIds.add("u-known");
        JSONObject answer = call("setLoginStatus", "{\"code\":200,\"message\":\"ok\",\"rawData\":" + token + "}");
        assertTrue(answer.getBoolean("success"));
        assertEquals(token.getString("access_token"), auth().tokenStore.getAccessToken());
        assertEquals("u-known", server.links.get("alice"));
        assertTrue(states.contains(AuthState.LOGIN_SUCCESS));
        assertEquals("linked, so the status check sends the main page", "https://app.example/main-page", lastUrl());
    }

    /**
     * A non-200 code passes its message through as the error. A 200 whose link fails, because the
     * server never registered u-unknown, names the unknown id; rawData here is a quoted JSON
     * string, not an object. Both end in LOGIN_FAILED, and the second adds a toast view.
     */
    @Test
    public void setLoginStatusFailsOnAFailureCodeOrAFailedLink() throws Exception {
        JSONObject answer = call("setLoginStatus", "{\"code\":401,\"message\":\"wrong password\"}");
        assertEquals("wrong password", data(answer).getString("error"));
        assertEquals(AuthState.LOGIN_FAILED, states.get(states.size() - 1));
        main.userProfileManager.setUserId("u-unknown");
        JSONObject token = signIn(3600);
        answer = call("setLoginStatus", "{\"code\":200,\"rawData\":" + JSONObject.quote(token.toString()) + "}");
        assertFalse(answer.getBoolean("success"));
        assertEquals("unknown user id u-unknown", data(answer).getString("error"));
        assertEquals(AuthState.LOGIN_FAILED, states.get(states.size() - 1));
        assertTrue("a failure toast", ((ViewGroup) main.getWindow().getDecorView()).getChildCount() > 1);
    }

    /**
     * The states recorded are exactly NOT_LOGGED_IN then LOGOUT_SUCCESS, and the page moves to the
     * portal login.
     */
    @Test
    public void logoutClearsTokensThenAnnouncesIt() throws Exception {
        signIn(3600);
        assertTrue(call("logout", "{}").getBoolean("success"));
        assertNull(auth().tokenStore.getAccessToken());
        assertEquals(List.of(AuthState.NOT_LOGGED_IN, AuthState.LOGOUT_SUCCESS), states);
        assertEquals("https://portal.example/login", lastUrl());
    }

    @Test
    public void continueAppStartupAnswersTheCompletion() throws Exception {
        JSONObject answer = call("continueAppStartup", "{}");
        assertTrue(answer.getBoolean("success"));
        assertEquals(0, data(answer).length());
    }

    /**
     * The 500 ms toast is already gone by the next assertion, while the 60000 ms one is still
     * attached, one view above the starting count.
     */
    @Test
    public void showToastShowsAnOverlayUntilItsDuration() throws Exception {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        int base = decor.getChildCount();
        call("showToast", "{\"message\":\"Gone\",\"type\":\"fail\",\"duration\":500}");
        assertEquals("removed after 500 ms", base, decor.getChildCount());
        call("showToast", "{\"message\":\"Saved\",\"type\":\"success\",\"duration\":60000}");
        assertEquals(base + 1, decor.getChildCount());
    }

    /**
     * The first dialog is confirmed and answers action confirm under t1; the second is cancelled
     * and answers confirmed false under t2.
     */
    @Test
    public void showConfirmAnswersConfirmOrCancel() throws Exception {
        call("showConfirm", "{\"title\":\"Delete\",\"message\":\"Sure?\",\"confirmText\":\"Yes\",\"cancelText\":\"No\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sure?", shadowOf(dialog).getMessage());
        host.play("{\"host\":\"confirm\"}");
        assertEquals("confirm", data(host.received.get("t1")).getString("action"));
        call("showConfirm", "{\"title\":\"Delete\",\"message\":\"Sure?\",\"confirmText\":\"Yes\",\"cancelText\":\"No\"}");
        host.play("{\"host\":\"cancel\"}");
        assertFalse(data(host.received.get("t2")).getBoolean("confirmed"));
    }

    /**
     * A key never set reads as JSON null. A user_id set through the bridge is also what
     * userProfileManager reads once its cached id is cleared, so both use the same stored key;
     * removeStorage brings back null.
     */
    @Test
    public void storageKeepsValuesUnderThePrefixedKey() throws Exception {
        assertEquals(JSONObject.NULL, data(call("getStorage", "{\"key\":\"theme\"}")).get("value"));
        call("setStorage", "{\"key\":\"user_id\",\"value\":\"u-9\"}");
        assertEquals("u-9", data(call("getStorage", "{\"key\":\"user_id\"}")).getString("value"));
        main.userProfileManager.cachedUserId = null;
        assertEquals("the form UserIdStore reads", "u-9", main.userProfileManager.getUserId());
        call("removeStorage", "{\"key\":\"user_id\"}");
        assertEquals(JSONObject.NULL, data(call("getStorage", "{\"key\":\"user_id\"}")).get("value"));
    }

    @Test
    public void deviceInfoCarriesTheAppVersionAndUserId() throws Exception {
        main.userProfileManager.setUserId("u-5");
        JSONObject info = data(call("getDeviceInfo", "{}"));
        assertEquals("android", info.getString("platform"));
        assertEquals("2.4.0", info.getString("appVersion"));
        assertEquals("u-5", info.getString("userId"));
        assertTrue(info.getInt("screenWidth") > 0);
    }

    /**
     * events is sliced from before the resume, so only calls the resume causes are searched for
     * the registered onShow callback. An unknown method name fails with UNKNOWN_METHOD.
     */
    @Test
    public void registeredLifecycleEventsReachThePageAndUnknownMethodsFail() throws Exception {
        call("registerAppLifecycle", "{\"event\":\"onShow\"}");
        host.play("{\"host\":\"pause\"}");
        int before = RecordingWebView.events.size();
        host.play("{\"host\":\"resume\"}");
        assertTrue(String.join("\n", RecordingWebView.events.subList(before, RecordingWebView.events.size())).contains("window._nativeBridge_onShow_callback()"));
        JSONObject answer = call("nope", "{}");
        assertFalse(answer.getBoolean("success"));
        assertEquals("UNKNOWN_METHOD", data(answer).getString("code"));
    }

    @Test
    public void sendRequestAnswersStatusHeadersAndJson() throws Exception {
        JSONObject answer = call("sendRequest", "{\"url\":\"https://backend.example/api/me/new\",\"method\":\"POST\",\"body\":\"{}\",\"timeout\":5}");
        assertTrue(answer.getBoolean("success"));
        assertEquals(201, data(answer).getInt("statusCode"));
        assertTrue(data(answer).getJSONObject("data").getJSONObject("data").has("user_id"));
        answer = call("sendRequest", "{\"url\":\"https://backend.example/api/me/status\"}");
        assertFalse(answer.getBoolean("success"));
        assertEquals(401, data(answer).getInt("statusCode"));
        server.stop();
        assertEquals("NETWORK_ERROR", data(call("sendRequest", "{\"url\":\"https://backend.example/api/me/status\"}")).getString("code"));
    }

    @Test
    public void userInfoIsFetchedCachedAndUpdated() throws Exception {
        assertEquals("UNAUTHORIZED", data(call("refreshUserInfo", "{}")).getString("code"));
        signIn(3600);
        JSONObject fetched = data(call("getUserInfo", "{}"));
        assertFalse(fetched.getBoolean("fromCache"));
        assertEquals("alice", ((TokenManager.UserInfo) auth().userInfo.e).username);
        JSONObject updated = data(call("updateUserInfo", "{\"userInfo\":{\"nickname\":\"Al\"}}"));
        assertEquals("Al", updated.getJSONObject("userInfo").getString("nickname"));
        JSONObject cached = data(call("getUserInfo", "{}"));
        assertTrue(cached.getBoolean("fromCache"));
        assertEquals("Al", cached.getJSONObject("userInfo").getString("nickname"));
        assertTrue(call("logout", "{}").getBoolean("success"));
        assertEquals("UNAUTHORIZED", data(call("getUserInfo", "{}")).getString("code"));
        server.stop();
        assertEquals("NETWORK_ERROR", data(call("refreshUserInfo", "{}")).getString("code"));
    }

    @Test
    public void imagesAreReadAsBase64AndSaved() throws Exception {
        byte[] photo = Files.readAllBytes(FILES.toPath().resolve("photo.png"));
        JSONObject image = data(call("getImageBase64", "{\"url\":\"https://backend.example/files/photo.png\"}"));
        assertEquals(Base64.encodeToString(photo, Base64.NO_WRAP), image.getString("base64"));
        assertEquals("image/png", image.getString("contentType"));
        assertEquals("NETWORK_ERROR", data(call("getImageBase64", "{\"url\":\"https://backend.example/files/none.png\"}")).getString("code"));
        JSONObject saved = call("saveImage", "{\"base64\":\"data:image/png;base64," + image.getString("base64") + "\"}");
        assertTrue(saved.getBoolean("success"));
        assertTrue(data(saved).getString("uri").startsWith("content://media/"));
    }

    @Test
    public void selectImagesAnswersUpToMaxCountOrACancel() throws Exception {
        call("selectImages", "{\"maxCount\":1}");
        Intent pick = host.externalIntent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertFalse(pick.hasExtra(Intent.EXTRA_ALLOW_MULTIPLE));
        host.play("{\"host\":\"pick\",\"files\":[\"photo.png\",\"photo.png\"]}");
        assertEquals(1, data(host.received.get("t1")).getJSONArray("images").length());
        call("selectImages", "{\"maxCount\":3}");
        host.play("{\"host\":\"pick\"}");
        assertEquals("CANCELLED", data(host.received.get("t2")).getString("code"));
    }

    @Test
    public void apkDownloadAsksForLeaveThenInstalls() throws Exception {
        call("downloadAndInstallApk", "{\"url\":\"https://backend.example/files/update.apk\"}");
        host.play("{\"host\":\"cancel\"}");
        assertEquals("PERMISSION_DENIED", data(host.received.get("t1")).getString("code"));
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        JSONObject answer = call("downloadAndInstallApk", "{\"url\":\"https://backend.example/files/update.apk\"}");
        assertTrue(answer.getBoolean("success"));
        Intent install = host.externalIntent;
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        byte[] served = app.getContentResolver().openInputStream(install.getData()).readAllBytes();
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(FILES.toPath().resolve("update.apk")), served));
        assertEquals("DOWNLOAD_ERROR", data(call("downloadAndInstallApk", "{\"url\":\"https://backend.example/files/none.apk\"}")).getString("code"));
    }
}
