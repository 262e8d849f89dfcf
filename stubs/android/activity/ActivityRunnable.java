// Stand-in for an AndroidX activity runnable (not served here); nothing in the app starts this path.
package activity;

public class ActivityRunnable implements Runnable {
    public final ActivityHolder holder;
    public final tasks.ActivityTask task;

    public ActivityRunnable(ActivityHolder holder, tasks.ActivityTask task) {
        this.holder = holder;
        this.task = task;
    }

    public void run() {
    }
}
