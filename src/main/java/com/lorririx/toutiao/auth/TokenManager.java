/*
 * Keeps the app's sign-in state and cached profile in two observable holders, reading the
 * persisted tokens through a TokenStore that opens its encrypted preferences on first use.
 * Companion.getInstance makes the single instance; its constructor derives the first state from
 * TokenStore.isLoggedIn and, only when logged in, loads the profile cached in the "nativeBridge"
 * preferences. checkAndRefresh compares the stored expiry with the clock and calls
 * startAutoRefresh when the token has expired or has under a day left; that method sets
 * REFRESHING_TOKEN and hands the refresh token to a LoginTask on a new thread. refreshToken
 * performs the blocking form POST, saves a new TokenInfo on success and returns a
 * TokenRefreshResult whose JSON has token values masked. logout clears the token preferences and
 * resets both holders.
 */
package com.lorririx.toutiao.auth;

import logging.AppLog;

import kotlin.jvm.functions.Function1;

import okhttp3.ResponseBody;

import report.ResultWriter;

import events.EventLogger;

import app.bridge.LoginTask;

import kotlin.jvm.functions.Function0;

import kotlin.collections.CollectionsKt;

import singleton.InstanceProvider;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import okhttp3.internal.Util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import androidx.lifecycle.MutableLiveData;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Holds the login state and user info as observable values, backed by a TokenStore for the
 * persisted tokens.
 */
public final class TokenManager {
   /**
    * Volatile so the unlocked first read in Companion.getInstance sees a fully built instance.
    */
   public static volatile TokenManager instance;
   public final Context context;
   public final TokenStore tokenStore;
   /**
    * Holds AuthState values; this class writes LOGGED_IN, NOT_LOGGED_IN and REFRESHING_TOKEN.
    */
   public final MutableLiveData loginState;
   /**
    * Holds a UserInfo, or null after logout or when no readable cached profile exists.
    */
   public final MutableLiveData userInfo;
   public static final InstanceProvider instanceLock;

   public TokenManager(Context context) {
      this.context = context;
      this.tokenStore = new TokenStore(context);
      this.loginState = new MutableLiveData();
      this.userInfo = new MutableLiveData();
      // This is the first read of the store, so it opens the encrypted preferences; if that fails
      // isLoggedIn catches it and returns false, giving NOT_LOGGED_IN.
      boolean loggedIn = this.tokenStore.isLoggedIn();
      AuthState loggedInState = AuthState.LOGGED_IN;
      this.loginState.e(loggedIn ? loggedInState : AuthState.NOT_LOGGED_IN);
      // the stored value reads as null while it still holds the "not set" marker
      Object currentState = this.loginState.e;
      // When the state is NOT_LOGGED_IN, userInfo is left unset rather than set to null.
      if ((currentState == MutableLiveData.k ? null : currentState) == loggedInState) {
         this.loadCachedUserInfo();
      }

   }

   /**
    * Only the two refresh branches pass the callback on; when the token is still valid it is never
    * invoked. Example: with 3600 s left, isExpired is false but 3,600,000 ms is under a day, so
    * the second branch refreshes. A stored expiry of 0 counts as neither expired nor expiring, so
    * no refresh starts.
    */
   public final void checkAndRefresh(Function1 callback) {
      TokenStore store = this.tokenStore;
      if (store.isExpired()) {
         Intrinsics.checkNotNullParameter("⏰ Token 已过期，开始刷新... (剩余时间: "
                 + store.getRemainingSeconds() + "s)", "message");
         this.startAutoRefresh(callback);
      } else if (store.isExpiringSoon()) {
         Intrinsics.checkNotNullParameter("⏰ Token 即将过期，自动刷新... (剩余时间: "
                 + store.getRemainingSeconds() + "s)", "message");
         this.startAutoRefresh(callback);
      } else {
         Intrinsics.checkNotNullParameter("✅ Token 有效，无需刷新 (剩余时间: " + store.getRemainingSeconds()
                 + "s)", "message");
      }

   }

