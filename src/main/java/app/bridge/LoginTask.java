package app.bridge;

import android.os.Handler;
import android.os.Looper;

import app.async.TaskRunnable;

import com.lorririx.toutiao.auth.LogoutContinuation;
import com.lorririx.toutiao.auth.TokenManager;
import com.lorririx.toutiao.auth.TokenRefreshResult;
import com.lorririx.toutiao.auth.UserIdStore;

import events.EventLogger;

import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

import report.ResultWriter;

/**
 * The token refresh worker that TokenManager.startAutoRefresh starts: it calls refreshToken on its
 * own thread, then posts itself to the main looper to apply the result.
 */
public final class LoginTask implements Runnable {
    public final TokenManager tokenManager;
    public final String refreshToken;
    public final ResultWriter resultWriter;
    public final String sessionId;
    public final Function1 callback;
    public TokenRefreshResult result;

    public LoginTask(TokenManager tokenManager, String refreshToken, ResultWriter resultWriter, String sessionId, Function1 callback) {
        this.tokenManager = tokenManager;
        this.refreshToken = refreshToken;
        this.resultWriter = resultWriter;
        this.sessionId = sessionId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        if (result == null) {
            try {
                result = tokenManager.refreshToken(refreshToken);
                mainHandler.post(this);
            } catch (Exception e) {
                mainHandler.post(new SplashTask(resultWriter, sessionId, tokenManager, e, callback));
            }
            return;
        }
        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put("success", result.success);
            resultJson.put("error_message", result.message);
            resultJson.put("authing_response", result.json);
            if (result.success) {
                new TaskRunnable(7, tokenManager.loginState).run();
                new ListenerCallback(tokenManager, callback).invoke(Boolean.TRUE);
                EventLogger.logEvent(resultWriter.eventLogger, "login_refresh_success", sessionId, result.json, null, null, 0);
                ResultWriter.write(resultWriter, sessionId, resultJson);
                callback.invoke(Boolean.TRUE);
            } else {
                EventLogger.logEvent(resultWriter.eventLogger, "login_refresh_failed", sessionId, result.json, result.message, null, 0);
                ResultWriter.write(resultWriter, sessionId, resultJson);
                tokenManager.tokenStore.getPrefs().edit().clear().apply();
                UserIdStore.instanceLock.getInstance(tokenManager.context).loadUserIdAsync(new LogoutContinuation(tokenManager));
                callback.invoke(Boolean.FALSE);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
