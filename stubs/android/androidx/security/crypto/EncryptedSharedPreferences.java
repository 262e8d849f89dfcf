// Stand-in for AndroidX security's EncryptedSharedPreferences (not served; the real one needs the
// device's key store): opens the named SharedPreferences unencrypted.
package androidx.security.crypto;

import android.content.Context;
import android.content.SharedPreferences;

public class EncryptedSharedPreferences {
    public enum PrefKeyEncryptionScheme { AES256_SIV }

    public enum PrefValueEncryptionScheme { AES256_GCM }

    public static SharedPreferences create(Context context, String fileName, MasterKey masterKey,
            PrefKeyEncryptionScheme keyScheme, PrefValueEncryptionScheme valueScheme) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
