/*
 * Kotlin one-argument callbacks that drive SplashActivity's state by kind. Kind 0 takes a Boolean,
 * stores it as the activity's onboarding flag and always switches to MAIN. Any other kind takes an
 * AuthState and, on a successful logout, moves the activity from MAIN to BLANK.
 */
package app.bridge;

import com.lorririx.toutiao.SplashActivity;
import com.lorririx.toutiao.auth.AuthState;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class SplashStateCallback extends Lambda implements Function1 {

    public final SplashActivity activity;
    public final int kind;

    public SplashStateCallback(SplashActivity activity, int kind) {
        super(1);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (kind) {
            case 0: {
                Boolean unknownAccount = (Boolean) p0;

                SplashActivity activity = this.activity;
                // A null argument throws on unboxing before any state changes.
                activity.showOnboarding = unknownAccount.booleanValue();
                activity.switchState(SplashState.MAIN);
                return Unit.INSTANCE;
            }
            default: {
                AuthState authState = (AuthState) p0;

                if (authState == AuthState.LOGOUT_SUCCESS) {
                    SplashActivity activity = this.activity;
                    // Only leaves MAIN; a logout seen in SPLASH, LOGIN or another state changes
                    // nothing.
                    if (activity.state == SplashState.MAIN) {
                        activity.switchState(SplashState.BLANK);
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
