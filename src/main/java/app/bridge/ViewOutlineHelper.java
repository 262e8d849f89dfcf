/*
 * Outline providers selected by kind. Kind 0 gives a view a rounded rectangle with a 24 dp corner
 * radius, sized to the view, using the SplashActivity in source for screen density; any other kind
 * copies the outline of a Chip's drawable.
 */
package app.bridge;

import android.graphics.Outline;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;
import com.lorririx.toutiao.SplashActivity;

import drawable.ChipDrawable;

import kotlin.jvm.internal.Intrinsics;

public final class ViewOutlineHelper extends ViewOutlineProvider {
    public final int kind;
    public final KeyEvent.Callback source;

    public ViewOutlineHelper(KeyEvent.Callback source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        switch (this.kind) {
            case 0: {

                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(outline, "outline");

                // Converts 24 dp to pixels and truncates: at density 2.75 it is 66.0, giving 66;
                // at 1.5 it is 36.
                int dp24 = (int) (24.0f * ((SplashActivity) source).getResources().getDisplayMetrics().density);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), dp24);
                return;
            }
            default: {
                Chip chip = (Chip) source;

                ChipDrawable drawable = chip.chipDrawable;
                if (drawable != null) {
                    drawable.getOutline(outline);
                    return;
                } else {
                    // Without a drawable the outline is made fully transparent, so it casts no
                    // shadow.
                    outline.setAlpha(0.0f);
                    return;
                }
            }
        }
    }
}
