// Stand-in for AndroidX's ProfileInstallerInitializer (not served here); nothing in the app starts this path.
package androidx.profileinstaller;

public class ProfileInstallerInitializer {
}
