/*
 * Detaches and destroys a WebView once its renderer process is gone, on API 26 and up, logging
 * each branch it takes. Every path returns true, whatever the superclass returns.
 */
package app.webview;

import android.os.Build;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.Logger2;

/**
 * @Description WebView 异常 容错 Activity 崩溃
 */
public class CrashSafeWebViewClient extends WebViewClient {
    /**
     * The superclass call runs first, but its result is discarded because the return value is
     * fixed at true.
     */
    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        Logger2.debug("FixedWebViewClient", "onRenderProcessGone: super");
        super.onRenderProcessGone(view, detail);
        // Below API 26 nothing is detached or destroyed, yet the method still returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger2.debug("FixedWebViewClient", "onRenderProcessGone: Build.VERSION.SDK_INT >= Build.VERSION_CODES.O");
            // The view is detached both after a real crash and when the renderer is killed for
            // other reasons.
            if (detail.didCrash()) {
                Logger2.debug("FixedWebViewClient", "onRenderProcessGone: detail.didCrash(): true");

                // The view is removed from its parent before destroy(), so the parent never keeps
                // a destroyed child. A null view or a parent that is not a ViewGroup leaves
                // everything untouched.
                if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) view.getParent();
                    viewGroup.removeView(view);
                    view.destroy();
                }
            } else {
                Logger2.debug("FixedWebViewClient", "onRenderProcessGone: detail.didCrash(): false");
                // The non-crash branch follows the same rule: detach only from a ViewGroup parent,
                // then destroy.
                if (view != null && view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                    view.destroy();
                }
            }
        }

        Logger2.debug("FixedWebViewClient", "onRenderProcessGone: detail.didCrash(): return :true");
        //返回true 保活webview 所属进程 ，false，webview 所属进程会被动回收，造成程序crash
        return true;
    }
}
