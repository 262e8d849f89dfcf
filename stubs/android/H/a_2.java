// Stand-in for an AndroidX runnable, as R8 named it (not served here); nothing in the app starts this path.
package H;

public class a_2 implements Runnable {
    public final Object target;
    public final int kind;
    public final Object argument;

    public a_2(Object target, int kind, Object argument) {
        this.target = target;
        this.kind = kind;
        this.argument = argument;
    }

    public void run() {
    }
}
