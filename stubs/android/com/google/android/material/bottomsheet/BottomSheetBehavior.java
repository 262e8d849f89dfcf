// Stand-in for Material's BottomSheetBehavior (not served here); nothing in the app starts this path.
package com.google.android.material.bottomsheet;

import java.lang.ref.Reference;

public class BottomSheetBehavior extends x.a_2 {
    public Reference U;
}
