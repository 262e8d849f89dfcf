package app.bridge;

import com.lorririx.toutiao.SplashActivity;
import com.lorririx.toutiao.auth.AuthState;

import functions.AuthCallback;

import runtime.CompletionCallback;

import base.Unit;

public final class SplashStateCallback extends CompletionCallback implements AuthCallback {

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
                Boolean isLoggedIn = (Boolean) p0;

                SplashActivity activity = this.activity;
                activity.forceMainScreen = isLoggedIn.booleanValue();
                activity.switchState(SplashState.MAIN);
                return Unit.INSTANCE;
            }
            default: {
                AuthState authState = (AuthState) p0;

                if (authState == AuthState.LOGOUT_SUCCESS) {
                    SplashActivity activity = this.activity;
                    if (activity.state == SplashState.MAIN) {
                        activity.switchState(SplashState.BLANK);
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
