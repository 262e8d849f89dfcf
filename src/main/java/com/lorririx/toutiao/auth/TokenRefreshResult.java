package com.lorririx.toutiao.auth;

import org.json.JSONObject;

/**
 * Outcome of TokenManager.refreshToken: a message for failures, the (masked) server answer, and
 * whether new tokens were stored.
 */
public final class TokenRefreshResult {
   public final String message;
   public final JSONObject json;
   /**
    * True only when new tokens were stored; message matters only when this is false.
    */
   public final boolean success;

   public TokenRefreshResult(String message, JSONObject json, boolean success) {
      this.message = message;
      this.json = json;
      this.success = success;
   }
}
