// Stand-in for AndroidX's pop-back-stack operation (not served here): removes the top entry.
package fragment;

public class PopBackStackOp implements Runnable {
    public final FragmentManager manager;
    public final int id;
    public final int flags;

    public PopBackStackOp(FragmentManager manager, int id, int flags) {
        this.manager = manager;
        this.id = id;
        this.flags = flags;
    }

    /**
     * This ignores id and flags; AndroidX pops up to the id.
     */
    public void run() {
        if (!manager.backStack.isEmpty()) {
            manager.remove(manager.backStack.get(manager.backStack.size() - 1));
        }
    }
}
