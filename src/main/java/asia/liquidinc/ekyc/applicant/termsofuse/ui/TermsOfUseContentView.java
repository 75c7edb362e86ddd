/*
 * Shows a preface, a WebView with the terms, and a next button that stays disabled until the page
 * has loaded and the WebView can scroll no further down. The WebView client, JavaScript bridge and
 * scroll listener built in the constructor each receive this view. The static applyLoadUrlResult
 * and updateNextButton methods are the entry points that take it. A load result hides progress on
 * the host fragment reached through webViewListener, then either reveals the WebView and records a
 * start time, or reports WEBVIEW_ERROR.
 */
package asia.liquidinc.ekyc.applicant.termsofuse.ui;

import res.LayoutIds;
import res.ViewIds;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ekyc3.ChipErrorKind;
import app.ekyc3.FragmentProvider;
import app.ekyc3.ProviderWrapper;
import app.ekyc3.TermsJsBridge;
import app.ekyc3.TermsOfUsePresenter;
import app.ekyc3.TermsOfUseScrollListener;
import app.ekyc3.TermsViewUpdater;
import app.ekyc3.TermsWebViewClient;

import asia.liquidinc.ekyc.repackage.TermsOfUseHostFragment;

public class TermsOfUseContentView extends LinearLayout {
  public final TextView prefaceView;
  public final WebView webView;
  public final TermsOfUseNextButtonView nextButton;

  public FragmentProvider webViewListener;
  /**
   * Null until the first load result arrives; that first value wins and later results are ignored.
   */
  public Boolean loadUrlResult = null;
  public boolean loadSucceeded = false;
  public boolean scrolledToEnd = false;
  /**
   * A Runnable that is removed from the WebView's queue once a result is recorded, so it cannot
   * run after the outcome is known.
   */
  public final TermsViewUpdater loadTimeoutTask = new TermsViewUpdater(this);

  @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
  public TermsOfUseContentView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(LayoutIds.terms_terms_of_use_content_view, this, true);

    prefaceView = findViewById(ViewIds.preface);

    webView = findViewById(ViewIds.webView);
    // JavaScript is needed for the interface registered below. Caching is off so each load fetches
    // the page again, and overview mode with a wide viewport fits the page to the view width.
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    webView.getSettings().setLoadWithOverviewMode(true);
    webView.getSettings().setUseWideViewPort(true);
    webView.setWebViewClient(new TermsWebViewClient(this));
    webView.addJavascriptInterface(new TermsJsBridge(this), "webViewTermsOfServiceLoaded");
    webView.getViewTreeObserver().addOnScrollChangedListener(new TermsOfUseScrollListener(this));

    nextButton = findViewById(ViewIds.nextButton);
    // Stays disabled until updateNextButton finds the terms loaded and scrolled to the end.
    nextButton.setEnabled(false);
  }

  private void setLoadUrlResult(boolean isSuccess) {
    if (loadUrlResult != null) {
      return;
    }

    loadUrlResult = isSuccess;
    webView.removeCallbacks(loadTimeoutTask);

    if (isSuccess) {
      loadSucceeded = true;
      webView.setVisibility(View.VISIBLE);
      // This requires webViewListener to be a ProviderWrapper, set before any load result
      // arrives.
      TermsOfUsePresenter termsOfUsePresenter = ((ProviderWrapper) webViewListener).provider.presenter;
      ((TermsOfUseHostFragment) termsOfUsePresenter.view).hideProgress();
      // elapsedRealtime is a monotonic clock, so the stored start time is unaffected by wall-clock
      // changes.
      termsOfUsePresenter.navigator.store.startTime = SystemClock.elapsedRealtime();
    } else {
      TermsOfUsePresenter termsOfUsePresenter = ((ProviderWrapper) webViewListener).provider.presenter;
      ((TermsOfUseHostFragment) termsOfUsePresenter.view).hideProgress();
      // After hiding progress, the failure path reports WEBVIEW_ERROR and then hands the
      // repository's current state to handleResult.
      termsOfUsePresenter.model.clock.resource.onStateChanged(ChipErrorKind.WEBVIEW_ERROR);
      termsOfUsePresenter.handleResult(termsOfUsePresenter.model.repository.repository.state);
    }
  }

  public final void resumeWebView() {
    webView.onResume();
  }

  public final void pauseWebView() {
    webView.onPause();
  }

  public void setWebViewListener(FragmentProvider listener) {
    webViewListener = listener;
  }

  public void setNextButtonListener(View.OnClickListener listener) {
    nextButton.setButtonListener(listener);
  }

  public void setPrefaceTextColor(int color) {
    prefaceView.setTextColor(color);
  }

  public void setNextButtonTextColor(int color) {
    nextButton.setTextColor(color);
  }

  public static void applyLoadUrlResult(TermsOfUseContentView contentView, boolean isSuccess) {
    contentView.setLoadUrlResult(isSuccess);
  }

  public static void updateNextButton(TermsOfUseContentView contentView) {
    // canScrollVertically(1) is false at the bottom or when the page fits entirely. scrolledToEnd
    // makes the enable happen only once, and nothing here disables the button again.
    if (!contentView.scrolledToEnd && contentView.loadSucceeded && !contentView.webView.canScrollVertically(1)) {
      contentView.scrolledToEnd = true;
      contentView.nextButton.setEnabled(true);
    }
  }
}
