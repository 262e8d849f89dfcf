/*
 * Removes an overlay container in two steps. Variant 0 animates the container to full transparency
 * and 0.8 scale over 300 ms, and when the animation ends it runs a variant-1 instance that removes
 * the container from the root view. The constructor's argument order selects the variant:
 * (FrameLayout, ViewGroup) gives 0 and (ViewGroup, FrameLayout) gives 1.
 */
package app.bridge;

import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class FadeOutRemover implements Runnable {

    public final int variant;

    public final ViewGroup rootView;

    public final FrameLayout container;

    public FadeOutRemover(FrameLayout frameLayout, ViewGroup viewGroup) {
        this.variant = 0;
        this.container = frameLayout;
        this.rootView = viewGroup;
    }

    public FadeOutRemover(ViewGroup viewGroup, FrameLayout frameLayout) {
        this.variant = 1;
        this.rootView = viewGroup;
        this.container = frameLayout;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ViewGroup viewGroup = this.rootView;
        FrameLayout frameLayout = this.container;
        switch (this.variant) {
            case 0:
                // withEndAction delays removal until the fade finishes; removing the view straight
                // away would cut the animation short.
                frameLayout.animate().alpha(0.0f).scaleX(0.8f).scaleY(0.8f).setDuration(300L).withEndAction(new FadeOutRemover(viewGroup, frameLayout)).start();
                return;
            default:
                // This assumes the container is still a child of rootView when the animation ends.
                viewGroup.removeView(frameLayout);
                return;
        }
    }
}
