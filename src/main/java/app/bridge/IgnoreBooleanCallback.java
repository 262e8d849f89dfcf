/*
 * Kotlin one-argument callback that unboxes its Boolean argument, discards it and returns Unit;
 * INSTANCE is the shared, stateless instance.
 */
package app.bridge;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class IgnoreBooleanCallback extends Lambda implements Function1 {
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
