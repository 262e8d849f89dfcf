/*
 * One Kotlin one-argument function class whose behaviour is picked by kind, with owner holding the
 * object each behaviour needs. Kind 0 opens a URL through a WebViewManager, kind 1 renders a
 * collection element, kind 2 reacts to a login check through a TokenManager, and any other kind
 * cuts a substring from a String by an IntRange. The owner must match the kind or the cast in
 * invoke throws ClassCastException.
 */
package app.bridge;

import com.lorririx.toutiao.auth.TokenManager;

import kotlin.jvm.functions.Function1;

import web.WebViewManager;

import kotlin.collections.AbstractCollection;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.IntRange;

import kotlin.text.StringsKt;

import kotlin.Unit;

public final class ListenerCallback extends Lambda implements Function1 {

    /**
     * Selects the branch in invoke; the TokenManager constructor fixes it at 2.
     */
    public final int kind;
    public final Object owner;
    public Function1 loginCallback;

    public ListenerCallback(int kind, Object owner) {
        super(1);
        this.kind = kind;
        this.owner = owner;
    }

    public ListenerCallback(TokenManager tokenManager, Function1 loginCallback) {
        super(1);
        this.kind = 2;
        this.owner = tokenManager;
        this.loginCallback = loginCallback;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (kind) {
            case 0: {
                String it = (String) p0;
                Intrinsics.checkNotNullParameter(it, "url");
                WebViewManager manager = (WebViewManager) this.owner;

                manager.openUrl(it, true);
                return Unit.INSTANCE;
            }
            case 1: {
                // Prints the owning collection as (this Collection) instead of recursing into its
                // own string form when it contains itself.
                return p0 == (AbstractCollection) owner ? "(this Collection)" : String.valueOf(p0);
            }
            case 2: {
                boolean loggedIn = ((Boolean) p0).booleanValue();
                TokenManager tokenManager = (TokenManager) owner;

                if (loggedIn) {
                    // 已登录，加载已缓存的用户信息
                    tokenManager.loadCachedUserInfo();
                } else {
                    loginCallback.invoke(Boolean.FALSE);
                }
                return Unit.INSTANCE;
            }
            default: {
                IntRange it = (IntRange) p0;
                Intrinsics.checkNotNullParameter(it, "it");
                return StringsKt.substring((String) owner, it);
            }
        }
    }
}
