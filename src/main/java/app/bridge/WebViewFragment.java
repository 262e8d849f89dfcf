/*
 * Hosts one WebView that loads a URL and exposes a NativeBridge to its pages. onCreate reads the
 * URL and any saved WebView state, and onCreateView builds and configures the WebView and
 * registers the bridge under androidBridge. onViewCreated then either restores the saved history
 * or loads the URL, and BridgeWebViewClient injects the page-side script after each load using the
 * same bridge field. onSaveInstanceState writes the URL and WebView state back, and onDestroy
 * detaches and destroys the view.
 */
package app.bridge;

import android.graphics.Color;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import fragment.Fragment;

import kotlin.jvm.internal.Intrinsics;

public final class WebViewFragment extends Fragment {

    private static final String ARG_URL = "arg_url";
    private static final String STATE_WEBVIEW = "state_webview";

    public ActionModeWebView webView;
    /**
     * True once androidBridge is registered on the current WebView; reset in onDestroy so a new
     * WebView gets the interface again.
     */
    public boolean bridgeAttached = false;
    public String url;
    public Bundle savedWebState;
    public NativeBridge bridge; // JSBridge实例

    // 注入 JSBridge（避免重复注入）
    public final void attachBridge() {
        // Returns without effect when either is missing, so a bridge set after onCreateView needs
        // another call to be registered.
        if (bridge == null || webView == null) return;

        // 避免重复注入
        if (!bridgeAttached) {
            try {
                // A failure here leaves bridgeAttached false, so a later call retries the
                // registration.
                webView.addJavascriptInterface(bridge, "androidBridge");
                bridgeAttached = true;
            } catch (Exception ignored) {}
        }
        // 确保 WebView 引用被正确设置
        bridge.webView = webView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The URL saved in state wins over the fragment arguments; arguments are read only when no
        // saved URL exists.
        String restoredUrl = savedInstanceState != null
                ? savedInstanceState.getString(ARG_URL)
                : null;
        if (restoredUrl == null) {
            BaseBundle arguments = this.arguments;
            restoredUrl = arguments != null
                    ? arguments.getString(ARG_URL)
                    : null;
        }
        url = restoredUrl;
        savedWebState = savedInstanceState != null
                ? savedInstanceState.getBundle(STATE_WEBVIEW)
                : null;
    }
    // 创建 WebView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        ActionModeWebView webView = new ActionModeWebView(requireContext());

        webView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        webView.setBackgroundColor(Color.WHITE);

        // WebView 配置
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); // 启用 JS
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        // Pages loaded over https cannot load http subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(false);

        webView.setOnCreateContextMenuListener(null);
        webView.setWebViewClient(new BridgeWebViewClient(this));
        webView.setWebChromeClient(new DefaultWebChromeClient());

        // Assigned before attachBridge, which returns early while webView is null.
        this.webView = webView;

        // 注入 JSBridge
        attachBridge();

        return webView;
    }

    // Fragment 销毁时彻底释放
    @Override
    public void onDestroy() {
        called = true;

        if (webView != null) {
            // Detached from its parent before destroy, so the parent layout does not keep a
            // destroyed view.
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }
            try {
                webView.stopLoading();
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception ignored) {}
        }
        webView = null;
        bridgeAttached = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(ARG_URL, url);

        Bundle b = new Bundle();
        // With no WebView an empty bundle is stored, so the key is always present in saved state.
        if (webView != null) webView.saveState(b);
        outState.putBundle(STATE_WEBVIEW, b);
    }

    // 页面加载
    @Override
    public void onViewCreated(View view) {
        Intrinsics.checkNotNullParameter(view, "view");

        // Saved state takes precedence: when present, the history is restored and the URL is not
        // reloaded; the bundle is then cleared so only the first view creation restores it.
        if (savedWebState != null) {
            // 恢复旧状态
            if (webView != null) webView.restoreState(savedWebState);
            savedWebState = null;
        } else if (url != null) {
            // 第一次加载
            if (webView != null) webView.loadUrl(url);
        }
    }

}
