// Stand-in for AndroidX's Lifecycle.Event, as R8 named it (not served here); nothing in the app starts this path.
package androidx.lifecycle;

public enum m_2 {
    ON_PAUSE,
    ON_STOP
}
