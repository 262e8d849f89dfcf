/*
 * Dialog button listener that forwards the user's choice to a PermissionResultHandler. Variant 0
 * passes TRUE and any other variant passes FALSE; the pressed button index is ignored.
 */
package app.bridge;

import android.content.DialogInterface;

public final class PermissionClickListener implements DialogInterface.OnClickListener {

    public final int variant;

    public final PermissionResultHandler handler;

    public PermissionClickListener(PermissionResultHandler permissionResultHandler, int variant) {
        this.variant = variant;
        this.handler = permissionResultHandler;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        PermissionResultHandler permissionResultHandler = this.handler;
        switch (this.variant) {
            case 0:
                // TRUE makes the handler start the download thread.
                permissionResultHandler.invoke(Boolean.TRUE);
                break;
            default:
                // FALSE makes the handler answer the request with PERMISSION_DENIED.
                permissionResultHandler.invoke(Boolean.FALSE);
                break;
        }
    }
}
