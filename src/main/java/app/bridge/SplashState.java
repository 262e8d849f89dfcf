/*
 * Screen states SplashActivity switches between through switchState.
 */
package app.bridge;

public enum SplashState {

    SPLASH,
    NETWORK_PERMISSION,
    MAIN,
    LOGIN,
    BLANK; // 白屏状态
}
