/*
 * Terms-of-use WebViewClient. Links open in an external ACTION_VIEW app instead of in place, and
 * each finished page restarts a 45-second timeout while no load result is set. A load error
 * records a failed result on the view.
 */
package app.ekyc3;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import asia.liquidinc.ekyc.applicant.termsofuse.ui.TermsOfUseContentView;

import java.util.concurrent.TimeUnit;

// WebView内のリンク遷移/読み込み完了/エラーをフック

public final class TermsWebViewClient extends WebViewClient {
    public final TermsOfUseContentView termsView;

    public TermsWebViewClient(TermsOfUseContentView termsView) {
        this.termsView = termsView;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String s) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(s));
        try {
            webView.getContext().startActivity(intent);
            // Both branches return true, so the WebView never navigates itself, and a link that no
            // app can open is ignored.
            return true;
        } catch (ActivityNotFoundException e) {
            return true;
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        TermsOfUseContentView termsView = this.termsView;
        // The old timeout is removed first, so repeated finishes keep at most one pending timeout
        // from here.
        termsView.webView.removeCallbacks(termsView.loadTimeoutTask);
        if (termsView.loadUrlResult == null) {
            termsView.webView.postDelayed(termsView.loadTimeoutTask, TimeUnit.SECONDS.toMillis(45L));
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        TermsOfUseContentView.applyLoadUrlResult(termsView, false);
    }
}
