package app.bridge;

import app.dispatch.DispatchTask;

import com.lorririx.toutiao.MainActivity;

import kotlin.jvm.functions.Function2;

/**
 * UI-thread end of the user id lookup at onboarding's end: found opens the pending page and
 * completes with true (DispatchTask case 3), otherwise the completion gets false.
 */
public final class UserIdResultTask implements Runnable {
    public final boolean found;
    public final String userId;
    public final Function2 completion;
    public final MainActivity activity;

    public UserIdResultTask(boolean found, String userId, Function2 completion, MainActivity activity) {
        this.found = found;
        this.userId = userId;
        this.completion = completion;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (found) {
            new DispatchTask(activity, 3, completion).run();
        } else {
            completion.invoke(Boolean.FALSE, null);
        }
    }
}
