// Stand-in for AndroidX's activity helper, as R8 named it (not served here); nothing in the app starts this path.
package a;

public class n_2 {
    public boolean ran;

    public static void a(n_2 target) {
        target.ran = true;
    }
}
