package logging;

import android.util.Log;

/**
 * The app's diagnostics, written to the Android log.
 */
public final class AppLog {
   /**
    * One tag for every entry; the tests filter the log by "Toutiao".
    */
   private static final String TAG = "Toutiao";

   public static void info(String message) {
      Log.i(TAG, message);
   }

   public static void warn(String message) {
      Log.w(TAG, message);
   }
}