   public final void startAutoRefresh(Function1 callback) {
      TokenStore store = this.tokenStore;
      String refreshToken = null;

      try {
         // A failure to open or read the preferences is treated the same as a missing refresh
         // token.
         refreshToken = store.getPrefs().getString("refresh_token", null);
      } catch (Exception e) {
      }

      // With no refresh token the method returns without changing loginState or calling the
      // callback.
      if (refreshToken != null && refreshToken.length() != 0) {
         ResultWriter resultWriter = ResultWriter.Companion.getInstance(this.context);
         // The same session id tags the start event here and is handed to the LoginTask.
         String logSessionId = "login_refresh_" + System.currentTimeMillis();
         Intrinsics.checkNotNullParameter(logSessionId, "sessionId");
         EventLogger.logEvent(resultWriter.eventLogger, "login_refresh_start", logSessionId, null, null, null, 4);
         TokenManager.TokenInfo tokenInfo = store.getTokenInfo();
         String accessToken;
         String accessTokenPrefix;
         if (tokenInfo != null && (accessToken = tokenInfo.getAccessToken()) != null) {
            // Only the first six characters of each token reach the log.
            accessTokenPrefix = StringsKt.take(accessToken, 6);
         } else {
            accessTokenPrefix = null;
         }

         AppLog.info("  - Access Token: " + accessTokenPrefix + "...");
         AppLog.info("  - Refresh Token: " + StringsKt.take(refreshToken, 6) + "...");
         AppLog.info("  - Token Type: " + (tokenInfo != null ? tokenInfo.getTokenType() : null));
         AppLog.info("  - Expires In: " + (tokenInfo != null ? Long.valueOf(tokenInfo.getExpiresIn()) : null) + "s");
         AppLog.info("  - Remaining Time: " + store.getRemainingSeconds() + "s");
         AppLog.info("  - Is Expired: " + store.isExpired());
         // The state is set before the worker thread starts, so REFRESHING_TOKEN is in place
         // before any refresh work begins.
         this.loginState.e(AuthState.REFRESHING_TOKEN);
         (new Thread(new LoginTask(this, refreshToken, resultWriter, logSessionId, callback))).start();
         return;
      }

      Intrinsics.checkNotNullParameter("❌ 启动时 Token 自动刷新失败: ".concat("没有可用的刷新令牌"), "message");
   }

   public final void logout(Function0 callback) {
      AuthState notLoggedIn = AuthState.NOT_LOGGED_IN;
      try {
         // Clears every key in the encrypted token file only; the "nativeBridge" preferences
         // holding the cached profile and user id are untouched.
         this.tokenStore.getPrefs().edit().clear().apply();
         UserIdStore.instanceLock.getInstance(this.context).loadUserIdAsync(UserIdLogger.INSTANCE);
         // f posts the change to the main looper, while the constructor's e sets it at once, so
         // logout may be called from any thread.
         this.loginState.f(notLoggedIn);
         this.userInfo.f(null);
         if (callback != null) {
            callback.invoke();
         }
      } catch (Exception e) {
         // Even if clearing throws, the state and profile are still reset and the callback still
         // runs.
         this.loginState.f(notLoggedIn);
         this.userInfo.f(null);
         if (callback != null) {
            callback.invoke();
         }
      }

   }

