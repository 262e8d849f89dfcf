// Stand-in for Material's SideSheetBehavior (not served here); nothing in the app starts this path.
package com.google.android.material.sidesheet;

import android.view.View;

import java.lang.ref.Reference;

public class SideSheetBehavior extends x.a_2 {
    public P.e_2 i;
    public int h;
    public Reference p;

    public void r(int state) {
        this.h = state;
    }

    public void t(View view, int state, boolean animate) {
        this.h = state;
    }
}
