package singleton;

import android.content.Context;

import com.lorririx.toutiao.auth.UserIdStore;

/**
 * The lock behind one of the app's singletons (kind 10: TokenManager, kind 11: UserIdStore);
 * getInstance hands out the one UserIdStore.
 */
public final class InstanceProvider {
   public final int kind;

   public InstanceProvider(int kind) {
      this.kind = kind;
   }

   public final UserIdStore getInstance(Context context) {
      UserIdStore store = UserIdStore.instance;
      if (store == null) {
         // This only excludes callers that share this provider; the application context keeps
         // activities out of the singleton.
         synchronized (this) {
            store = UserIdStore.instance;
            if (store == null) {
               store = new UserIdStore(context.getApplicationContext());
               UserIdStore.instance = store;
            }
         }
      }
      return store;
   }
}
