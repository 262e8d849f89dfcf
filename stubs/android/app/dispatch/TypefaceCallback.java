// Stand-in for AndroidX's ResourcesCompat.FontCallback (not served here); nothing in the app starts this path.
package app.dispatch;

import android.graphics.Typeface;

public abstract class TypefaceCallback {
    public abstract void onTypefaceLoaded(Typeface typeface);

    public abstract void onTypefaceFailed(int reason);
}
