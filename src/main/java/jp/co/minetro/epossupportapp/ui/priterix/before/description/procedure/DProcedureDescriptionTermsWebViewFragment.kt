/*
 * Shows a terms page in a WebView and lets the user either go on to request a receipt number or
 * leave the flow. On view creation it subscribes to the view model's loading stream, wires the
 * next and back buttons, then checks the terms URL and either loads it or opens the common error
 * screen. Every in-page navigation passes through shouldOverrideUrlLoading, which sends many URLs
 * to the browser, an external scheme or a fresh splash launch and lets only the rest load in
 * place. The loading subscription lives from onViewCreated to onDestroyView.
 */
package jp.co.minetro.epossupportapp.ui.priterix.before.description.procedure

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.core.widget.ContentLoadingProgressBar

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.data.source.remote.response.PriteRixReceiptNumberResponse
import jp.co.minetro.epossupportapp.extension.getUrlDomain
import jp.co.minetro.epossupportapp.extension.isEposNetDomain
import jp.co.minetro.epossupportapp.extension.isLsDomain
import jp.co.minetro.epossupportapp.extension.isSchemePermitted
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.needProcess
import jp.co.minetro.epossupportapp.extension.observeOnIoThread
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.openBrowser
import jp.co.minetro.epossupportapp.extension.openScheme
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.base.webview.BaseWebViewFragment
import jp.co.minetro.epossupportapp.ui.priterix.PriteRixActivity
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.splash.SplashActivity

import priterix.join.PriteRixJoinViewModel

class DProcedureDescriptionTermsWebViewFragment : BaseWebViewFragment() {

  companion object {

    fun createInstance() = DProcedureDescriptionTermsWebViewFragment()

  }

  /**
   * Lazy so requireContext runs only on first use, after the fragment is attached; the model is
   * built directly, so each fragment instance holds its own.
   */
  private val requireModel: PriteRixJoinViewModel by lazy {
    PriteRixJoinViewModel(LocalRepository(requireContext()), EposRepository())
  }

  /**
   * Holds the dispose call of the loading subscription; it is set in onViewCreated and cleared in
   * onDestroyView.
   */
  private var loadingDisposer: (() -> Unit)? = null

  /**
   * Only ApiException produces an alert; other throwables pass without any message. The title is
   * hidden when the host BaseActivity reports the code as a no-network error, and shown when the
   * host is not a BaseActivity.
   */
  private fun showApiError(throwable: Throwable) {
    (throwable as? ApiException)?.run {
      showErrorAlertOneButton(message = errorMessage, isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(code)
          ?: false)
    }
  }

  private fun handleReceiptResponse(response: PriteRixReceiptNumberResponse) {
    // Success is judged only by resultCode matching ApiResultStatus.SUCCESS.code; any other code
    // takes the error path.
    if (response.resultCode == ApiResultStatus.SUCCESS.code) {
      // Its result and errors are both ignored, so a failure here does not stop the move to the
      // auth code step.
      requireModel.registerUserBehaviorHistory().observeOnIoThread().subscribe({}, {})
      (activity as? PriteRixActivity)?.showAuthCodeSending()
    } else {
      (activity as? BaseActivity)?.showErrorDialog(response.detailCode, response.errorMessage) {
        // This lambda is handed to showErrorDialog, which decides when the one-button alert with
        // the response message runs.
        showErrorAlertOneButton(message = response.errorMessage,
          buttonText = getString(R.string.errorAlertCloseTitle))
      }
    }
  }

  private fun bindButtons() {
    requireView().findViewById<TextView>(R.id.tvNextPriteRixTerms)
        .onClickWithAvoidRapidAction {
          // Each tap starts a new receipt-number request; results are observed on the UI thread
          // because both handlers touch views and the activity.
          requireModel.fetchPriteRixReceiptNumber().observeOnUiThread().subscribe(
              this::handleReceiptResponse,
              this::showApiError
          )
        }
    // Back reports RESULT_OK to whoever started PriteRixActivity and closes it; with any other
    // host the tap does nothing.
    requireView().findViewById<TextView>(R.id.tvBackPriteRixTerms)
        .onClickWithAvoidRapidAction {
          (activity as? PriteRixActivity)?.run {
            setResult(Activity.RESULT_OK)
            finish()
          }
        }
  }

