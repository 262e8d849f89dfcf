/*
 * Runs one of two deferred view actions selected by caseId. Case 0 reports a typeface failure with
 * position as its argument, and the default passes position, together with false, to a
 * SideSheetBehavior for the view it currently holds.
 */
package app.dispatch;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class ViewTask implements Runnable {
    public final int caseId;
    public final Object target;
    public final int position;

    public ViewTask(Object target, int position, int caseId) {
        this.caseId = caseId;
        this.target = target;
        this.position = position;
    }

    public final void run() {
        switch (this.caseId) {
            case 0:
                ((TypefaceCallback) this.target).onTypefaceFailed(this.position);
                return;
            default:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
                View view = (View) sideSheetBehavior.p.get();
                // If the behavior yields no view, the task does nothing.
                if (view != null) {
                    sideSheetBehavior.t(view, this.position, false);
                    return;
                }
                return;
        }
    }
}
