/*
 * Bridge exposed to WebView JavaScript that applies a boolean to the terms content view on the
 * WebView's thread. postMessage records the value and posts its application; run reapplies the
 * most recently recorded value.
 */
package app.ekyc3;

import android.webkit.JavascriptInterface;

import asia.liquidinc.ekyc.applicant.termsofuse.ui.TermsOfUseContentView;

public final class TermsJsBridge implements Runnable {
    public final TermsOfUseContentView view;
    public boolean pendingValue;

    public TermsJsBridge(TermsOfUseContentView view) {
        this.view = view;
    }

    /**
     * Android calls JavascriptInterface methods on a WebView background thread, so the view is
     * updated through webView.post rather than directly.
     */
    @JavascriptInterface
    public void postMessage(boolean value) {
        this.pendingValue = value;
        // The posted task captures this call's value, so a later postMessage that changes
        // pendingValue does not alter what this task applies.
        final boolean current = value;
        this.view.webView.post(new Runnable() {
            @Override
            public void run() {
                TermsOfUseContentView.applyLoadUrlResult(TermsJsBridge.this.view, current);
            }
        });
    }

    @Override
    public final void run() {
        TermsOfUseContentView.applyLoadUrlResult(this.view, this.pendingValue);
    }
}
