// Stand-in for AndroidX's ActivityRecreator reflection holders, as R8 named it (not served here); nothing in the app starts this path.
package z;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class b_2 {
    public static Field b;
    public static Field c;
    public static Method d;
    public static Method e;
    public static Method f;
    public static final Handler g = new Handler(Looper.getMainLooper());
}
