// Stand-in for AndroidX's TypefaceCompat implementation, as R8 named it (not served here); nothing in the app starts this path.
package C;

import android.content.Context;
import android.graphics.Typeface;

public class i {
    public static final i a = new i();

    /**
     * This ignores fonts and style and always gives Typeface.DEFAULT; AndroidX builds the typeface
     * from the fonts.
     */
    public Typeface o(Context context, H.l_2[] fonts, int style) {
        return Typeface.DEFAULT;
    }
}
