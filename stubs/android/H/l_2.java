// Stand-in for AndroidX's FontInfo, as R8 named it (not served here); nothing in the app starts this path.
package H;

import android.net.Uri;

public class l_2 {
    public int e;
    public Uri a;
}
