// Stand-in for the device's WebView renderer (Robolectric runs no page): records each URL loaded
// and each script the app evaluates, in order, for the host driver to read.
package host;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    /** "load URL" and "js SCRIPT" lines, across every WebView. */
    public static final List<String> events = new CopyOnWriteArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        events.add("load " + url);
        super.loadUrl(url);
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        events.add("js " + script);
        // Unlike Android's WebView, the script never runs here and callback gets no result.
        super.evaluateJavascript(script, callback);
    }
}
