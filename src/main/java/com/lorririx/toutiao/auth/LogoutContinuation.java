package com.lorririx.toutiao.auth;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Runs when the new anonymous user id request ends after the tokens were cleared: whatever its
 * outcome, the user is logged out and has no user info.
 */
public final class LogoutContinuation extends Lambda implements Function2 {
   public final TokenManager tokenManager;

   public LogoutContinuation(TokenManager tokenManager) {
      super(2);
      this.tokenManager = tokenManager;
   }

   /**
    * Both arguments are ignored, so a failed id request still leaves the user logged out with no
    * user info.
    */
   @Override
   public final Object invoke(Object found, Object userId) {
      this.tokenManager.loginState.f(AuthState.NOT_LOGGED_IN);
      this.tokenManager.userInfo.f(null);
      return Unit.INSTANCE;
   }
}
