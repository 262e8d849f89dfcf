// Stand-in for Material's dropdown menu end icon delegate, as R8 named it (not served here); nothing in the app starts this path.
package H0;

import android.widget.AutoCompleteTextView;

public class n_2 {
    public AutoCompleteTextView h;
    public boolean m;
    public boolean checked;

    public void t(boolean checked) {
        this.checked = checked;
    }
}
