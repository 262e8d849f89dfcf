/*
 * LiveData Observer that adapts a Kotlin lambda. Variant 0 holds a MainActivityCallback and any
 * other variant a SplashStateCallback. onChanged passes each new value to that callback, and
 * equals and hashCode delegate to it. The stored callback must match the variant's type; otherwise
 * each of these casts throws ClassCastException.
 */
package app.bridge;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ObserverWrapper implements Observer {

    public final int variant;
    public final Lambda callback;

    public ObserverWrapper(Lambda callback, int variant) {
        this.variant = variant;
        this.callback = callback;
    }

    public final boolean equals(Object obj) {
        boolean equal;
        switch (this.variant) {
            case 0:
                equal = false;
                if ((obj instanceof Observer) && (obj instanceof ObserverWrapper)) {
                    // The other wrapper is compared through its unwrapped callback, so two
                    // wrappers are equal when their callbacks are equal, whatever the other's
                    // variant is.
                    equal = ((MainActivityCallback) this.callback).equals(((ObserverWrapper) obj).unwrap());
                }
                break;
            default:
                equal = false;
                if ((obj instanceof Observer) && (obj instanceof ObserverWrapper)) {
                    equal = ((SplashStateCallback) this.callback).equals(((ObserverWrapper) obj).unwrap());
                }
                break;
        }
        return equal;
    }

    public final int hashCode() {
        switch (this.variant) {
            case 0:
                // The hash code comes from the callback, which keeps it consistent with equals.
                return ((MainActivityCallback) this.callback).hashCode();
            default:
                return ((SplashStateCallback) this.callback).hashCode();
        }
    }

    /**
     * The return type is the shared Function1 interface, so callers get the callback without
     * knowing its concrete class.
     */
    public final Function1 unwrap() {
        switch (this.variant) {
            case 0:
                return (MainActivityCallback) this.callback;
            default:
                return (SplashStateCallback) this.callback;
        }
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.variant) {
            case 0:
                ((MainActivityCallback) this.callback).invoke(obj);
                break;
            default:
                ((SplashStateCallback) this.callback).invoke(obj);
                break;
        }
    }
}
