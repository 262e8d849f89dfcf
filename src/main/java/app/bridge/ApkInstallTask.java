/*
 * Runnable that passes a downloaded APK file and the caller's callback id to
 * NativeBridge.installApk. Variant 0 installs directly. Any other variant first shows a success
 * toast saying the download finished and installation is being prepared.
 */
package app.bridge;

import java.io.File;

public final class ApkInstallTask implements Runnable {

    public final int variant;

    public final NativeBridge bridge;

    public final File apkFile;

    public final String callbackId;

    public ApkInstallTask(NativeBridge nativeBridge, File file, String callbackId, int variant) {
        this.variant = variant;
        this.bridge = nativeBridge;
        this.apkFile = file;
        this.callbackId = callbackId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        NativeBridge nativeBridge = this.bridge;
        String callbackId = this.callbackId;
        File file = this.apkFile;
        // The fields are read into locals first, so both branches use the same snapshot.
        switch (this.variant) {
            case 0:
                nativeBridge.installApk(file, callbackId);
                return;
            default:
                // The first argument is 2000 here, against 3000 for the failure toasts in
                // ErrorCallbackTask.
                nativeBridge.postToast(2000, "下载完成，准备安装...", "success");
                nativeBridge.installApk(file, callbackId);
                return;
        }
    }
}
