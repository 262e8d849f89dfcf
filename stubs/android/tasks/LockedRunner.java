// Stand-in for AndroidX's serial executor (not served here); nothing in the app starts this path.
package tasks;

public class LockedRunner {
    public int scheduled;

    public void scheduleNext() {
        this.scheduled++;
    }
}
