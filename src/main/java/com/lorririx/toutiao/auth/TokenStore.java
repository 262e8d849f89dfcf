/*
 * Stores the fields of one TokenInfo under fixed keys in encrypted preferences opened on first
 * use, and answers expiry questions from a stored absolute expires_at in milliseconds. saveToken
 * turns expiresIn seconds into that timestamp, and isExpired, isExpiringSoon and
 * getRemainingSeconds all treat a missing or non-positive expires_at as never expiring. Reads
 * other than getRemainingSeconds catch exceptions from opening or reading the preferences;
 * isExpired then reports expired, while the others report null or false.
 */
package com.lorririx.toutiao.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.jvm.internal.Intrinsics;

public final class TokenStore {
   public final Context context;
   public final Lazy encryptedPrefs;
   private static final String ACCESS_TOKEN = "access_token";
   private static final String REFRESH_TOKEN = "refresh_token";
   private static final String TOKEN_TYPE = "token_type";
   private static final String EXPIRES_IN = "expires_in";
   private static final String EXPIRES_AT = "expires_at";
   private static final String SCOPE = "scope";

   public TokenStore(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      this.context = context;
      TokenManager.EncryptedPrefs prefsInitializer = new TokenManager.EncryptedPrefs(this);
      // LazyKt.lazy synchronizes, so concurrent first calls open the file once; an initializer
      // that throws caches nothing, so the next getPrefs tries again.
      this.encryptedPrefs = LazyKt.lazy(prefsInitializer);
   }

   public final SharedPreferences getPrefs() {
      return (SharedPreferences)this.encryptedPrefs.getValue();
   }

   public final void saveToken(TokenManager.TokenInfo tokenInfo) {
      long currentTime = System.currentTimeMillis();
      // Example: expiresIn 3600 at now 1,000,000 ms stores 4,600,000. A non-positive expiresIn
      // keeps the given expiresAt, and a 0 there means the token never counts as expired.
      long expiresAtTime = tokenInfo.getExpiresIn() > 0L ? tokenInfo.getExpiresIn() * 1000L + currentTime : tokenInfo.getExpiresAt();
      SharedPreferences.Editor editor = this.getPrefs().edit();
      editor.putString(ACCESS_TOKEN, tokenInfo.getAccessToken());
      editor.putString(REFRESH_TOKEN, tokenInfo.getRefreshToken());
      editor.putString(TOKEN_TYPE, tokenInfo.getTokenType());
      editor.putLong(EXPIRES_IN, tokenInfo.getExpiresIn());
      editor.putLong(EXPIRES_AT, expiresAtTime);
      editor.putString(SCOPE, tokenInfo.getScope());
      // apply updates the in-memory values at once and writes to disk in the background, so later
      // reads through getPrefs see the new token immediately.
      editor.apply();
      Intrinsics.checkNotNullParameter("✅ Token saved, expires at: " + expiresAtTime, "message");
   }

   public final String getAccessToken() {
      String token = null;
      try {
         token = this.getPrefs().getString(ACCESS_TOKEN, null);
      } catch (Exception e) {
      }

      return token;
   }

   public final boolean isLoggedIn() {
      try {
         CharSequence token = this.getPrefs().getString(ACCESS_TOKEN, null);
         // Both tokens must be non-empty and the expiry not yet reached; an empty string counts as
         // absent here.
         if (token != null && token.length() != 0) {
            CharSequence refresh = this.getPrefs().getString(REFRESH_TOKEN, null);
            if (refresh != null && refresh.length() != 0) {
               if (this.isExpired()) {
                  long expiresAt = this.getPrefs().getLong(EXPIRES_AT, 0L);
                  Intrinsics.checkNotNullParameter("❌ No valid login: token expired " + (System.currentTimeMillis() - expiresAt) / 1000
                          + "s ago", "message");
                  return false;
               }

               Intrinsics.checkNotNullParameter("✅ Valid login: access_token & refresh_token exist, remaining " + this.getRemainingSeconds() + "s",
                       "message");
               return true;
            }
         }
      } catch (Exception e) {
      }

      return false;
   }

   public final boolean isExpired() {
      boolean expired = true;
      try {
         long expiresAt = this.getPrefs().getLong(EXPIRES_AT, 0L);
         // Expired only when a positive expiry exists and now is at or past it; if reading fails,
         // the initial true stands.
         if (expiresAt <= 0L || System.currentTimeMillis() < expiresAt) {
            expired = false;
         }
      } catch (Exception e) {
      }

      return expired;
   }

   public final boolean isExpiringSoon() {
      boolean expiringSoon = false;
      try {
         long expiresAt = this.getPrefs().getLong(EXPIRES_AT, 0L);
         if (expiresAt <= 0L) {
            return false;
         }

         // True for anything under 24 hours, including an expiry already past. Example: 2 hours
         // left gives 7,200,000, which is below 86,400,000.
         if (expiresAt - System.currentTimeMillis() < DateUtils.DAY_IN_MILLIS) {
            expiringSoon = true;
         }
      } catch (Exception e) {
      }

      return expiringSoon;
   }

   public final long getRemainingSeconds() {
      // Unlike the other readers, this one does not catch a failure to open the preferences.
      long expiresAt = this.getPrefs().getLong(EXPIRES_AT, 0L);
      if (expiresAt <= 0L) {
         // Long.MAX_VALUE stands for "no expiry stored".
         return Long.MAX_VALUE;
      } else {
         long currentTime = System.currentTimeMillis();
         // Division truncates toward zero and the result is clamped at zero, so 1999 ms left gives
         // 1 s and a past expiry gives 0.
         return Math.max(0L, (expiresAt - currentTime) / 1000);
      }
   }

   public final TokenManager.TokenInfo getTokenInfo() {
      TokenManager.TokenInfo tokenInfo = null;
      try {
         String accessToken = this.getPrefs().getString(ACCESS_TOKEN, null);
         String refreshToken = this.getPrefs().getString(REFRESH_TOKEN, null);
         // Both tokens must be present, though an empty string is accepted here, unlike in
         // isLoggedIn.
         if (accessToken != null && refreshToken != null) {
            String tokenType;
            tokenInfo = new TokenManager.TokenInfo(accessToken, refreshToken,
                    (tokenType = this.getPrefs().getString(TOKEN_TYPE, "Bearer")) == null ? "Bearer" : tokenType,
                    this.getPrefs().getLong(EXPIRES_IN, 0L), this.getPrefs().getLong(EXPIRES_AT, 0L), this.getPrefs().getString(SCOPE, null));
         }
      } catch (Exception e) {
      }

      return tokenInfo;
   }
}
