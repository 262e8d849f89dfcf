package web;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import app.bridge.NativeBridge;
import app.bridge.OwnerCallback;
import app.bridge.WebViewFragment;

import fragment.FragmentManager;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;

import ui.ActivityTask;

/**
 * Shows web pages as WebViewFragments in one container; every page shares the one NativeBridge.
 */
public final class WebViewManager {
    public final ActivityTask activity;
    public final FragmentManager fragmentManager;
    public final ViewGroup container;
    public final Lazy bridge;

    public WebViewManager(ActivityTask activity, ViewGroup container) {
        this.activity = activity;
        this.fragmentManager = activity.fragmentManager;
        this.container = container;
        // Created on first use and then kept, so every page added later gets the same bridge.
        this.bridge = LazyKt.lazy(new OwnerCallback(this, 2));
    }

    public final NativeBridge getBridge() {
        return (NativeBridge) bridge.getValue();
    }

    public final void loadUrl(String url) {
        openUrl(url, false);
    }

    /** Adds a page on top; with newPage it goes on the back stack, so back returns from it. */
    public final void openUrl(String url, boolean newPage) {
        WebViewFragment page = new WebViewFragment();
        page.arguments = new Bundle();
        page.arguments.putString("arg_url", url);
        page.bridge = getBridge();
        fragmentManager.add(container, page, newPage);
    }

    public final WebViewFragment currentPage() {
        ArrayList fragments = fragmentManager.fragments;
        // The last added fragment is the top page; null when no page is shown.
        return fragments.isEmpty() ? null : (WebViewFragment) fragments.get(fragments.size() - 1);
    }

    public final void reset() {
        // Each remove must shrink the list, or this loop never ends; currentPage is not null while
        // the list has items.
        while (!fragmentManager.fragments.isEmpty()) {
            fragmentManager.remove(currentPage());
        }
    }

    /** The page's own history first, then the page stack, else the activity closes. */
    public final void goBack() {
        WebViewFragment page = currentPage();
        // A page without a webView yet skips its own history and goes straight to the page stack.
        if (page != null && page.webView != null && page.webView.canGoBack()) {
            page.webView.goBack();
        } else if (!fragmentManager.backStack.isEmpty()) {
            new OwnerCallback(this, 0).invoke();
            // once the pop has run, the bridge answers the page below
            new Handler(Looper.getMainLooper()).post(() -> currentPage().attachBridge());
        } else {
            activity.finish();
        }
    }
}
