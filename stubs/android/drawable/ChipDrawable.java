// Stand-in for Material's ChipDrawable (not served here); nothing in the app starts this path.
package drawable;

import android.graphics.Outline;

public class ChipDrawable {
    public void getOutline(Outline outline) {
        // This sets no shape, only alpha; Material's also sets the chip outline.
        outline.setAlpha(1.0f);
    }
}
