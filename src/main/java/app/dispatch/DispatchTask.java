/*
 * Packs many unrelated deferred actions into one Runnable. A constructor stores a case number, a
 * receiver object and one argument, and run() casts them back to the types that case expects and
 * performs the action. Cases 7 and 8 make blocking OkHttp calls and then post their outcome to the
 * main looper as another runnable. On success, case 8 posts a case-9 DispatchTask. Other cases
 * show a toast or dialog, drive the web view, queue activity work, schedule profile installation,
 * or run a queued runnable and then advance a LockedRunner. If caseId does not match the stored
 * objects, the failure appears only as a ClassCastException inside run().
 */
package app.dispatch;

import app.bridge.BackendLinkResult;
import app.bridge.NativeBridge;
import app.bridge.PermissionClickListener;
import app.bridge.PermissionResultHandler;

import activity.ActivityHolder;
import activity.ActivityRunnable;

import tasks.ActivityTask;
import tasks.LockedRunner;

import profile.ProfileInstallAction;

import app.util.StringBuilderHelper;


import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstallerInitializer;

import com.lorririx.toutiao.MainActivity;
import com.lorririx.toutiao.auth.BooleanCallbackRunnable;
import com.lorririx.toutiao.auth.CallbackRunnable;
import com.lorririx.toutiao.auth.TokenManager;
import com.lorririx.toutiao.auth.TokenStore;
import com.lorririx.toutiao.auth.UserIdStore;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import web.WebViewManager;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/* One deferred action per caseId; run() performs the action selected at construction. */
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch of run(). Values 0 to 9 have their own cases, and any other value falls
     * to the default LockedRunner branch.
     */
    public final int caseId;
    /**
     * Receiver of the action. Its required type depends on caseId, for example TokenManager for 7
     * or MainActivity for 3 and 4.
     */
    public final Object target;
    /**
     * The action's single argument, such as a callback, URL, Context, Typeface or Runnable. run()
     * casts it according to caseId.
     */
    public final Object payload;

    /**
     * Fixes case 7, which checks the status of the token manager's stored token and reports the
     * result through authCallback.
     */
    public DispatchTask(TokenManager tokenManager, Function1 authCallback) {
        this.caseId = 7;
        this.target = tokenManager;
        this.payload = authCallback;
    }

    /**
     * Fixes case 8, which creates a new user id with userIdStore's HTTP client and reports the
     * result through loginCompletion.
     */
    public DispatchTask(UserIdStore userIdStore, Function2 loginCompletion) {
        this.caseId = 8;
        this.target = userIdStore;
        this.payload = loginCompletion;
    }

    /**
     * Fixes case 9, which on run calls loginCompletion with TRUE and the given userId. Case 8
     * posts this after a successful create.
     */
    public DispatchTask(Function2 loginCompletion, String userId) {
        this.caseId = 9;
        this.target = loginCompletion;
        this.payload = userId;
    }

    /**
     * Generic form for all other cases. The caller must pair caseId with objects of the types that
     * case casts to.
     */
    public DispatchTask(Object target, int caseId, Object payload) {
        this.caseId = caseId;
        this.target = target;
        this.payload = payload;
    }

    public final void run() {
        // Stays null unless case 8 finds a user_id in the response data.
        String userId = null;
        // Result for case 7, which becomes true only when the status endpoint answers 404.
        boolean unknownAccount = false;
        Object target = this.target;
        Object payload = this.payload;
        switch (this.caseId) {
            case 0:
                ((TypefaceCallback) target).onTypefaceLoaded((Typeface) payload);
                return;
            case 1:
                NativeBridge nativeBridge = (NativeBridge) target;
                Intrinsics.checkNotNullParameter(nativeBridge, "this$0");
                BackendLinkResult backendLinkResult = (BackendLinkResult) payload;
                Intrinsics.checkNotNullParameter(backendLinkResult, "$linkResult");
                // Shows a toast with 3000 as its duration argument, tagged fail. Its text wraps
                // the link result's errorMessage between a fixed prefix and suffix.
                nativeBridge.postToast(3000, StringBuilderHelper.appendAndBuild(new StringBuilder("登录失败："), backendLinkResult.errorMessage, "，请重试"), "fail");
                return;
            case 2:
                NativeBridge nativeBridge2 = (NativeBridge) target;
                Intrinsics.checkNotNullParameter(nativeBridge2, "this$0");
                PermissionResultHandler permissionResultHandler = (PermissionResultHandler) payload;
                // Both buttons route to the same handler, which tells them apart by index: 0 for
                // the positive button and 1 for the negative one.
                new AlertDialog.Builder(nativeBridge2.activity).setTitle("需要安装权限").setMessage("需要您授予安装未知来源应用的权限才能更新应用").setPositiveButton("去设置", new PermissionClickListener(permissionResultHandler, 0)).setNegativeButton("取消", new PermissionClickListener(permissionResultHandler, 1)).show();
                return;
            case 3:
                MainActivity mainActivity = (MainActivity) target;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Function2 loginCompletion = (Function2) payload;
                Intrinsics.checkNotNullParameter(loginCompletion, "$completion");
                // Loads the pending URL first, then invokes the completion with TRUE and a null
                // second argument.
                mainActivity.loadPendingUrl();
                loginCompletion.invoke(Boolean.TRUE, null);
                return;
            case 4:
                MainActivity mainActivity2 = (MainActivity) target;
                Intrinsics.checkNotNullParameter(mainActivity2, "this$0");
                String targetUrl = (String) payload;
                Intrinsics.checkNotNullParameter(targetUrl, "$targetUrl");
                // If webViewManager is unset at either read, an uninitialized-property exception
                // is thrown instead of loading. Otherwise the manager is reset before the target
                // URL is loaded into it.
                WebViewManager webViewManager = mainActivity2.webViewManager;
                if (webViewManager != null) {
                    webViewManager.reset();
                    WebViewManager webViewManager2 = mainActivity2.webViewManager;
                    if (webViewManager2 != null) {
                        webViewManager2.loadUrl(targetUrl);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("webViewManager");
                        throw null;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("webViewManager");
                throw null;
            case 5:
                ActivityTask activityTask = (ActivityTask) target;
                ActivityHolder activityHolder = (ActivityHolder) payload;
                // The holder and task are wrapped and added to the task's queue. This branch only
                // queues the runnable and does not run it.
                ActivityRunnable activityRunnable = new ActivityRunnable(activityHolder, activityTask);
                activityTask.queue.add(activityRunnable);
                return;
            case 6:
                ((ProfileInstallerInitializer) target).getClass();
                // API 28 and later get an asynchronous main-looper handler, and older versions get
                // a plain one.
                Handler handler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Handler.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // Math.max(1000, 1) is 1000, so the random part is 0 to 999 and the install action
                // fires 5000 to 5999 ms after posting. For example, a draw of 250 gives 5250 ms.
                int randomDelay = new Random().nextInt(Math.max(1000, 1));
                handler.postDelayed(new ProfileInstallAction((Context) payload, 0), randomDelay + 5000);
                return;
            case 7:
                TokenManager tokenManager = (TokenManager) target;
                Intrinsics.checkNotNullParameter(tokenManager, "this$0");
                TokenStore tokenStore = tokenManager.tokenStore;
                Function1 completionCallback = (Function1) payload;
                try {
                    // When no user is logged in, no request is sent and the callback is posted
                    // with code 0.
                    if (!tokenStore.isLoggedIn()) {
                        new Handler(Looper.getMainLooper()).post(new CallbackRunnable(completionCallback, 0));
                        return;
                    }
                    String accessToken = tokenStore.getAccessToken();
                    // Throws if the store returns no token, which lands in the catch and posts
                    // code 1.
                    Intrinsics.checkNotNull(accessToken);
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url("https://backend.example/api/me/status");
                    requestBuilder.addHeader("Authorization", "Bearer ".concat(accessToken));
                    requestBuilder.addHeader("Accept", "application/json");
                    requestBuilder.method("GET", null);
                    Request request = requestBuilder.build();
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    TimeUnit timeUnit = TimeUnit.SECONDS;
                    builder.connectTimeout(30L, timeUnit);
                    builder.readTimeout(30L, timeUnit);
                    // Each call builds a fresh client with 30-second connect and read timeouts.
                    // execute() blocks the current thread until the response arrives.
                    Call httpCall = builder.build().newCall(request);
                    Response response = httpCall.execute();
                    int statusCode = response.code();
                    // Only a 404 marks the account unknown. Every other status, including 500,
                    // reports false.
                    if (statusCode == 404) {
                        unknownAccount = true;
                    }
                    response.close();
                    // The boolean outcome is delivered on the main looper, not on the thread that
                    // ran the request.
                    new Handler(Looper.getMainLooper()).post(new BooleanCallbackRunnable(completionCallback, unknownAccount));
                    return;
                } catch (Exception unused) {
                    new Handler(Looper.getMainLooper()).post(new CallbackRunnable(completionCallback, 1));
                    return;
                }
            case 8:
                UserIdStore userIdStore = (UserIdStore) target;
                Intrinsics.checkNotNullParameter(userIdStore, "this$0");
                Function2 completionCallback2 = (Function2) payload;
                try {
                    Request.Builder requestBuilder2 = new Request.Builder();
                    requestBuilder2.url("https://backend.example/api/me/new");
                    // The POST sends an empty JSON object as its body.
                    requestBuilder2.method("POST", RequestBody.create("{}", MediaType.get("application/json")));
                    requestBuilder2.addHeader("Content-Type", "application/json");
                    requestBuilder2.addHeader("Accept", "application/json");
                    Request request2 = requestBuilder2.build();
                    // Unlike case 7, this reuses the store's client, and getClass() serves only as
                    // a null check.
                    OkHttpClient httpClient = userIdStore.httpClient;
                    httpClient.getClass();
                    Call httpCall2 = httpClient.newCall(request2);
                    Response response2 = httpCall2.execute();
                    ResponseBody responseBody = response2.body();
                    // A missing body becomes an empty string. If the status is 201, the JSONObject
                    // constructor then throws, which posts code 4.
                    String body = responseBody != null ? responseBody.string() : "";
                    int statusCode2 = response2.code();
                    // Success needs all four of these: status 201, success true, a data object,
                    // and a non-empty user_id. For example, a 200 response with valid data still
                    // falls through to code 2.
                    if (statusCode2 == 201) {
                        JSONObject json = new JSONObject(body);
                        if (json.optBoolean("success", false)) {
                            JSONObject data = json.optJSONObject("data");
                            if (data != null) {
                                userId = data.optString("user_id");
                            }
                            if (userId != null && userId.length() != 0) {
                                // The id is stored before the completion is posted, so the store
                                // already holds it when the completion runs.
                                userIdStore.setUserId(userId);
                                new Handler(Looper.getMainLooper()).post(new DispatchTask(completionCallback2, userId));
                                return;
                            }
                        }
                    }
                    Intrinsics.checkNotNullParameter("❌ Failed to create user profile - Status: " + statusCode2, "message");
                    // Any response that does not qualify as success reaches this point and posts
                    // the callback with code 2.
                    new Handler(Looper.getMainLooper()).post(new CallbackRunnable(completionCallback2, 2));
                    return;
                } catch (IOException unused2) {
                    // I/O failures post code 3. Other exceptions, such as malformed JSON, post
                    // code 4.
                    new Handler(Looper.getMainLooper()).post(new CallbackRunnable(completionCallback2, 3));
                    return;
                } catch (Exception unused3) {
                    new Handler(Looper.getMainLooper()).post(new CallbackRunnable(completionCallback2, 4));
                    return;
                }
            case 9:
                ((Function2) target).invoke(Boolean.TRUE, (String) payload);
                return;
            default:
                Runnable runnable = (Runnable) payload;
                LockedRunner lockedRunner = (LockedRunner) target;
                // The finally block calls scheduleNext whether the runnable returns normally or
                // throws.
                try {
                    runnable.run();
                } finally {
                    lockedRunner.scheduleNext();
                }
                return;
        }
    }
}
