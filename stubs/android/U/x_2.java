// Stand-in for AndroidX's Fragment, as R8 named it (not served here); nothing in the app starts this path.
package U;

import android.os.Bundle;

public class x_2 {
    public a0_2 U;
    public Bundle i;
}
