// Stand-in for AndroidX's emoji font loader, as R8 named it (not served here); nothing in the app starts this path.
package Q;

import android.content.Context;

public class r_2 {
    public final Object i = new Object();
    public D1.d m;
    public Context f;
    public H.l_2 font;
    public boolean cleaned;

    public H.l_2 b() {
        return this.font;
    }

    public void a() {
        this.cleaned = true;
    }
}
