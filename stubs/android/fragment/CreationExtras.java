// Stand-in for AndroidX's CreationExtras (not served here): a map of extras.
package fragment;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CreationExtras {
    public final Map map = new LinkedHashMap();
}
