/*
 * Dialog button listener that answers a pending bridge request through NativeBridge.respond with
 * the stored callback id. Variant 0 sends {"confirmed":true,"action":"confirm"}, and any other
 * variant sends {"confirmed":false,"action":"cancel"}. The pressed button index is ignored: the
 * variant fixed at construction decides the answer.
 */
package app.bridge;

import android.content.DialogInterface;

import org.json.JSONObject;

public final class DialogResultListener implements DialogInterface.OnClickListener {

    public final int variant;

    public final NativeBridge bridge;

    public final String callbackId;

    public DialogResultListener(NativeBridge nativeBridge, String callbackId, int variant) {
        this.variant = variant;
        this.bridge = nativeBridge;
        this.callbackId = callbackId;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        try {
            NativeBridge nativeBridge = this.bridge;
            String callbackId = this.callbackId;
            switch (this.variant) {
                case 0:
                    JSONObject confirmResponse = new JSONObject();
                    confirmResponse.put("confirmed", true);
                    confirmResponse.put("action", "confirm");
                    // The third argument is true for both answers, so a cancel reaches the caller
                    // as a normal reply whose body carries the choice.
                    nativeBridge.respond(callbackId, confirmResponse, true);
                    return;
                default:
                    JSONObject cancelResponse = new JSONObject();
                    cancelResponse.put("confirmed", false);
                    cancelResponse.put("action", "cancel");
                    // Only the JSON body differs from the confirm branch.
                    nativeBridge.respond(callbackId, cancelResponse, true);
                    return;
            }
        } catch (Throwable thrown) {
            // Any failure while building or sending the response propagates to whoever invoked the
            // click.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and unchecked, so the original throwable is thrown as is. The
        // RuntimeException return type exists only so that callers can write throw.
        throw (T) thrown;
    }
}
