// Stand-in for a Material runnable, as R8 named it (not served here); nothing in the app starts this path.
package H0;

public class E_2 implements Runnable {
    public final int kind;
    public final Object target;

    public E_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void run() {
    }
}
