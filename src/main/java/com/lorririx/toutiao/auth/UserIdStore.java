package com.lorririx.toutiao.auth;

import android.content.Context;
import android.content.SharedPreferences;

import app.dispatch.DispatchTask;

import functions.LoginCompletion;

import runtime.KotlinIntrinsics;

import singleton.InstanceProvider;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import httpclient.HttpClient;
import httpclient.HttpClientBuilder;

/**
 * Holds the user id in the "nativeBridge" prefs, wrapped as {"value": id}, with an in-memory copy.
 */
public final class UserIdStore {
   public final SharedPreferences prefs;
   public final HttpClient httpClient;
   public volatile String cachedUserId;
   public static volatile UserIdStore instance;
   public static final InstanceProvider instanceLock = new InstanceProvider(11);

   public UserIdStore(Context context) {
      SharedPreferences sharedPreferences = context.getSharedPreferences("nativeBridge", 0);
      KotlinIntrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
      this.prefs = sharedPreferences;
      HttpClientBuilder clientBuilder = new HttpClientBuilder();
      TimeUnit unit = TimeUnit.SECONDS;
      clientBuilder.connectTimeout(30L, unit);
      clientBuilder.readTimeout(30L, unit);
      clientBuilder.writeTimeout(30L, unit);
      this.httpClient = new HttpClient(clientBuilder);
   }

   public final String getUserId() {
      // A null cache triggers a re-read on every call while no id is stored. Malformed JSON yields
      // null.
      if (this.cachedUserId == null) {
         SharedPreferences prefs = this.prefs;
         String userId = null;
         String uidJson = prefs.getString("nativeBridge_user_id", (String)null);
         if (uidJson != null) {
            try {
               userId = (new JSONObject(uidJson)).optString("value", (String)null);
            } catch (Exception e) {
            }
         }

         this.cachedUserId = userId;
      }

      return this.cachedUserId;
   }

   public final void setUserId(String userId) {
      try {
         KotlinIntrinsics.checkNotNullParameter(userId, "userId");
         String serialized = (new JSONObject()).put("value", userId).toString();
         KotlinIntrinsics.checkNotNullExpressionValue(serialized, "toString(...)");
         this.prefs.edit().putString("nativeBridge_user_id", serialized).apply();
         // The cache is updated after the apply call, so getUserId returns the new id at once.
         this.cachedUserId = userId;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public final void loadUserIdAsync(LoginCompletion completion) {
      (new Thread(new DispatchTask(this, completion))).start();
   }

   // rethrows checked exceptions without declaring them
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
