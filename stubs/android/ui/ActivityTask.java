// Stand-in for AndroidX's FragmentActivity (not served here): an Activity holding one FragmentManager.
package ui;

import android.app.Activity;

import fragment.FragmentManager;

public class ActivityTask extends Activity {
    public final FragmentManager fragmentManager = new FragmentManager(this);
}
