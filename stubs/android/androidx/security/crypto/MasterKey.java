// Stand-in for AndroidX security's MasterKey (not served; the real one needs the device's key store).
package androidx.security.crypto;

import android.content.Context;

public class MasterKey {
    public static class Builder {
        public Builder(Context context) {
        }

        public MasterKey build() {
            return new MasterKey();
        }
    }
}
