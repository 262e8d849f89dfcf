/*
 * Steps of the splash flow, chosen by variant. Variants 0 and 1 set dataLoaded or minDelayElapsed
 * and then call checkAndProceed. Variant 2 starts a thread running variant 6, which falls to the
 * default branch and posts variant 0 back to the activity's handler, so dataLoaded is set on the
 * handler's thread. Variants 3 and 4 replace the splash with MainActivity at the login URL, or at
 * the onboarding or main page URL. Variant 5 switches the splash to SplashState.LOGIN.
 */
package app.bridge;

import android.content.Intent;

import com.lorririx.toutiao.MainActivity;
import com.lorririx.toutiao.SplashActivity;

public final class SplashNavigator implements Runnable {

    public final int variant;

    public final SplashActivity activity;

    public SplashNavigator(SplashActivity splashActivity, int variant) {
        this.variant = variant;
        this.activity = splashActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Intent intent;
        SplashActivity splashActivity = this.activity;
        switch (this.variant) {
            case 0: {
                splashActivity.dataLoaded = true;
                // Both flags lead to the same check, so the two events may arrive in either order.
                splashActivity.checkAndProceed();
                break;
            }
            case 1: {
                splashActivity.minDelayElapsed = true;
                splashActivity.checkAndProceed();
                break;
            }
            case 2: {
                // Variant 6 has no case of its own, so the new thread only posts variant 0 back
                // through the handler.
                new Thread(new SplashNavigator(splashActivity, 6)).start();
                break;
            }
            case 3: {
                Intent loginIntent = new Intent(splashActivity, MainActivity.class);
                loginIntent.putExtra("extra_target_url", "https://app.example/login");
                // The back stack is cleared, so the splash cannot be returned to.
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                splashActivity.startActivity(loginIntent);
                // Passing (0, 0) disables the transition animation between the two activities.
                splashActivity.overridePendingTransition(0, 0);
                // finish also ends the splash activity itself, in addition to the cleared task.
                splashActivity.finish();
                break;
            }
            case 4: {
                // showOnboarding selects both the target URL and the matching boolean extra, so
                // the two always agree.
                if (splashActivity.showOnboarding) {
                    intent = new Intent(splashActivity, MainActivity.class);
                    intent.putExtra("extra_target_url", "https://app.example/onboarding");
                    intent.putExtra("extra_should_show_onboarding", true);
                } else {
                    intent = new Intent(splashActivity, MainActivity.class);
                    intent.putExtra("extra_target_url", "https://app.example/main-page");
                    intent.putExtra("extra_should_show_onboarding", false);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                splashActivity.startActivity(intent);
                splashActivity.overridePendingTransition(0, 0);
                splashActivity.finish();
                break;
            }
            case 5: {
                splashActivity.switchState(SplashState.LOGIN);
                break;
            }
            default: {
                // Every variant outside 0 to 5, including the 6 used above, ends here.
                splashActivity.mainHandler.post(new SplashNavigator(splashActivity, 0));
                break;
            }
        }
    }
}
