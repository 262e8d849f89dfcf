// Stand-in for Material's CarouselLayoutManager (not served here); nothing in the app starts this path.
package com.google.android.material.carousel;

public class CarouselLayoutManager {
    public boolean refreshed;

    public void l0() {
        this.refreshed = true;
    }
}
