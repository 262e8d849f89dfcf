/*
 * Injects a JavaScript object, window.nativeBridge, into each page the WebView finishes loading,
 * so page scripts can call native features. Every bridge function funnels into one call routine.
 * That routine serialises the method name, parameters and a generated callback id to JSON and
 * posts it to window.androidBridge, the native object WebViewFragment registers under that name.
 * After the bridge script, two more scripts set page globals for the app version and platform,
 * then log whether window.nativeBridge exists. The native bridge is read from the hosting fragment
 * when each page finishes loading, not captured when the client is built.
 */
package app.bridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView client owned by one WebViewFragment; its only behaviour beyond the default is the script
 * injection done when a page finishes loading.
 */
public final class BridgeWebViewClient extends WebViewClient {
    /**
     * Fragment whose bridge field decides whether the bridge script is injected; kept as a
     * reference so a bridge assigned after construction is still seen on later page loads.
     */
    public final WebViewFragment host;

    /**
     * Created by WebViewFragment.onCreateView, which passes itself, so each fragment's WebView
     * gets its own client.
     */
    public BridgeWebViewClient(WebViewFragment fragment) {
        host = fragment;
    }

    /**
     * Runs after each completed page load, including later navigations; a new document starts
     * without the previous page's globals, so window.nativeBridge has to be defined again every
     * time rather than once.
     */
    @Override
    public final void onPageFinished(WebView view, String url) {
        // Keeps the base class behaviour before any script is queued.
        super.onPageFinished(view, url);

        // In the script, the wrappers that refuse to post without a callback are hasValidLogin,
        // showConfirm, sendRequest, getUserInfo, refreshUserInfo, getImageBase64, selectImages,
        // updateUserInfo, getDeviceInfo, getStorage, onShow and onHide; every other wrapper posts
        // with or without one.
        WebViewFragment fragment = this.host;
        // When the fragment has no bridge, the bridge script is skipped but the version and
        // verification scripts below still run, so the verification logs an error for that page.
        NativeBridge bridge = fragment.bridge;

        // In the script, call builds an id of the form callback_<milliseconds>_<random> and stores
        // the callback as window[id] only when one was given. It sends the id with every message,
        // so a given callback is reachable as a global under the id that travels with its request.
        // Missing params become {}. The trailing function waits for DOMContentLoaded while the
        // document is still loading, otherwise runs at once, and only logs a success line.
        if (view != null && bridge != null) {
            // 注入JSBridge JavaScript代码
            String injectedJS =
                    "window.nativeBridge = {\n" +
                            "    // 调用Native方法\n" +
                            "    call: function(method, params, callback) {\n" +
                            "        var callbackId = 'callback_' + Date.now() + '_' + Math.random();\n" +
                            "        if (callback) {\n" +
                            "            window[callbackId] = callback;\n" +
                            "        }\n" +
                            "        \n" +
                            "        window.androidBridge.postMessage(JSON.stringify({\n" +
                            "            method: method,\n" +
                            "            params: params || {},\n" +
                            "            callbackId: callbackId\n" +
                            "        }));\n" +
                            "    },\n" +
                            "    \n" +
                            "    // 便捷方法 - 所有回调参数都是可选的\n" +
                            "    openNewWebView: function(url, callback) {\n" +
                            "        this.call('openNewWebView', {url: url}, callback);\n" +
                            "    },\n" +
                            "    \n" +
                            "    goBack: function(callback) {\n" +
                            "        this.call('goBack', {}, callback);\n" +
                            "    },\n" +
                            "    \n" +
                            "    // 获取访问令牌 - 回调可选\n" +
                            "    getAccessToken: function(callback) {\n" +
                            "        this.call('getAccessToken', {}, callback);\n" +
                            "    },\n" +
                            "    \n" +
                            "    // 检查是否有有效登录态 - 回调必须，用于接收登录状态\n" +
                            "    hasValidLogin: function(callback) {\n" +
                            "        if (!callback) {\n" +
                            "            console.error('hasValidLogin requires a callback function');\n" +
                            "            return;\n" +
                            "        }\n" +
                            "        this.call('hasValidLogin', {}, callback);\n" +
                            "    },\n" +
                            "    \n" +
                            "    // 启动登录流程 - 回调可选\n" +
                            "    startLogin: function(callback) {\n" +
                            "        this.call('startLogin', {}, callback);\n" +
                            "    },\n" +
                            "    \n" +
                            "    // 清除登录状态 - 回调可选\n" +
                            "    logout: function(callback) {\n" +
                            "        this.call('logout', {}, callback);\n" +
                            "    },\n" +
                            "\n" +
                            "    continueAppStartup: function(callback) {\n" +
                            "        this.call('continueAppStartup', {}, callback);\n" +
                            "    },\n" +
                            "    \n" +
                            "    // 设置登录态信息 - 回调可选\n" +
                            "    setLoginStatus: function(params, callback) {\n" +
                            "        this.call('setLoginStatus', {\n" +
                            "            code: params.code || 200,\n" +
                            "            message: params.message,\n" +
                            "            rawData: params.rawData\n" +
                            "        }, callback);\n" +
                            "    },\n" +
                            "    \n" +
                            "    // 显示Toast提示 - 回调可选\n" +
                            "    showToast: function(params, callback) {\n" +
                            "        this.call('showToast', {\n" +
                            "            message: params.message,\n" +
                            "            type: params.type || 'success',\n" +
                            "            duration: params.duration || 2000\n" +
                            "        }, callback);\n" +
                            "    },\n" +
                            "    \n" +
                            "    // 显示Confirm确认弹窗 - 回调必须，用于接收用户选择\n" +
                            "    showConfirm: function(params, callback) {\n" +
                            "        if (!callback) {\n" +
                            "            console.error('showConfirm requires a callback function');\n" +
                            "            return;\n" +
                            "        }\n" +
                            "        this.call('showConfirm', {\n" +
                            "            title: params.title || '确认',\n" +
                            "            message: params.message,\n" +
                            "            confirmText: params.confirmText || '确定',\n" +
                            "            cancelText: params.cancelText || '取消'\n" +
                            "        }, callback);\n" +
                            "    },\n" +
                            "    \n" +
                            "    // 发送网络请求 - 回调必须，用于接收响应\n" +
                            "    sendRequest: function(options, callback) {\n" +
                            "        if (!callback) {\n" +
                            "            console.error('sendRequest requires a callback function');\n" +
                            "            return;\n" +
                            "        }\n" +
                            "        this.call('sendRequest', {\n" +
                            "            url: options.url,\n" +
                            "            method: options.method || 'GET',\n" +
                            "            headers: options.headers || {},\n" +
                            "            body: options.body,\n" +
                            "            timeout: options.timeout || 30\n" +
                            "        }, callback);\n" +
                            "    },\n" +
                            "    \n" +
                            "    // 获取用户账号信息 - 回调必须，用于接收用户信息\n" +
                            "    getUserInfo: function(callback) {\n" +
                            "        if (!callback) {\n" +
                            "            console.error('getUserInfo requires a callback function');\n" +
                            "            return;\n" +
                            "        }\n" +
                            "        this.call('getUserInfo', {}, callback);\n" +
                            "    },\n" +
                            "    \n" +
                            "    // 刷新用户信息 - 回调必须，用于接收刷新后的用户信息\n" +
                            "    refreshUserInfo: function(callback) {\n" +
                            "        if (!callback) {\n" +
                            "            console.error('refreshUserInfo requires a callback function');\n" +
                            "            return;\n" +
                            "        }\n" +
                            "        this.call('refreshUserInfo', {}, callback);\n" +
                            "    },\n" +
                            "    \n" +
                            "    // 保存图片到相册 - 回调可选\n" +
                            "    saveImage: function(params, callback) {\n" +
                            "        this.call('saveImage', {\n" +
                            "            base64: params.base64,\n" +
                            "            url: params.url\n" +
                            "        }, callback);\n" +
                            "    },\n" +
                            "    \n" +
                            "    // 获取图片URL的base64编码 - 回调必须，用于接收base64数据\n" +
                            "    getImageBase64: function(params, callback) {\n" +
                            "        if (!callback) {\n" +
                            "            console.error('getImageBase64 requires a callback function');\n" +
                            "            return;\n" +
                            "        }\n" +
                            "        this.call('getImageBase64', {\n" +
                            "            url: params.url\n" +
                            "        }, callback);\n" +
                            "    },\n" +
                            "    \n" +
                            "    // 选择相册图片 - 回调必须，用于接收选择的图片信息\n" +
                            "    selectImages: function(params, callback) {\n" +
                            "        if (!callback) {\n" +
                            "            console.error('selectImages requires a callback function');\n" +
                            "            return;\n" +
                            "        }\n" +
                            "        this.call('selectImages', {\n" +
                            "            maxCount: params.maxCount || 1\n" +
                            "        }, callback);\n" +
                            "    },\n" +
                            "    \n" +
                            "    // 更新用户信息 - 回调必须，用于接收更新结果\n" +
                            "    updateUserInfo: function(params, callback) {\n" +
                            "        if (!callback) {\n" +
                            "            console.error('updateUserInfo requires a callback function');\n" +
                            "            return;\n" +
                            "        }\n" +
                            "        this.call('updateUserInfo', {\n" +
                            "            userInfo: params.userInfo\n" +
                            "        }, callback);\n" +
                            "    },\n" +
                            "    \n" +
                            "    // 获取设备信息 - 回调必须，用于接收设备信息\n" +
                            "    getDeviceInfo: function(callback) {\n" +
                            "        if (!callback) {\n" +
                            "            console.error('getDeviceInfo requires a callback function');\n" +
                            "            return;\n" +
                            "        }\n" +
                            "        this.call('getDeviceInfo', {}, callback);\n" +
                            "    },\n" +
                            "    \n" +
                            "    // 本地存储相关方法\n" +
                            "    setStorage: function(key, value, callback) {\n" +
                            "        this.call('setStorage', {\n" +
                            "            key: key,\n" +
                            "            value: value\n" +
                            "        }, callback);\n" +
                            "    },\n" +
                            "    \n" +
                            "    getStorage: function(key, callback) {\n" +
                            "        if (!callback) {\n" +
                            "            console.error('getStorage requires a callback function');\n" +
                            "            return;\n" +
                            "        }\n" +
                            "        this.call('getStorage', {\n" +
                            "            key: key\n" +
                            "        }, callback);\n" +
                            "    },\n" +
                            "    \n" +
                            "    removeStorage: function(key, callback) {\n" +
                            "        this.call('removeStorage', {\n" +
                            "            key: key\n" +
                            "        }, callback);\n" +
                            "    },\n" +
                            "    // 监听App生命周期事件\n" +
                            "    onShow: function(callback) {\n" +
                            "        if (!callback) {\n" +
                            "            console.error('onShow requires a callback function');\n" +
                            "            return;\n" +
                            "        }\n" +
                            "        window._nativeBridge_onShow_callback = callback;\n" +
                            "        this.call('registerAppLifecycle', {\n" +
                            "            event: 'onShow'\n" +
                            "        });\n" +
                            "    },\n" +
                            "    \n" +
                            "    onHide: function(callback) {\n" +
                            "        if (!callback) {\n" +
                            "            console.error('onHide requires a callback function');\n" +
                            "            return;\n" +
                            "        }\n" +
                            "        window._nativeBridge_onHide_callback = callback;\n" +
                            "        this.call('registerAppLifecycle', {\n" +
                            "            event: 'onHide'\n" +
                            "        });\n" +
                            "    },\n" +
                            "    \n" +
                            "    // 下载并安装APK - 回调可选，用于接收下载结果\n" +
                            "    downloadAndInstallApk: function(params, callback) {\n" +
                            "        this.call('downloadAndInstallApk', {\n" +
                            "            url: params.url\n" +
                            "        }, callback);\n" +
                            "    }\n" +
                            "};\n" +
                            "\n" +
                            "// 页面加载完成通知\n" +
                            "(function(onReady) {\n" +
                            "    if (document.readyState === 'loading') document.addEventListener('DOMContentLoaded', onReady); else onReady();\n" +
                            "})(function() {\n" +
                            "    if (window.nativeBridge) {\n" +
                            "        console.log('JSBridge initialized successfully');\n" +
                            "    }\n" +
                            "});";

            // Wrapper defaults use ||, so any falsy value is replaced: showToast with duration 0
            // sends 2000, selectImages with maxCount 0 sends 1, setLoginStatus with code 0 sends
            // 200, and sendRequest fills GET, empty headers and a timeout of 30. Wrappers that
            // take params or options read fields from them directly, so calling them without an
            // object throws in the page before anything is posted. onShow and onHide keep their
            // callback in one fixed global each, so a later registration replaces the earlier one,
            // and they post registerAppLifecycle without a callback. The script's result is
            // ignored.
            view.evaluateJavascript(injectedJS, null);
        }
        // JSBridge注入完成后，发送App版本号到JavaScript
        if (view != null) {
            // Runs whenever a view exists, regardless of the bridge, and sets window.appVersion
            // and window.platform as plain globals page scripts can read; the version is a fixed
            // literal in this string, not read from the package.
            String jsCode =
                    "window.appVersion = '2.4.0';\n" +
                            "window.platform = 'android';\n" +
                            "console.log('✅ App version injected: ' + window.appVersion);";
            // No result callback is passed, so the console line is the only trace that this script
            // ran.
            view.evaluateJavascript(jsCode, null);
        }

        // 🔍 验证 nativeBridge 是否可用
        if (view != null) {
            // Reports through the page console, not to native code, whether window.nativeBridge is
            // defined, which shows pages where the bridge script was skipped because the fragment
            // had no bridge.
            String verifyJS =
                    "if (typeof window.nativeBridge !== 'undefined') {\n" +
                            "    console.log('✅ Native bridge is available');\n" +
                            "} else {\n" +
                            "    console.error('❌ Native bridge is NOT available!');\n" +
                            "}";
            // Evaluated with a null callback like the other two, so nothing comes back to Java.
            view.evaluateJavascript(verifyJS, null);
        }

    }
}
