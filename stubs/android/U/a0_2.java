// Stand-in for AndroidX's child FragmentManager and its state, as R8 named it (not served here); nothing in the app starts this path.
package U;

import android.os.Bundle;

public class a0_2 {
    public a0_2 j;
    public Bundle state;

    public void b(Bundle state) {
        this.state = state;
    }
}
