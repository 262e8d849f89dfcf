package app.bridge;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.Response;

/**
 * Download thread for downloadAndInstallApk: fetches the APK into the cache, then hands it to
 * ApkInstallTask, or the failure to ErrorCallbackTask, both with this kind as their variant.
 */
public final class Consumer implements Runnable {
    public final int kind;
    public final NativeBridge bridge;
    public final String url;
    public final String callbackId;

    public Consumer(int kind, NativeBridge bridge, String url, String callbackId) {
        this.kind = kind;
        this.bridge = bridge;
        this.url = url;
        this.callbackId = callbackId;
    }

    @Override
    public final void run() {
        try (Response response = bridge.fetch(url)) {
            File dir = new File(bridge.activity.getCacheDir(), "apk");
            dir.mkdirs();
            File apkFile = new File(dir, "update.apk");
            try (FileOutputStream out = new FileOutputStream(apkFile)) {
                out.write(response.body().bytes());
            }
            bridge.handler.post(new ApkInstallTask(bridge, apkFile, callbackId, kind));
        } catch (Exception e) {
            bridge.handler.post(new ErrorCallbackTask(bridge, e, callbackId, kind));
        }
    }
}
