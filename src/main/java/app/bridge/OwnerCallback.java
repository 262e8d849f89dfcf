package app.bridge;

import fragment.FragmentManager;
import fragment.PopBackStackOp;

import navigation.Navigator;

import functions.Thunk;

import runtime.CompletionCallback;

import base.Unit;

import ui.ActivityTask;

public final class OwnerCallback extends CompletionCallback implements Thunk {
    public final int kind;
    public final Navigator owner;

    public OwnerCallback(Navigator fragment, int kind) {
        super(0);
        this.kind = kind;
        this.owner = fragment;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {

                Navigator container = owner;
                FragmentManager stack = (FragmentManager) container.fragmentManager;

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
                return new NativeBridge((ActivityTask) owner.activity);
            }
        }
    }
}
