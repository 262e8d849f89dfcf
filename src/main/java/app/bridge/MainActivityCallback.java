/*
 * One-argument callback with three behaviours chosen by variant, each acting on MainActivity.
 * Variant 0 takes a Boolean and posts a DispatchTask with a target URL to the UI thread. Variant 1
 * reacts to AuthState values. After a login, it starts a background thread running a DispatchTask
 * on the token manager, with a variant-0 instance as that task's callback. After a logout, it runs
 * TaskRunnable 8 on the UI thread. Variant 2 receives a completion function and makes sure a user
 * id is known before completing.
 */
package app.bridge;

import app.async.TaskRunnable;
import app.dispatch.DispatchTask;

import com.lorririx.toutiao.MainActivity;
import com.lorririx.toutiao.auth.AuthState;
import com.lorririx.toutiao.auth.TokenManager;
import com.lorririx.toutiao.auth.UserIdStore;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class MainActivityCallback extends Lambda implements Function1 {

    public final int variant;

    public final MainActivity activity;

    public MainActivityCallback(MainActivity mainActivity, int variant) {
        super(1);
        this.variant = variant;
        this.activity = mainActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                // true selects the onboarding URL and false the main page URL; a null argument
                // would fail on unboxing.
                String targetUrl = ((Boolean) obj).booleanValue() ? "https://app.example/onboarding" : "https://app.example/main-page";
                MainActivity mainActivity = this.activity;
                // The work is posted with runOnUiThread because this variant is handed to a task
                // that variant 1 runs on a plain background thread.
                mainActivity.runOnUiThread(new DispatchTask(mainActivity, 4, targetUrl));
                return Unit.INSTANCE;
            case 1:
                AuthState authState = (AuthState) obj;
                // Only a login that just succeeded and a logout that just finished are handled here.
                int ordinal = authState != null ? authState.ordinal() : -1;
                MainActivity mainActivity2 = this.activity;
                // A null state maps to -1 and matches neither branch, so it is ignored, as are all
                // other states.
                if (ordinal != AuthState.LOGIN_SUCCESS.ordinal()) {
                    if (ordinal == AuthState.LOGOUT_SUCCESS.ordinal()) {
                        mainActivity2.runOnUiThread(new TaskRunnable(8, mainActivity2));
                    }
                } else {
                    TokenManager tokenManager = mainActivity2.authManager;
                    if (tokenManager == null) {
                        // authManager must be set before a login result arrives; otherwise this
                        // throws, and the throw null after it is never reached.
                        Intrinsics.throwUninitializedPropertyAccessException("authManager");
                        throw null;
                    }
                    MainActivityCallback navigationCallback = new MainActivityCallback(mainActivity2, 0);
                    DispatchTask authCheckTask = new DispatchTask(tokenManager, navigationCallback);
                    // The check runs on a new thread, not on the observer's thread.
                    new Thread(authCheckTask).start();
                }
                return Unit.INSTANCE;
            default:
                // Variant 2's argument must be a Function2 that takes a success flag and a user
                // id.
                Function2 completion = (Function2) obj;
                MainActivity mainActivity3 = this.activity;
                // If no new user is pending, completion gets (true, null) at once and the user id
                // is never read.
                if (!mainActivity3.pendingNewUser) {
                    completion.invoke(Boolean.TRUE, null);
                } else {
                    UserIdStore userIdStore = mainActivity3.userProfileManager;
                    if (userIdStore == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("userProfileManager");
                        throw null;
                    }
                    String userId = userIdStore.getUserId();
                    // A non-blank stored id skips loading and posts DispatchTask 3 with the
                    // completion to the UI thread; a null or blank id goes down the loading path.
                    if (userId == null || StringsKt.isBlank(userId)) {
                        UserIdStore currentStore = mainActivity3.userProfileManager;
                        if (currentStore == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("userProfileManager");
                            throw null;
                        }
                        // This variant-1 lambda forwards (found, userId) and the completion to a
                        // UserIdResultTask on the UI thread.
                        ProfileCompletionLambda profileCompletionLambda = new ProfileCompletionLambda(mainActivity3, 1, completion);
                        String storedUserId = currentStore.getUserId();
                        // The id is read again. Only a null or empty id is loaded asynchronously:
                        // an id of "  " is blank above but not empty here, so the lambda gets
                        // (true, "  ") directly.
                        if (storedUserId == null || storedUserId.length() == 0) {
                            currentStore.loadUserIdAsync(profileCompletionLambda);
                        } else {
                            profileCompletionLambda.invoke(Boolean.TRUE, storedUserId);
                        }
                    } else {
                        mainActivity3.runOnUiThread(new DispatchTask(mainActivity3, 3, completion));
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
