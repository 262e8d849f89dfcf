package com.lorririx.toutiao.auth;

/**
 * The login state that TokenManager.loginState holds. Observers act on ordinals 5 (a login just
 * succeeded) and 6 (a logout just finished), so the order is fixed.
 */
public enum AuthState {
   NOT_LOGGED_IN,
   LOGGED_IN,
   REFRESHING_TOKEN,
   LOGGING_IN,
   LOGIN_FAILED,
   LOGIN_SUCCESS,
   LOGOUT_SUCCESS;
}
