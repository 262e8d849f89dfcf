// Stand-in for an AndroidX task queue (not served here); nothing in the app starts this path.
package tasks;

import java.util.ArrayList;
import java.util.List;

public class ActivityTask {
    public final List<Runnable> queue = new ArrayList<>();
}
