// Stand-in for AndroidX's emoji helpers and load callback, as R8 named it (not served here); nothing in the app starts this path.
package D1;

import android.content.Context;
import android.net.Uri;

import java.nio.MappedByteBuffer;

public class d {
    public Object loaded;
    public Throwable failure;

    /**
     * This always gives null; AndroidX maps the file at the uri into memory.
     */
    public static MappedByteBuffer A0(Context context, Uri uri) {
        return null;
    }

    public static Object M0(MappedByteBuffer buffer) {
        return buffer;
    }

    public void G0(Object repo) {
        this.loaded = repo;
    }

    public void B0(Throwable failure) {
        this.failure = failure;
    }
}
