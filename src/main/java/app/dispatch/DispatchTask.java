package app.dispatch;

import app.bridge.BackendLinkResult;
import app.bridge.NativeBridge;
import app.bridge.PermissionClickListener;
import app.bridge.PermissionResultHandler;

import activity.ActivityConstants;
import activity.ActivityHolder;
import activity.ActivityRunnable;

import tasks.ActivityTask;
import tasks.LockedRunner;

import profile.AsyncHandlerFactory;
import profile.ProfileInstallAction;

import strings.StringBuilderHelper;

import httprequest.RequestBuilder;

import com.google.crypto.tink.shaded.protobuf.s0_2;
import com.google.crypto.tink.internal.r_2;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstallerInitializer;

import com.lorririx.toutiao.MainActivity;

import functions.AuthCallback;
import functions.LoginCompletion;

import runtime.CompletionCallback;
import runtime.KotlinIntrinsics;

import http.HttpClient;
import http.HttpClientBuilder;
import http.HttpResponse;
import http.UrlPatterns;

import httpcall.HttpCall;

import httpio.ResponseBody;

import web.WebViewManager;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONObject;

/* One deferred action per caseId; run() performs the action selected at construction. */
public final class DispatchTask implements Runnable {
    public final int caseId;
    public final Object target;
    public final Object payload;

    /**
     * Runs the status check in case 7; run it off the main thread, since it makes a blocking
     * network call.
     */
    public DispatchTask(com.lorririx.toutiao.auth.TokenManager tokenManager, AuthCallback authCallback) {
        this.caseId = 7;
        this.target = tokenManager;
        this.payload = (CompletionCallback) authCallback;
    }

    /**
     * Runs user creation in case 8, which blocks on a network call.
     */
    public DispatchTask(com.lorririx.toutiao.auth.UserIdStore userIdStore, LoginCompletion loginCompletion) {
        this.caseId = 8;
        this.target = userIdStore;
        this.payload = (CompletionCallback) loginCompletion;
    }

    /**
     * Case 9 reports success with the new user id; case 8 posts it to the main looper.
     */
    public DispatchTask(LoginCompletion loginCompletion, String userId) {
        this.caseId = 9;
        this.target = (CompletionCallback) loginCompletion;
        this.payload = userId;
    }

    /**
     * caseId picks the branch in run(), and target and payload must have the types that branch
     * casts to, or run() throws ClassCastException.
     */
    public DispatchTask(Object obj, int i, Object obj2) {
        this.caseId = i;
        this.target = obj;
        this.payload = obj2;
    }

