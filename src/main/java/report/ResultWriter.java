/*
 * Saves a login session's result JSON as one file named after the session id, under login_results
 * in the app's files directory, and logs it. Companion.getInstance hands out one shared writer,
 * created lazily.
 */
package report;

import android.content.Context;

import events.EventLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import logging.AppLog;

import org.json.JSONObject;

/**
 * Writes the outcome of a login session to login_results/SESSION.json in the app's files.
 */
public final class ResultWriter {
   public static volatile ResultWriter instance;
   public final Context context;
   public final EventLogger eventLogger = new EventLogger();

   public ResultWriter(Context context) {
      this.context = context;
   }

   public static final class Companion {
      public static ResultWriter getInstance(Context context) {
         ResultWriter writer = instance;
         if (writer == null) {
            // Reads instance again under the lock, so two threads that both saw null still create
            // only one writer; volatile makes the published writer visible to other threads.
            synchronized (ResultWriter.class) {
               writer = instance;
               if (writer == null) {
                  writer = new ResultWriter(context.getApplicationContext());
                  instance = writer;
               }
            }
         }
         return writer;
      }
   }

   public static void write(ResultWriter writer, String sessionId, JSONObject result) {
      File dir = new File(writer.context.getFilesDir(), "login_results");
      // The result of mkdirs is ignored; if the folder can't be made, opening the file throws and
      // the failure is only logged, never rethrown.
      dir.mkdirs();
      try (FileOutputStream out = new FileOutputStream(new File(dir, sessionId + ".json"))) {
         out.write(result.toString().getBytes(StandardCharsets.UTF_8));
         AppLog.info("[" + sessionId + "] result: " + result);
      } catch (IOException e) {
         AppLog.warn("[" + sessionId + "] result not written: " + e.getMessage());
      }
   }
}
