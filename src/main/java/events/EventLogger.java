package events;

import logging.AppLog;

import org.json.JSONObject;

/**
 * Logs the steps of a login session; mask tells which of the optional arguments were left out.
 */
public final class EventLogger {
   /**
    * Null data, error or duration are left out, e.g. with only an error: "[s1] start error: x".
    */
   public static void logEvent(EventLogger logger, String event, String sessionId, JSONObject data, String error, Long durationMs, int mask) {
      AppLog.info("[" + sessionId + "] " + event + (data != null ? " " + data : "") + (error != null ? " error: " + error : "")
              + (durationMs != null ? " (" + durationMs + " ms)" : ""));
   }
}
