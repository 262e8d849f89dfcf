// Stand-in for an AndroidX fragment record, as R8 named it (not served here); nothing in the app starts this path.
package U;

import java.util.ArrayList;
import java.util.List;

public class S_2 {
    public final List n = new ArrayList();
}
