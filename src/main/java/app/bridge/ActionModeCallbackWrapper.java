/*
 * Wraps an action-mode callback so that text-selection action modes start with an empty menu:
 * create and prepare both clear the menu, item clicks are never handled, and only the destroy
 * event reaches the wrapped callback. Every method behaves the same for every variant value.
 * ActionModeWebView passes 0 from its plain startActionMode overload and 1 from the typed one.
 */
package app.bridge;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

public final class ActionModeCallbackWrapper implements ActionMode.Callback {

    public final int variant;

    /**
     * The callback the caller originally supplied; it may be null, which is checked before destroy
     * is forwarded.
     */
    public final ActionMode.Callback delegate;

    public ActionModeCallbackWrapper(ActionMode.Callback callback, int variant) {
        this.variant = variant;
        this.delegate = callback;
    }

    @Override // android.view.ActionMode.Callback
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        switch (this.variant) {
            case 0:
                return false;
            default:
                return false;
        }
    }

    @Override // android.view.ActionMode.Callback
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        switch (this.variant) {
            case 0:
                // The framework may pass a null menu, so clearing is guarded; an empty menu means
                // no action items are shown.
                if (menu != null) {
                    menu.clear();
                }
                // Returning true lets the action mode start even though its menu is empty;
                // returning false would cancel it.
                return true;
            default:
                if (menu != null) {
                    menu.clear();
                }
                return true;
        }
    }

    @Override // android.view.ActionMode.Callback
    public final void onDestroyActionMode(ActionMode actionMode) {
        switch (this.variant) {
            case 0:
                ActionMode.Callback callback = this.delegate;
                if (callback != null) {
                    // Destroy is the only event passed on, so the wrapped callback still learns
                    // that the mode ended even though it never saw create.
                    callback.onDestroyActionMode(actionMode);
                }
                break;
            default:
                ActionMode.Callback callback2 = this.delegate;
                if (callback2 != null) {
                    callback2.onDestroyActionMode(actionMode);
                }
                break;
        }
    }

    @Override // android.view.ActionMode.Callback
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        switch (this.variant) {
            case 0:
                if (menu != null) {
                    menu.clear();
                }
                // Returning false reports that the menu was not updated, after clearing once more
                // any items added since creation.
                return false;
            default:
                if (menu != null) {
                    menu.clear();
                }
                return false;
        }
    }
}
