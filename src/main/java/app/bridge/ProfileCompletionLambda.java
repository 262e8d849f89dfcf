/*
 * Two-argument callback whose owner and payload types depend on the variant. In variant 0, owner
 * is a NativeBridge and payload a callback id, and the result is sent through respond. In other
 * variants, owner is a MainActivity and payload a completion Function2, and the pair is handed to
 * a UserIdResultTask on the UI thread.
 */
package app.bridge;

import com.lorririx.toutiao.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.json.JSONObject;

public final class ProfileCompletionLambda extends Lambda implements Function2 {

    public final int variant;

    public final Object owner;

    public final Object payload;

    public ProfileCompletionLambda(Object owner, int variant, Object payload) {
        super(2);
        this.variant = variant;
        this.owner = owner;
        this.payload = payload;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                boolean success = ((Boolean) obj).booleanValue();
                JSONObject response = (JSONObject) obj2;
                // A null body becomes an empty JSONObject, so (false, null) sends {} with a false
                // flag.
                if (response == null) {
                    response = new JSONObject();
                }
                ((NativeBridge) this.owner).respond((String) this.payload, response, success);
                return Unit.INSTANCE;
            default:
                // In this branch the arguments are read as a found flag and a user id, which may
                // be null.
                boolean found = ((Boolean) obj).booleanValue();
                String userId = (String) obj2;
                Function2 completion = (Function2) this.payload;
                MainActivity mainActivity = (MainActivity) this.owner;
                // MainActivityCallback variant 2 may call this either synchronously or from an
                // asynchronous id load, so the work is moved to the UI thread either way.
                mainActivity.runOnUiThread(new UserIdResultTask(found, userId, completion, mainActivity));
                return Unit.INSTANCE;
        }
    }
}
