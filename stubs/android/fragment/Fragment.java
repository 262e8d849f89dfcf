// Stand-in for AndroidX's Fragment (not served here): the callbacks FragmentManager runs.
package fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    public Bundle arguments;
    public boolean called;
    public Activity host;
    public View view;

    /**
     * Only sets called; AndroidX's onCreate also restores and creates the child fragment manager's
     * state.
     */
    public void onCreate(Bundle savedInstanceState) {
        called = true;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup group) {
        return null;
    }

    public void onViewCreated(View view) {
    }

    public void onDestroy() {
        called = true;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public final Context requireContext() {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return host;
    }
}
