/*
 * A no-argument Kotlin function that acts on a WebViewManager by kind: 0 pops the top fragment
 * entry when any exists, 1 asks the manager to go back, and any other kind returns a new
 * NativeBridge for the manager's activity.
 */
package app.bridge;

import fragment.FragmentManager;
import fragment.PopBackStackOp;

import web.WebViewManager;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class OwnerCallback extends Lambda implements Function0 {
    public final int kind;
    public final WebViewManager owner;

    public OwnerCallback(WebViewManager manager, int kind) {
        super(0);
        this.kind = kind;
        this.owner = manager;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {

                FragmentManager stack = owner.fragmentManager;

                // A pending record counts as one entry, so an empty back stack with a pending
                // record still gives 1 and triggers the pop.
                int totalCount = stack.backStack.size() + (stack.pendingRecord != null ? 1 : 0);

                // 回退栈非空时弹出栈顶
                if (totalCount > 0) {
                    stack.enqueueAction(new PopBackStackOp(stack, -1, 0), false);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                owner.goBack();
                return Unit.INSTANCE;
            }
            default: {
                return new NativeBridge(owner.activity);
            }
        }
    }
}