  @SuppressLint("SetJavaScriptEnabled")
  private fun setupWebView() {

    // A null, blank or unprocessable URL opens the error screen with detail code 5030 and returns
    // before the WebView is configured, so nothing is loaded. The buttons are already wired by
    // then.
    if (requireModel.getPriteRixTermsUrl().isNullOrBlank() || requireModel.getPriteRixTermsUrl()?.needProcess() == false) {
      startActivityForResult(Intent(requireContext(), CommonErrorActivity::class.java).apply {
        putExtra(
          "KEY_LS_API_DETAIL_CODE",
          EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code
        )
      }, 9463, null)
      return
    }

    requireView().findViewById<WebView>(R.id.webView)?.run {
      // JavaScript and DOM storage are on for the page's scripts, zoom works by gesture with the
      // on-screen controls hidden, and mixed content is refused, so an https page cannot pull http
      // resources.
      this.settings.run {
        javaScriptEnabled = true
        builtInZoomControls = true
        displayZoomControls = false
        javaScriptCanOpenWindowsAutomatically = true
        domStorageEnabled = true
        mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
      }
      webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
          super.onPageFinished(view, url)
          // A null title is shown as an empty header.
          val title = view?.title ?: ""
          // The qualified this reaches the fragment's view, since the view parameter here is the
          // WebView; safe calls cover callbacks that arrive after the view is destroyed.
          this@DProcedureDescriptionTermsWebViewFragment.view?.findViewById<TextView>(R.id.tvTitle)?.text = title
          this@DProcedureDescriptionTermsWebViewFragment.view?.findViewById<ContentLoadingProgressBar>(R.id.progressBar)?.makeGone()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
          super.onPageStarted(view, url, favicon)
          this@DProcedureDescriptionTermsWebViewFragment.view?.findViewById<ContentLoadingProgressBar>(R.id.progressBar)?.makeVisible()
          // This runs on every page start, redirects included, so the tracker sees each loaded
          // page.
          KarteTracker.trackWebView(webView = view)
        }

        override fun onReceivedHttpAuthRequest(
          view: WebView?,
          handler: HttpAuthHandler?,
          host: String?,
          realm: String?
        ) {
          super.onReceivedHttpAuthRequest(view, handler, host, realm)
        }

        override fun shouldOverrideUrlLoading(
          view: WebView?,
          request: WebResourceRequest?
        ): Boolean {
          val url = request?.url?.toString()
          // Without a context nothing can be launched, so the navigation is cancelled.
          if (context == null) {
            return true
          }
          if (url.isNullOrBlank() || !url.needProcess()) {
            startActivity(Intent(context, CommonErrorActivity::class.java).apply {
              putExtra(
                "KEY_LS_API_DETAIL_CODE",
                EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code
              )
            })
            return true
          }

          when {
            url.startsWith("http://") -> {
              context?.openBrowser(url)
              return true
            }
            // The lambda is the invalid-URL alert given to openScheme.
            url.isSchemePermitted() -> {
              context?.openScheme(url) {
                showErrorAlertOneButton(
                  getString(R.string.invalidUrlErrorTitle),
                  getString(R.string.invalidUrlErrorMessage),
                  buttonText = getString(R.string.errorAlertCloseTitle)
                )
              }
              return true
            }
            url.startsWith("https://gw.cardapp.example/link/") -> {
              // App links restart the app from the splash screen with the link as data
              startActivityForResult(Intent(requireContext(), SplashActivity::class.java).apply {
                data = Uri.parse(url)
              }, 9463, null)
              // The splash is started first, then this activity and those beneath it with the same
              // affinity are finished.
              activity?.finishAffinity()
              return true
            }
            // Branch order matters: an http URL carrying webview=false already left through the
            // first branch, so this catches https ones.
            url.contains("webview=false") -> {
              context?.openBrowser(url)
              return true
            }
            // A URL outside the EPOS net domain goes to the browser unless it is an LS domain URL
            // containing its own domain followed by "/content". For example,
            // "<domain>/content/page" stays in the WebView, while "<domain>/other" opens
            // externally.
            !url.isEposNetDomain(context) -> {
              when {
                url.isLsDomain() && url.contains(url.getUrlDomain() + "/content") -> {
                  return super.shouldOverrideUrlLoading(view, request)
                }
              }
              context?.openBrowser(url)
              return true
            }
          }
          // The remaining URLs are EPOS net https pages, and they fall through to the default
          // WebViewClient handling.
          return super.shouldOverrideUrlLoading(view, request)
        }
      }
      // Called after the client is set, so the first page already passes through the callbacks
      // above.
      this@DProcedureDescriptionTermsWebViewFragment.loadUrl(requireModel.getPriteRixTermsUrl())
    }
  }


  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Each loading emission is passed to setActivityFlag.
    val loadingSubscription = requireModel.loadingSubject.observeOnUiThread().subscribe(this::setActivityFlag)
    loadingDisposer = loadingSubscription::dispose
    bindButtons()
    // Runs after bindButtons, so both buttons work even when the URL check opens the error screen.
    setupWebView()
  }

  override fun onDestroyView() {
    // Disposed before super, so no loading emission reaches setActivityFlag once the view is gone.
    loadingDisposer?.invoke()
    loadingDisposer = null
    super.onDestroyView()
  }

  override fun useBasicAuth(): Boolean = true

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
      inflater.inflate(R.layout.fragment_d_procedure_description_terms_web_view, container, false)

  /**
   * Returns null before the view is created and after it is destroyed.
   */
  override fun getWebView(): WebView? = view?.findViewById(R.id.webView)

  override fun getNavigationType() = NavigationType.NONE

  /**
   * The same screen is logged to both trackers whatever the value of isBackState.
   */
  override fun onBackStateChanged(isBackState: Boolean) {
    KarteTracker.trackScreenViewWithIam(
        viewName = "epos_lifeapp_priterix_ConfirmHowtoProceed",
        screenName = "epos_lifeapp_\u30a8\u30dd\u30b9\u30b9\u30de\u30db\u30ab\u30fc\u30c9_\u624b\u9806\u8aac\u660e\u30fb\u898f\u7d04"
    )
    FirebaseAnalyticsTracker.trackScreenView(
        screenClass = "epos_lifeapp_priterix_ConfirmHowtoProceed",
        screenName = "epos_lifeapp_\u30a8\u30dd\u30b9\u30b9\u30de\u30db\u30ab\u30fc\u30c9_\u624b\u9806\u8aac\u660e\u30fb\u898f\u7d04"
    )
  }
}
