package app.bridge;

import com.lorririx.toutiao.auth.TokenManager;

import login.LoginCallback;

import navigation.Navigator;

import collections.BaseCollection;

import functions.AuthCallback;

import runtime.CompletionCallback;
import runtime.KotlinIntrinsics;

import ranges.IndexRange;

import text.TextUtil;

import base.Unit;

public final class ListenerCallback extends CompletionCallback implements AuthCallback {

    public final int kind;
    public final Object owner;

    public ListenerCallback(int kind, Object obj) {
        super(1);
        this.kind = kind;
        this.owner = obj;
    }

    public ListenerCallback(TokenManager token, LoginCallback loginCallback) {
        super(1);
        this.kind = 2;
        this.owner = token;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (kind) {
            case 0: {
                String it = (String) p0;
                KotlinIntrinsics.checkNotNullParameter(it, "url");
                Navigator activity = ((Navigator) this.owner);

                activity.openUrl(it, true);
                return Unit.INSTANCE;
            }
            case 1: {
                return p0 == (BaseCollection) owner ? "(this Collection)" : String.valueOf(p0);
            }
            case 2: {
                boolean loggedIn = ((Boolean) p0).booleanValue();
                TokenManager tokenManager = (TokenManager) owner;

                if (loggedIn) {
                    // 已登录，加载已缓存的用户信息
                    tokenManager.loadCachedUserInfo();
                } else {
                    tokenManager.loadCachedUserInfo();
                }
                return Unit.INSTANCE;
            }
            default: {
                IndexRange it = (IndexRange) p0;
                KotlinIntrinsics.checkNotNullParameter(it, "it");
                return TextUtil.substring((String) owner, it);
            }
        }
    }
}
