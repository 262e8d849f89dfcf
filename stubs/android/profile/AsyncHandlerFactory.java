// Stand-in for AndroidX profileinstaller's async Handler factory (not served here); nothing in the app starts this path.
package profile;

import android.os.Handler;
import android.os.Looper;

public class AsyncHandlerFactory {
    public static Handler createAsync(Looper looper) {
        return Handler.createAsync(looper);
    }
}
