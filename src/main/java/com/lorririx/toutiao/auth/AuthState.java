package com.lorririx.toutiao.auth;

/**
 * The login state that TokenManager.loginState holds.
 */
public enum AuthState {
   NOT_LOGGED_IN,
   LOGGED_IN,
   REFRESHING_TOKEN,
   LOGGING_IN,
   LOGIN_FAILED,
   LOGIN_SUCCESS,
   /**
    * When logout clears the tokens, NOT_LOGGED_IN is set first and LOGOUT_SUCCESS right after.
    */
   LOGOUT_SUCCESS;
}
