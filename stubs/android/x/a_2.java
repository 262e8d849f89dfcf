// Stand-in for CoordinatorLayout's Behavior, as R8 named it (not served here); nothing in the app starts this path.
package x;

public class a_2 {
}
