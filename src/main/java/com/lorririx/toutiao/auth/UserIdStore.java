/*
 * Keeps one user id as JSON of the form {"value": id} in the "nativeBridge" preferences, with a
 * volatile in-memory copy in front of it. getUserId fills the copy from the preferences on first
 * need and setUserId writes both. loadUserIdAsync runs a DispatchTask with the caller's completion
 * on a new thread.
 */
package com.lorririx.toutiao.auth;

import android.content.Context;
import android.content.SharedPreferences;

import app.dispatch.DispatchTask;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import singleton.InstanceProvider;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import okhttp3.OkHttpClient;

public final class UserIdStore {
   public final SharedPreferences prefs;
   public final OkHttpClient httpClient;
   /**
    * Null until a stored id has been read or set; a missing id leaves it null, so each getUserId
    * call reads the preferences again.
    */
   public volatile String cachedUserId;
   public static volatile UserIdStore instance;
   public static final InstanceProvider instanceLock = new InstanceProvider(11);

   public UserIdStore(Context context) {
      SharedPreferences sharedPreferences = context.getSharedPreferences("nativeBridge", Context.MODE_PRIVATE);
      Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
      this.prefs = sharedPreferences;
      // The client gets 30 s timeouts for connect, read and write.
      OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
      TimeUnit unit = TimeUnit.SECONDS;
      clientBuilder.connectTimeout(30L, unit);
      clientBuilder.readTimeout(30L, unit);
      clientBuilder.writeTimeout(30L, unit);
      this.httpClient = clientBuilder.build();
   }

   public final String getUserId() {
      if (this.cachedUserId == null) {
         SharedPreferences prefs = this.prefs;
         String userId = null;
         String uidJson = prefs.getString("nativeBridge_user_id", null);
         if (uidJson != null) {
            try {
               // A missing "value" key yields null, and unparsable JSON is ignored, leaving the id
               // null.
               userId = (new JSONObject(uidJson)).optString("value", null);
            } catch (Exception e) {
            }
         }

         this.cachedUserId = userId;
      }

      return this.cachedUserId;
   }

   public final void setUserId(String userId) {
      try {
         Intrinsics.checkNotNullParameter(userId, "userId");
         // Example: "42" is stored as {"value":"42"}, the same shape getUserId parses.
         String serialized = (new JSONObject()).put("value", userId).toString();
         Intrinsics.checkNotNullExpressionValue(serialized, "toString(...)");
         this.prefs.edit().putString("nativeBridge_user_id", serialized).apply();
         // The cache changes only after the write has been queued, so a failure above leaves the
         // old id in place.
         this.cachedUserId = userId;
      } catch (Throwable thrown) {
         // Any throwable, including the NullPointerException for a null userId, is rethrown
         // unchanged and unchecked.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Returns at once; each call starts its own thread.
    */
   public final void loadUserIdAsync(Function2 completion) {
      (new Thread(new DispatchTask(this, completion))).start();
   }

   // rethrows checked exceptions without declaring them
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so the original throwable itself is thrown and the
      // method never returns.
      throw (T) thrown;
   }
}
