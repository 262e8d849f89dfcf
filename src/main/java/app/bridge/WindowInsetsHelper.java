/*
 * Sets system bars so a swipe from the screen edge shows them temporarily while they are hidden.
 */
package app.bridge;

import android.view.WindowInsetsController;

public abstract class WindowInsetsHelper {
    public static void applySystemBarsBehavior(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(
                WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        );
    }
}
