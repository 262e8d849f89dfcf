// Stand-in for an AndroidX activity result holder (not served here); nothing in the app starts this path.
package activity;

public class ActivityHolder {
}
