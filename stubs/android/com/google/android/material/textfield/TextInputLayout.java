// Stand-in for Material's TextInputLayout (not served here); nothing in the app starts this path.
package com.google.android.material.textfield;

import android.view.View;

public class TextInputLayout {
    public View i;
}
