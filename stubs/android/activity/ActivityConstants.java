// Stand-in for an AndroidX activity constant, as R8 kept it (not served here); nothing in the app starts this path.
package activity;

public class ActivityConstants {
    public static final int VALUE = 0;
}
