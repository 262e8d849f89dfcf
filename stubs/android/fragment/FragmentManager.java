// Stand-in for AndroidX's FragmentManager (not served here): adds fragments into a container,
// keeps the back stack, and runs queued operations on the main looper.
package fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
    public final Activity host;
    public final ArrayList<Fragment> fragments = new ArrayList<>();
    public final ArrayList<Fragment> backStack = new ArrayList<>();
    public Object pendingRecord;

    public FragmentManager(Activity host) {
        this.host = host;
    }

    public void add(ViewGroup container, Fragment fragment, boolean addToBackStack) {
        fragment.host = host;
        fragment.onCreate(null);
        View view = fragment.onCreateView(LayoutInflater.from(host), container);
        fragment.view = view;
        fragments.add(fragment);
        if (addToBackStack) {
            backStack.add(fragment);
        }
        if (view != null) {
            container.addView(view);
            fragment.onViewCreated(view);
        }
    }

    public void remove(Fragment fragment) {
        fragments.remove(fragment);
        backStack.remove(fragment);
        if (fragment.view != null && fragment.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) fragment.view.getParent()).removeView(fragment.view);
        }
        fragment.onDestroy();
    }

    /**
     * allowStateLoss is ignored and the op is always posted; AndroidX throws IllegalStateException
     * after state is saved unless it is true.
     */
    public void enqueueAction(Runnable op, boolean allowStateLoss) {
        new Handler(Looper.getMainLooper()).post(op);
    }
}
