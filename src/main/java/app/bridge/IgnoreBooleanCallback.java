package app.bridge;

import functions.AuthCallback;

import runtime.CompletionCallback;

import base.Unit;

public final class IgnoreBooleanCallback extends CompletionCallback implements AuthCallback {
    public static final IgnoreBooleanCallback INSTANCE = new IgnoreBooleanCallback(1);

    @Override
    public final Object invoke(Object p0) {
        ((Boolean) p0).booleanValue();
        return Unit.INSTANCE;
    }

    public IgnoreBooleanCallback(int arity) {
        super(arity);
    }
}
