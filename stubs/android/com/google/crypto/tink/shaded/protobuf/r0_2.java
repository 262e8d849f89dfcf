// Stand-in for AndroidX's trace helper, as R8 named it (not served here); nothing in the app starts this path.
package com.google.crypto.tink.shaded.protobuf;

import android.os.Trace;

public class r0_2 {
    public static void b(String section) {
        Trace.beginSection(section);
    }
}
