/*
 * Continues a pending download once the install-permission choice is known. TRUE starts a new
 * thread running Consumer variant 1 with the bridge, the download URL and the callback id. FALSE
 * answers the request at once with {"error":"Install permission
 * required","code":"PERMISSION_DENIED"} and a false flag.
 */
package app.bridge;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.json.JSONObject;

public final class PermissionResultHandler extends Lambda implements Function1 {

    public final NativeBridge bridge;

    public final String downloadUrl;

    public final String callbackId;

    public PermissionResultHandler(NativeBridge nativeBridge, String downloadUrl, String callbackId) {
        super(1);
        this.bridge = nativeBridge;
        this.downloadUrl = downloadUrl;
        this.callbackId = callbackId;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        try {
            String callbackId = this.callbackId;
            NativeBridge nativeBridge = this.bridge;
            // The argument must be a Boolean: null fails on unboxing and any other type fails the
            // cast.
            if (((Boolean) obj).booleanValue()) {
                String downloadUrl = this.downloadUrl;
                // The download work runs on its own thread rather than on the thread that
                // delivered the choice, such as a dialog click on the UI thread.
                new Thread(new Consumer(1, nativeBridge, downloadUrl, callbackId)).start();
            } else {
                JSONObject response = new JSONObject();
                response.put("error", "Install permission required");
                response.put("code", "PERMISSION_DENIED");
                nativeBridge.respond(callbackId, response, false);
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // A JSONException from put, or any failure in respond, reaches the invoker unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
