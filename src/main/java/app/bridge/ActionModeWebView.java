/*
 * WebView whose two startActionMode overloads wrap the incoming callback in
 * ActionModeCallbackWrapper, so selection action modes start with an empty menu.
 */
package app.bridge;

import android.content.Context;
import android.view.ActionMode;
import android.webkit.WebView;

public final class ActionModeWebView extends WebView {
    public ActionModeWebView(Context context) {
        super(context);
    }

    @Override // android.view.View
    public final ActionMode startActionMode(ActionMode.Callback callback) {
        return super.startActionMode(new ActionModeCallbackWrapper(callback, 0));
    }

    @Override // android.view.View
    public final ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // The typed overload tags its wrapper with variant 1 and the plain one with 0.
        return super.startActionMode(new ActionModeCallbackWrapper(callback, 1), type);
    }
}
