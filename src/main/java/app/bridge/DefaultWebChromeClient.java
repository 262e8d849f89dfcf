package app.bridge;

import android.webkit.WebChromeClient;

// 默认 WebChromeClient (不需要重写任何方法)
public final class DefaultWebChromeClient extends WebChromeClient {
}