   /**
    * execute blocks the calling thread until the response or a 30 s timeout. Every path returns a
    * result instead of throwing: HTTP 200 with a non-empty access_token saves it and succeeds; 200
    * without one, any other status, or any exception gives success false.
    */
   public final TokenRefreshResult refreshToken(String refreshToken) throws JSONException {
      String message;
      try {
         AppLog.info("  - Refresh Token Length: " + refreshToken.length());
         // The refresh token is URL-encoded because it travels as a form field value.
         String formBody = "grant_type=refresh_token&refresh_token=" + URLEncoder.encode(refreshToken, "UTF-8")
                 + "&client_id=YOUR_CLIENT_ID";
         Request.Builder requestBuilder = new Request.Builder();
         requestBuilder.url("https://sso.example/oidc/token");
         byte[] bodyBytes = formBody.getBytes(Charsets.UTF_8);
         Intrinsics.checkNotNullExpressionValue(bodyBytes, "getBytes(...)");
         MediaType mediaType = MediaType.get("application/x-www-form-urlencoded");
         int length = bodyBytes.length;
         Util.checkOffsetAndCount(bodyBytes.length, 0, length);
         requestBuilder.method("POST", RequestBody.create(bodyBytes, mediaType, 0, length));
         requestBuilder.addHeader("Content-Type", "application/x-www-form-urlencoded");
         requestBuilder.addHeader("Accept", "application/json");
         Request request = requestBuilder.build();
         // A new client with 30 s connect and read timeouts is built on every call.
         OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
         TimeUnit unit = TimeUnit.SECONDS;
         clientBuilder.connectTimeout(30L, unit);
         clientBuilder.readTimeout(30L, unit);
         Response response = clientBuilder.build().newCall(request).execute();
         int code = response.code();
         ResponseBody body = response.body();
         String responseText;
         if (body != null) {
            // Reads the whole body into memory; a missing body is treated as an empty string.
            responseText = body.string();
         } else {
            responseText = "";
         }

         AppLog.info("  - HTTP Status: " + code);
         AppLog.info("  - Response Length: " + responseText.length());
         JSONObject json;
         if (code == 200) {
            // A 200 body that is not JSON throws here and ends in the outer catch, so it is
            // reported as a network failure.
            JSONObject tokenJson = new JSONObject(responseText);
            String newAccessToken = tokenJson.optString("access_token");
            // When the response omits refresh_token, the token just sent is stored again.
            String newRefreshToken = tokenJson.optString("refresh_token", refreshToken);
            // Missing expires_in falls back to 1,209,600 s, which is 14 days.
            long expiresIn = tokenJson.optLong("expires_in", 1209600L);
            Intrinsics.checkNotNull(newAccessToken);
            AppLog.info("  - New Access Token: " + StringsKt.take(newAccessToken, 6) + "...");
            Intrinsics.checkNotNull(newRefreshToken);
            AppLog.info("  - New Refresh Token: " + StringsKt.take(newRefreshToken, 6) + "...");
            AppLog.info("  - Expires In: " + expiresIn + "s");
            AppLog.info("  - Token Type: " + tokenJson.optString("token_type", "Bearer"));
            if (newAccessToken.length() > 0) {
               String tokenType = tokenJson.optString("token_type", "Bearer");
               Intrinsics.checkNotNullExpressionValue(tokenType, "optString(...)");
               String scope = tokenJson.optString("scope");
               // expiresAt is 0 so saveToken computes it: expires_in 7200 at time T stores T +
               // 7,200,000 ms.
               TokenManager.TokenInfo tokenInfo = new TokenManager.TokenInfo(newAccessToken, newRefreshToken, tokenType, expiresIn, 0L, scope);
               this.tokenStore.saveToken(tokenInfo);
               JSONObject masked = maskTokens(tokenJson);
               masked.put("http_status", code);
               // An empty message marks success; the masked response carries the HTTP status.
               return new TokenRefreshResult("", masked, true);
            }

            AppLog.warn("  - 响应内容: ".concat(responseText));
            json = parseResponse(responseText, code);
            return new TokenRefreshResult("刷新响应格式错误", json, false);
         }

         AppLog.warn("❌ Token 刷新失败 - HTTP " + code);
         AppLog.warn("  - 响应内容: ".concat(responseText));
         message = "Token 刷新失败 (" + code + ")";

         // Message priority is error_description, then error, then the "(code)" default; a
         // non-JSON error body keeps the default.
         try {
            JSONObject errorJson = new JSONObject(responseText);
            String error = errorJson.optString("error");
            String errorDesc = errorJson.optString("error_description");
            Intrinsics.checkNotNull(errorDesc);
            if (errorDesc.length() > 0) {
               message = errorDesc;
            } else {
               Intrinsics.checkNotNull(error);
               if (error.length() > 0) {
                  message = error;
               }
            }

            AppLog.warn("  - error: " + error);
            AppLog.warn("  - error_description: ".concat(errorDesc));
         } catch (Exception e) {
         }

         json = parseResponse(responseText, code);
         return new TokenRefreshResult(message, json, false);
      } catch (Exception e) {
         // Covers network errors as well as failures while parsing or saving, with the exception
         // type and message put into the JSON.
         message = "网络请求失败: " + e.getMessage();
         JSONObject errorJson = buildErrorJson(e);
         return new TokenRefreshResult(message, errorJson, false);
      }
   }

   /**
    * Reads the profile from the "nativeBridge" preferences, not the encrypted token file. Missing
    * string fields become empty strings through optString, and malformed JSON leaves userInfo
    * null.
    */
   public final void loadCachedUserInfo() {
      try {
         String cached = this.context.getSharedPreferences("nativeBridge", Context.MODE_PRIVATE).getString("nativeBridge_cached_user_info", null);
         if (cached != null) {
            JSONObject json = new JSONObject(cached);
            String id = json.optString("id", "");
            Intrinsics.checkNotNullExpressionValue(id, "optString(...)");
            TokenManager.UserInfo info = new TokenManager.UserInfo(id, json.optString("username"), json.optString("email"), json.optString("phone"), json.optString("nickname"), json.optString("photo"));
            this.userInfo.e(info);
         } else {
            this.userInfo.e(null);
         }
      } catch (Exception e) {
         this.userInfo.e(null);
      }

   }

   /**
    * A non-JSON body gives {"http_status": code, "raw_response": body}; the raw text is stored
    * without masking.
    */
   public static JSONObject parseResponse(String responseBody, int statusCode) throws JSONException {
      JSONObject json;
      try {
         json = maskTokens(new JSONObject(responseBody));
         json.put("http_status", statusCode);
      } catch (Exception e) {
         json = new JSONObject();
         json.put("http_status", statusCode);
         json.put("raw_response", responseBody);
      }

      return json;
   }

