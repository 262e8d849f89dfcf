// Stand-in for Material's time picker view, as R8 named it (not served here); nothing in the app starts this path.
package com.google.android.material.timepicker;

public class e_2 {
    public boolean updated;

    public void f() {
        this.updated = true;
    }
}
