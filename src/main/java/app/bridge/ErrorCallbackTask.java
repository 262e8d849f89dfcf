/*
 * Runnable that reports a failed request back through NativeBridge.respond with a false flag and a
 * JSON body of the form {"error": message, "code": ...}. Variant 0 reports a network failure with
 * code NETWORK_ERROR. Every other variant first shows a failure toast with the raw message and
 * then reports DOWNLOAD_ERROR. The four-argument constructor takes the variant explicitly, while
 * the three-argument one always selects variant 0 and takes the callback id before the exception.
 */
package app.bridge;

import org.json.JSONObject;

public final class ErrorCallbackTask implements Runnable {

    public final int variant;

    public final NativeBridge bridge;

    public final Exception exception;

    public final String callbackId;

    public ErrorCallbackTask(NativeBridge nativeBridge, Exception exception, String callbackId, int variant) {
        this.variant = variant;
        this.bridge = nativeBridge;
        this.exception = exception;
        this.callbackId = callbackId;
    }

    /**
     * Gives the same result as the four-argument constructor called with variant 0.
     */
    public ErrorCallbackTask(NativeBridge nativeBridge, String callbackId, Exception exception) {
        this.variant = 0;
        this.bridge = nativeBridge;
        this.callbackId = callbackId;
        this.exception = exception;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            NativeBridge nativeBridge = this.bridge;
            String callbackId = this.callbackId;
            // The exception must not be null, because getMessage is called on it directly.
            Throwable error = this.exception;
            switch (this.variant) {
                case 0:
                    JSONObject networkResponse = new JSONObject();
                    String message = error.getMessage();
                    // An exception with no message yields {"error":"Network
                    // error","code":"NETWORK_ERROR"}.
                    if (message == null) {
                        message = "Network error";
                    }
                    networkResponse.put("error", message);
                    networkResponse.put("code", "NETWORK_ERROR");
                    nativeBridge.respond(callbackId, networkResponse, false);
                    return;
                case 1:
                    // The toast reads "Download failed:" followed by the message. String
                    // concatenation turns an absent message into the text "null", while the JSON
                    // below falls back to "Download failed".
                    nativeBridge.postToast(3000, "下载失败：" + error.getMessage(), "fail");
                    JSONObject downloadResponse = new JSONObject();
                    String downloadMessage = error.getMessage();
                    if (downloadMessage == null) {
                        downloadMessage = "Download failed";
                    }
                    downloadResponse.put("error", downloadMessage);
                    downloadResponse.put("code", "DOWNLOAD_ERROR");
                    nativeBridge.respond(callbackId, downloadResponse, false);
                    return;
                // This branch does exactly what variant 1 does.
                default:
                    nativeBridge.postToast(3000, "下载失败：" + error.getMessage(), "fail");
                    JSONObject failureResponse = new JSONObject();
                    String failureMessage = error.getMessage();
                    if (failureMessage == null) {
                        failureMessage = "Download failed";
                    }
                    failureResponse.put("error", failureMessage);
                    failureResponse.put("code", "DOWNLOAD_ERROR");
                    nativeBridge.respond(callbackId, failureResponse, false);
                    return;
            }
        } catch (Throwable thrown) {
            // Exceptions from JSONObject.put and from respond propagate to the thread running this
            // task.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
