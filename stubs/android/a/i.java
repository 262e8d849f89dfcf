// Stand-in for AndroidX's serial executor, as R8 named it (not served here); nothing in the app starts this path.
package a;

public class i {
    public Runnable b;
}
