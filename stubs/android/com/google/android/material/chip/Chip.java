// Stand-in for Material's Chip (not served here); nothing in the app starts this path.
package com.google.android.material.chip;

import drawable.ChipDrawable;

public class Chip {
    public ChipDrawable chipDrawable;
}
