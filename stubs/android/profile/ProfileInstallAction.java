// Stand-in for AndroidX profileinstaller's install runnable (not served here); nothing in the app starts this path.
package profile;

import android.content.Context;

public class ProfileInstallAction implements Runnable {
    public final Context context;
    public final int kind;

    public ProfileInstallAction(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    public void run() {
    }
}
