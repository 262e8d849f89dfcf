// Stand-in for AndroidX's ProcessLifecycleOwner, as R8 named it (not served here); nothing in the app starts this path.
package androidx.lifecycle;

public class E_2 {
    public int f;
    public int g;
    public boolean h;
    public boolean i;
    public final E_2 k = this;
    public m_2 last;

    public void d(m_2 event) {
        this.last = event;
    }
}