   public static JSONObject buildErrorJson(Exception e) throws JSONException {
      JSONObject errorJson = new JSONObject();
      errorJson.put("exception_type", e.getClass().getSimpleName());
      Object message = e.getMessage();
      if (message == null) {
         // org.json drops a key whose value is null, so JSONObject.NULL keeps "message" present
         // when the exception has none.
         message = JSONObject.NULL;
      }

      errorJson.put("message", message);
      return errorJson;
   }

   public static JSONObject maskTokens(JSONObject json) throws JSONException {
      // Round-tripping through toString makes a copy, so the caller's object is never changed.
      JSONObject masked = new JSONObject(json.toString());

      for (String key : CollectionsKt.listOf("access_token", "refresh_token", "id_token")) {
         if (masked.has(key)) {
            String value = masked.optString(key, "");
            Intrinsics.checkNotNull(value);
            if (value.length() != 0) {
               // Short values keep two characters at each end and longer ones keep six and four.
               // Example: "abcdefgh" becomes "ab...gh"; a 20-character token becomes its first 6,
               // "..." and its last 4. An empty value stays empty.
               if (value.length() <= 10) {
                  value = StringsKt.take(value, 2) + "..." + StringsKt.takeLast(value, 2);
               } else {
                  value = StringsKt.take(value, 6) + "..." + StringsKt.takeLast(value, 4);
               }
            }

            // A non-string token value is written back as its masked string form.
            masked.put(key, value);
         }
      }

      return masked;
   }

   /** The stored tokens; expiresAt is an absolute time in ms, 0 when it is left to saveToken. */
   public static final class TokenInfo {
      private final String accessToken;
      private final String refreshToken;
      private final String tokenType;
      /**
       * In seconds; saveToken multiplies it by 1000.
       */
      private final long expiresIn;
      private final long expiresAt;
      private final String scope;

      public TokenInfo(String accessToken, String refreshToken, String tokenType, long expiresIn, long expiresAt, String scope) {
         this.accessToken = accessToken;
         this.refreshToken = refreshToken;
         this.tokenType = tokenType;
         this.expiresIn = expiresIn;
         this.expiresAt = expiresAt;
         this.scope = scope;
      }

      public final String getAccessToken() {
         return this.accessToken;
      }

      public final String getRefreshToken() {
         return this.refreshToken;
      }

      public final String getTokenType() {
         return this.tokenType;
      }

      public final long getExpiresIn() {
         return this.expiresIn;
      }

      public final long getExpiresAt() {
         return this.expiresAt;
      }

      public final String getScope() {
         return this.scope;
      }
   }

   /** The signed-in account's profile, as the user-info API returns it. */
   public static final class UserInfo {
      public final String id;
      public final String username;
      public final String email;
      public final String phone;
      public final String nickname;
      public final String photo;

      public UserInfo(String id, String username, String email, String phone, String nickname, String photo) {
         this.id = id;
         this.username = username;
         this.email = email;
         this.phone = phone;
         this.nickname = nickname;
         this.photo = photo;
      }
   }

   public static final class Companion {
      /** The one TokenManager, made on first use under instanceLock. */
      public static TokenManager getInstance(Context context) {
         // The volatile field is read once into a local, and the second check under the lock stops
         // two racing first calls from each building a manager.
         TokenManager manager = instance;
         if (manager == null) {
            synchronized (instanceLock) {
               manager = instance;
               if (manager == null) {
                  // Only the application context is kept, so the singleton never holds the
                  // caller's own context.
                  manager = new TokenManager(context.getApplicationContext());
                  instance = manager;
               }
            }
         }
         return manager;
      }
   }

   /** Opens the token prefs the first time TokenStore.getPrefs is called. */
   public static final class EncryptedPrefs extends Lambda implements Function0 {
      public final TokenStore store;

      public EncryptedPrefs(TokenStore store) {
         super(0);
         this.store = store;
      }

      @Override
      public final SharedPreferences invoke() {
         // Keys are encrypted with the deterministic AES256-SIV so entries can still be looked up
         // by name, and values with AES256-GCM; any failure to create the file or key is thrown to
         // the caller of getPrefs.
         Context context = this.store.context;
         return EncryptedSharedPreferences.create(context, "secure_token_prefs", new MasterKey.Builder(context).build(),
                 EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
      }
   }

   static {
      // Built in the static initializer, before any getInstance call can lock on it.
      instanceLock = new InstanceProvider(10);
   }
}