    public final void run() {
        String str = null;
        boolean z = false;
        Object target = this.target;
        Object payload = this.payload;
        switch (this.caseId) {
            case 0:
                ((TypefaceCallback) target).onTypefaceLoaded((Typeface) payload);
                return;
            case 1:
                NativeBridge nativeBridge = (NativeBridge) target;
                KotlinIntrinsics.checkNotNullParameter(nativeBridge, "this$0");
                BackendLinkResult backendLinkResult = (BackendLinkResult) payload;
                KotlinIntrinsics.checkNotNullParameter(backendLinkResult, "$linkResult");
                nativeBridge.postToast(3000, StringBuilderHelper.appendAndBuild(new StringBuilder("登录失败："), backendLinkResult.errorMessage, "，请重试"), "fail");
                return;
            case 2:
                NativeBridge nativeBridge2 = (NativeBridge) target;
                KotlinIntrinsics.checkNotNullParameter(nativeBridge2, "this$0");
                PermissionResultHandler permissionResultHandler = (PermissionResultHandler) payload;
                new AlertDialog.Builder(nativeBridge2.activity).setTitle("需要安装权限").setMessage("需要您授予安装未知来源应用的权限才能更新应用").setPositiveButton("去设置", new PermissionClickListener(permissionResultHandler, 0)).setNegativeButton("取消", new PermissionClickListener(permissionResultHandler, 1)).show();
                return;
            case 3:
                MainActivity mainActivity = (MainActivity) target;
                KotlinIntrinsics.checkNotNullParameter(mainActivity, "this$0");
                LoginCompletion loginCompletion = (LoginCompletion) payload;
                KotlinIntrinsics.checkNotNullParameter(loginCompletion, "$completion");
                // The pending URL is loaded before the completion reports success.
                mainActivity.loadPendingUrl();
                loginCompletion.complete(Boolean.TRUE, null);
                return;
            case 4:
                MainActivity mainActivity2 = (MainActivity) target;
                KotlinIntrinsics.checkNotNullParameter(mainActivity2, "this$0");
                String str2 = (String) payload;
                KotlinIntrinsics.checkNotNullParameter(str2, "$targetUrl");
                // Both reads of webViewManager are checked because reset() runs between them; an
                // unset manager throws instead of loading.
                WebViewManager webViewManager = mainActivity2.webViewManager;
                if (webViewManager != null) {
                    webViewManager.reset();
                    WebViewManager webViewManager2 = mainActivity2.webViewManager;
                    if (webViewManager2 != null) {
                        webViewManager2.load(str2);
                        return;
                    } else {
                        KotlinIntrinsics.throwUninitializedPropertyAccessException("webViewManager");
                        throw null;
                    }
                }
                KotlinIntrinsics.throwUninitializedPropertyAccessException("webViewManager");
                throw null;
            case 5:
                ActivityTask activityTask = (ActivityTask) target;
                ActivityHolder activityHolder = (ActivityHolder) payload;
                int i = ActivityConstants.VALUE;
                ActivityRunnable activityRunnable = new ActivityRunnable(activityHolder, activityTask);
                activityTask.queue.add(activityRunnable);
                return;
            case 6:
                ((ProfileInstallerInitializer) target).getClass();
                // On API 28 and above the main-looper handler is created as async, so its messages
                // are not held back by sync barriers.
                Handler createAsync = Build.VERSION.SDK_INT >= 28 ? AsyncHandlerFactory.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // Delay is 5000 ms plus a random 0 to 999 ms, so for example a draw of 420 gives
                // 5420 ms.
                int nextInt = new Random().nextInt(Math.max(1000, 1));
                createAsync.postDelayed(new ProfileInstallAction((Context) payload, 0), nextInt + 5000);
                return;
            case 7:
                com.lorririx.toutiao.auth.TokenManager tokenManager = (com.lorririx.toutiao.auth.TokenManager) target;
                KotlinIntrinsics.checkNotNullParameter(tokenManager, "this$0");
                com.lorririx.toutiao.auth.TokenStore tokenStore = tokenManager.tokenStore;
                CompletionCallback completionCallback = (CompletionCallback) payload;
                // Every outcome reaches the callback on the main looper: a missing login posts
                // variant 0, any exception during the request posts variant 1.
                try {
                    if (!tokenStore.isLoggedIn()) {
                        new Handler(Looper.getMainLooper()).post(new com.lorririx.toutiao.auth.CallbackRunnable((AuthCallback) completionCallback, 0));
                        return;
                    }
                    String accessToken = tokenStore.getAccessToken();
                    // A logged-in store is expected to hold a token; a null here throws and lands
                    // in the catch below.
                    KotlinIntrinsics.checkNotNull(accessToken);
                    RequestBuilder requestBuilder = new RequestBuilder();
                    requestBuilder.url("https://backend.example/api/me/status");
                    requestBuilder.addHeader("Authorization", "Bearer ".concat(accessToken));
                    requestBuilder.addHeader("Accept", "application/json");
                    requestBuilder.method("GET", null);
                    r_2 build = requestBuilder.build();
                    HttpClientBuilder builder = new HttpClientBuilder();
                    TimeUnit timeUnit = TimeUnit.SECONDS;
                    // A fresh client per call, with 30 second connect and read timeouts, so this
                    // blocks its thread for up to a minute.
                    builder.connectTimeout(30L, timeUnit);
                    builder.readTimeout(30L, timeUnit);
                    HttpCall httpCall = new HttpCall(new HttpClient(builder), build);
                    HttpResponse execute = httpCall.execute();
                    int statusCode = execute.code;
                    // Only 404 yields true; 200 and every other status yield false, and the
                    // response is closed before the result is posted.
                    if (statusCode != 200 && statusCode == 404) {
                        z = true;
                    }
                    execute.close();
                    new Handler(Looper.getMainLooper()).post(new com.lorririx.toutiao.auth.BooleanCallbackRunnable((AuthCallback) completionCallback, z));
                    return;
                } catch (Exception unused) {
                    new Handler(Looper.getMainLooper()).post(new com.lorririx.toutiao.auth.CallbackRunnable((AuthCallback) completionCallback, 1));
                    return;
                }
            case 8:
                com.lorririx.toutiao.auth.UserIdStore userIdStore = (com.lorririx.toutiao.auth.UserIdStore) target;
                KotlinIntrinsics.checkNotNullParameter(userIdStore, "this$0");
                CompletionCallback completionCallback2 = (CompletionCallback) payload;
                try {
                    RequestBuilder requestBuilder2 = new RequestBuilder();
                    requestBuilder2.url("https://backend.example/api/me/new");
                    Pattern pattern = UrlPatterns.pattern;
                    requestBuilder2.method("POST", s0_2.d("{}", s0_2.k("application/json")));
                    requestBuilder2.addHeader("Content-Type", "application/json");
                    requestBuilder2.addHeader("Accept", "application/json");
                    r_2 build2 = requestBuilder2.build();
                    HttpClient httpClient = userIdStore.httpClient;
                    httpClient.getClass();
                    HttpCall httpCall2 = new HttpCall(httpClient, build2);
                    HttpResponse execute2 = httpCall2.execute();
                    ResponseBody responseBody = execute2.body;
                    // A missing body is read as an empty string, which makes the JSON parse below
                    // throw on a 201 response.
                    String string = responseBody != null ? responseBody.string() : "";
                    int statusCode2 = execute2.code;
                    if (statusCode2 == 201) {
                        JSONObject jSONObject = new JSONObject(string);
                        if (jSONObject.optBoolean("success", false)) {
                            JSONObject optJSONObject = jSONObject.optJSONObject("data");
                            if (optJSONObject != null) {
                                str = optJSONObject.optString("user_id");
                            }
                            // An empty user_id counts as failure; only a non-empty id is stored
                            // and then reported through case 9 on the main looper.
                            if (str != null && str.length() != 0) {
                                userIdStore.setUserId(str);
                                new Handler(Looper.getMainLooper()).post(new DispatchTask((LoginCompletion) completionCallback2, str));
                                return;
                            }
                        }
                    }
                    // Non-201 status, success false, no data object or no id all end here with
                    // failure variant 2.
                    KotlinIntrinsics.checkNotNullParameter("❌ Failed to create user profile - Status: " + statusCode2, "message");
                    new Handler(Looper.getMainLooper()).post(new com.lorririx.toutiao.auth.CallbackRunnable((LoginCompletion) completionCallback2, 2));
                    return;
                } catch (IOException unused2) {
                    new Handler(Looper.getMainLooper()).post(new com.lorririx.toutiao.auth.CallbackRunnable((LoginCompletion) completionCallback2, 3));
                    return;
                } catch (Exception unused3) {
                    new Handler(Looper.getMainLooper()).post(new com.lorririx.toutiao.auth.CallbackRunnable((LoginCompletion) completionCallback2, 4));
                    return;
                }
            case 9:
                ((LoginCompletion) ((CompletionCallback) target)).complete(Boolean.TRUE, (String) payload);
                return;
            default:
                // Every caseId not listed above lands here and expects a Runnable payload and a
                // LockedRunner target.
                Runnable runnable = (Runnable) payload;
                LockedRunner lockedRunner = (LockedRunner) target;
                // scheduleNext runs even when the task throws, so one failing runnable does not
                // stall the queue behind it.
                try {
                    runnable.run();
                } finally {
                    lockedRunner.scheduleNext();
                }
                return;
        }
    }
}
