/*
 * Runnables for two recovery paths, with kind chosen by the constructor. Kind 0 handles a crash
 * during splash by clearing the onboarding flag and restarting at MainActivity in a fresh task; if
 * that restart itself throws, the original exception goes to the previously installed
 * uncaught-exception handler. Kind 1 handles a failed token refresh at startup. It writes a
 * failure JSON through ResultWriter under the session id, wipes the token preferences, and starts
 * an asynchronous user-id load whose continuation is a LogoutContinuation for the same
 * TokenManager.
 */
package app.bridge;

import android.content.Intent;

import com.lorririx.toutiao.MainActivity;
import com.lorririx.toutiao.SplashActivity;
import com.lorririx.toutiao.auth.LogoutContinuation;
import com.lorririx.toutiao.auth.TokenManager;
import com.lorririx.toutiao.auth.UserIdStore;

import kotlin.jvm.functions.Function1;

import report.ResultWriter;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class SplashTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public final Object secondary;
    /**
     * Throwable to report; in kind 1 it is cast to Exception.
     */
    public final Throwable error;

    public SplashTask(SplashActivity activity, Thread.UncaughtExceptionHandler previousHandler, Thread thread, Throwable throwable) {
        this.kind = 0;
        this.target = activity;
        this.argument = previousHandler;
        this.secondary = thread;
        this.error = throwable;
    }

    public SplashTask(ResultWriter resultWriter, String sessionId, TokenManager tokenManager, Exception e, Function1 loginCallback) {
        this.kind = 1;
        this.target = resultWriter;
        this.argument = sessionId;
        this.secondary = tokenManager;
        this.error = e;
    }

    @Override
    public final void run() {

        switch (this.kind) {

            case 0: {
                SplashActivity activity = (SplashActivity) this.target;
                Throwable throwable = this.error;
                Thread thread = (Thread) this.secondary;
                Thread.UncaughtExceptionHandler previousHandler = (Thread.UncaughtExceptionHandler) this.argument;

                Intrinsics.checkNotNullParameter(activity, "this$0");
                try {
                    activity.showOnboarding = false;
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("extra_target_url", "https://portal.example/main-page");
                    // NEW_TASK together with CLEAR_TASK drops every activity of the current task,
                    // so the crashed screens are not left under MainActivity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                } catch (Exception exception) {
                    // 交给原来的异常处理器
                    if (previousHandler != null) {
                        // Hands the original crash, not the restart failure, to the previous
                        // handler; when none was saved, the failure is swallowed.
                        previousHandler.uncaughtException(thread, throwable);
                    }
                }
                return;
            }

            default: {
                try {
                    ResultWriter resultWriter = (ResultWriter) this.target;
                    String sessionId = (String) this.argument;
                    TokenManager tokenManager = (TokenManager) this.secondary;

                    Exception exception = (Exception) this.error;

                    Intrinsics.checkNotNullParameter(tokenManager, "this$0");
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("success", false);
                    String message = exception.getMessage();

                    // A null message is written as unknown_error, so the field is always a string.
                    resultJson.put("error_message", message == null ? "unknown_error" : message);
                    resultJson.put("authing_response", TokenManager.buildErrorJson(exception));
                    ResultWriter.write(resultWriter, sessionId, resultJson);

                    String errorText = "刷新令牌失败: " + exception.getMessage();
                    // Clears every key in the token store's preferences, not only the refreshed
                    // token.
                    tokenManager.tokenStore.getPrefs().edit().clear().apply();
                    UserIdStore store = UserIdStore.instanceLock.getInstance(tokenManager.context);
                    store.loadUserIdAsync(new LogoutContinuation(tokenManager));

                    Intrinsics.checkNotNullParameter(errorText, "error");
                    String msg = "❌ 启动时 Token 自动刷新失败: " + errorText;
                    Intrinsics.checkNotNullParameter(msg, "message");
                    return;
                } catch (JSONException jsonException) {
                    // JSONObject.put declares the checked JSONException, which run cannot declare;
                    // rethrow passes it on unchanged so it escapes run as a JSONException.
                    throw rethrow(jsonException);
                }
            }
        }
    }

    // 以非受检方式重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased, so no check happens and the original throwable
        // is thrown; the RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
