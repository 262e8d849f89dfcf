// Stand-in for AndroidX's emoji MetadataRepo, as R8 named it (not served here); nothing in the app starts this path.
package K0;

import android.graphics.Typeface;

public class k_2 {
    public final Typeface typeface;
    public final Object metadata;

    public k_2(Typeface typeface, Object metadata) {
        this.typeface = typeface;
        this.metadata = metadata;
    }
}
