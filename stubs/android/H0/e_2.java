// Stand-in for Material's clear-text end icon delegate, as R8 named it (not served here); nothing in the app starts this path.
package H0;

public class e_2 {
    public boolean visible;

    public void t(boolean visible) {
        this.visible = visible;
    }
}
