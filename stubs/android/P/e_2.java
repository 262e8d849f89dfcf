// Stand-in for AndroidX's ViewDragHelper, as R8 named it (not served here); nothing in the app starts this path.
package P;

public class e_2 {
    public boolean settling;

    public boolean f() {
        return this.settling;
    }
}
