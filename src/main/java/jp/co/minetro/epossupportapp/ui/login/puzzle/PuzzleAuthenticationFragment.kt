/*
 * Shows a puzzle challenge page in a WebView during first-time login and submits the page's
 * challenge key and answer with the user ID and password passed in as arguments. A custom
 * WebViewClient routes each navigation: some URLs stay in the WebView, while others go to the
 * browser, a custom scheme, the splash screen or an error screen. The challengeAnswer and
 * challengeKey fields are filled from JavaScript callbacks and must both be set before
 * presenter.loginFirst runs. Its response drives handleLoginResponse, which on success registers
 * the device token and calls navigateAfterLogin. That method either hands off to the hosting
 * LoginActivity or, through requestUpdateAfterLogin, finishes login in handleUpdateAfterLogin.
 */
package jp.co.minetro.epossupportapp.ui.login.puzzle

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.JsonReader
import android.util.JsonToken
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import androidx.core.widget.ContentLoadingProgressBar
import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import com.google.firebase.messaging.FirebaseMessaging
import java.io.StringReader
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.AutoLoginDivision
import jp.co.minetro.epossupportapp.data.model.FirstTimeLoginInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSLoginDetailCodeError
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginFirstResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse
import jp.co.minetro.epossupportapp.extension.observeOnIoThread
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.isGooglePlayServiceAvailable
import jp.co.minetro.epossupportapp.extension.needProcess
import jp.co.minetro.epossupportapp.extension.openBrowser
import jp.co.minetro.epossupportapp.extension.openScheme
import jp.co.minetro.epossupportapp.extension.isSchemePermitted
import jp.co.minetro.epossupportapp.extension.isEposNetDomain
import jp.co.minetro.epossupportapp.extension.isLsDomain
import jp.co.minetro.epossupportapp.extension.getUrlDomain
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.startActivityWithPushData
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.base.webview.BaseWebViewFragment
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.login.LoginActivity
import jp.co.minetro.epossupportapp.ui.splash.SplashActivity
import login3.LoginService
import login3.LoginServiceImpl

class PuzzleAuthenticationFragment : BaseWebViewFragment() {

    companion object {
        /**
         * Stores the credentials under the keys read back at submit time; a null ID or password is
         * stored as null and becomes an empty string when loginFirst is called.
         */
        fun newInstance(userId: String?, password: String?) =
            PuzzleAuthenticationFragment().apply {
                arguments = Bundle().apply {
                    putString("key_user_Id", userId)
                    putString("key_password", password)
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_puzzle_authentication, container, false)

    /**
     * Lazy, so requireContext runs only on first use, which is the subscription in onViewCreated;
     * requireContext throws IllegalStateException if the fragment is not attached.
     */
    private val presenter: LoginService by lazy {
        LoginServiceImpl(
            LoginRepository(),
            LocalRepository(requireContext())
        )
    }
    /**
     * Set only when the authentication button is pressed, from the page's capy_challengekey input,
     * just before loginFirst is called.
     */
    private var challengeKey: String? = null
    /**
     * Overwritten on every touch-up inside the WebView from the page's capy_answer input; holds
     * the last value read, and stays null until a touch has been handled.
     */
    private var challengeAnswer: String? = null

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun refreshOnResume() {
    }

    /**
     * The non-null assertion throws if this is called while the fragment has no view or the layout
     * has no webViewPuzzle.
     */
    override fun getWebView(): WebView =
        view?.findViewById<WebView>(R.id.webViewPuzzle)!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // WebViewのセットアップ
        setupWebView()

        // Subscribed once per view creation; each emitted loginResult is passed to setActivityFlag
        // on the UI thread.
        presenter.loginResult.observeOnUiThread().subscribe { result ->
            setActivityFlag(result)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // If the WebView is missing, no client is installed and no page is loaded; the listeners
        // below use safe calls for the same case.
        val webView = view?.findViewById<WebView>(R.id.webViewPuzzle)
        if (webView != null) {
            webView.settings.apply {
                javaScriptEnabled = true
            }
            // Page start shows the progress bar and page finish hides it; both look it up through
            // the fragment's current view, so nothing happens once the view is gone.
            webView.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    this@PuzzleAuthenticationFragment.view
                        ?.findViewById<ContentLoadingProgressBar>(R.id.progressBar)?.makeVisible()
                    // Every page start, including redirects the WebView follows, is also reported
                    // to KarteTracker with this WebView.
                    KarteTracker.trackWebView(view)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    this@PuzzleAuthenticationFragment.view
                        ?.findViewById<ContentLoadingProgressBar>(R.id.progressBar)?.makeGone()
                }

                override fun onReceivedHttpAuthRequest(
                    view: WebView?,
                    handler: HttpAuthHandler?,
                    host: String?,
                    realm: String?
                ) {
                    super.onReceivedHttpAuthRequest(view, handler, host, realm)
                }

                // Branches are tested in order and the first match wins. Returning true stops the
                // WebView from loading the URL, while the two super calls return WebViewClient's
                // default false so the WebView loads it itself. Because webview=false is tested
                // before the domain checks, a page on an allowed domain with that flag still opens
                // in the browser, provided no earlier branch matched.
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    val url = request?.url?.toString()

                    // Without a context, no branch can start anything, so the load is simply
                    // blocked.
                    val context = webView.context ?: return true
                    // リンク先判定
                    when {
                        // リンク先URLなし、または処理対象外
                        url.isNullOrBlank() || !url.needProcess() -> {
                            // Both a missing URL and one for which needProcess is false lead to
                            // the common error screen with detail code LS_API_ERROR_CODE_5030.
                            val intent = Intent(context, CommonErrorActivity::class.java).apply {
                                putExtra(
                                    "KEY_LS_API_DETAIL_CODE",
                                    EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code
                                )
                            }
                            startActivity(intent)
                            return true
                        }
                        // httpのURLはブラウザで開く
                        url.startsWith("http://") -> {
                            // Plain http pages never load inside the WebView.
                            context.openBrowser(url)
                            return true
                        }
                        // 独自スキーム
                        url.isSchemePermitted() -> {
                            // The trailing lambda shows an invalid-URL alert; openScheme decides
                            // when to call it.
                            context.openScheme(url) {
                                showErrorAlertOneButton(
                                    title = getString(R.string.invalidUrlErrorTitle),
                                    message = getString(R.string.invalidUrlErrorMessage),
                                    buttonText = getString(R.string.errorAlertCloseTitle)
                                )
                            }
                            return true
                        }
                        // ユニバーサルリンク(アプリ起動)
                        url.startsWith("https://gateway.app.example/link/") -> {
                            // The link is passed as the intent data for the splash screen to act
                            // on. finishAffinity then closes this activity and those below it that
                            // share its task affinity.
                            val intent =
                                Intent(requireContext(), SplashActivity::class.java).apply {
                                    data = Uri.parse(url)
                                }
                            startActivityForResult(intent, 9463)
                            activity?.finishAffinity()
                            return true
                        }
                        // ブラウザで開く
                        url.contains("webview=false") -> {
                            context.openBrowser(url)
                            return true
                        }
                        // EPOSのドメイン
                        url.isEposNetDomain(context) -> {
                            // URLs on the domain accepted by isEposNetDomain stay in the WebView.
                            return super.shouldOverrideUrlLoading(
                                view,
                                request
                            )
                        }
                        // lsのドメインかつcontentページ
                        url.isLsDomain() && url.contains("${url.getUrlDomain()}/content") -> {
                            // For an ls domain, only URLs containing the domain followed by
                            // /content stay in the WebView; other ls pages fall through to the
                            // browser.
                            return super.shouldOverrideUrlLoading(
                                view,
                                request
                            )
                        }
                        else -> {
                            // Every other URL opens in the external browser.
                            context.openBrowser(url)
                            return true
                        }
                    }
                }
            }
            // The puzzle page is loaded only after the client is set, so its own navigations
            // already pass through the routing above.
            loadUrl(presenter.getPuzzleImageUrl())
        }

        // WebViewでタッチイベントが起こった時
        view?.findViewById<WebView>(R.id.webViewPuzzle)?.setOnTouchListener { view, event ->
            view.performClick()
            // The answer is read when the finger lifts, after a puzzle move. evaluateJavascript
            // returns asynchronously, so challengeAnswer changes a moment after the touch ends.
            if (event.action == MotionEvent.ACTION_UP) {
                this@PuzzleAuthenticationFragment.view?.findViewById<WebView>(R.id.webViewPuzzle)
                    ?.evaluateJavascript("document.querySelector('input[name=capy_answer]').getAttribute('value')") { result ->
                        challengeAnswer = parseJsonValue(result)
                    }
            }
            // Returning false leaves the event unconsumed, so the WebView and the puzzle still
            // receive the touch.
            false
        }

        // 認証ボタンを押下したとき
        view?.findViewById<Button>(R.id.buttonAuthentication)?.onClickWithAvoidRapidAction {
            val puzzleWebView = view?.findViewById<WebView>(R.id.webViewPuzzle)
            // loginFirst is called inside this callback, so it starts only after the challenge key
            // has been read. The answer sent is whatever the last touch stored.
            puzzleWebView?.evaluateJavascript("document.querySelector('input[name=capy_challengekey]').getAttribute('value')") { result ->
                challengeKey = parseJsonValue(result)

                // Missing arguments become empty strings. Success goes to handleLoginResponse and
                // errors go to showApiError, both on the UI thread.
                presenter.loginFirst(
                    this.arguments?.getString("key_user_Id") ?: "",
                    this.arguments?.getString("key_password") ?: "",
                    challengeKey,
                    challengeAnswer
                ).observeOnUiThread().subscribe({ response ->
                    handleLoginResponse(response)
                }, { e ->
                    showApiError(e)
                })
            }
        }
    }

    /**
     * evaluateJavascript hands back its result JSON-encoded. A page value abc arrives as "abc"
     * with quotes and comes out as abc, while a JSON null or any non-string token, such as a
     * number, yields null.
     */
    private fun parseJsonValue(value: String) : String? {
        var result: String? = null
        // Lenient mode lets Android's JsonReader accept a bare top-level string instead of
        // requiring an object or array.
        val jsonReader = JsonReader(StringReader(value)).apply { isLenient = true }
        if (jsonReader.peek() != JsonToken.NULL) {
            if (jsonReader.peek() == JsonToken.STRING) {
                result = jsonReader.nextString()
            }
        }
        return result
    }

    /**
     * デバイス識別子送信
     */
    private fun syncDeviceInfo(deviceToken: String?, customerNum: String?) {
        // A null token or customer number is sent as an empty string. The call is observed on the
        // IO thread, and both its result and its errors are ignored.
        presenter.syncDeviceInfo(deviceToken ?: "", customerNum ?: "")
            .observeOnIoThread()
            .subscribe({ }, { })
    }

    /**
     * デバイストークン取得
     */
    private fun registerDeviceToken(customerNum: String?) {
        // Holds the token for the tracker calls. It stays empty when Play services are unavailable
        // or the token task fails.
        var deviceToken = ""
        if (context?.isGooglePlayServiceAvailable() == true) {
            // The token request is asynchronous. The statements after this if/else run first, and
            // the listener later syncs the device and identifies the user again.
            FirebaseMessaging.getInstance().token.addOnCompleteListener {
                try {
                    // Reading the result of a failed task throws, and the catch turns that into a
                    // sync with no token.
                    deviceToken = it.result.orEmpty()
                    syncDeviceInfo(deviceToken, customerNum)
                } catch (e: Exception) {
                    syncDeviceInfo(null, customerNum)
                }
                KarteTracker.identifyUser(deviceToken)
                KarteTracker.identifyUser(customerNum)
            }
        } else {
            syncDeviceInfo(null, customerNum)
            KarteTracker.identifyUser(deviceToken)
        }
        // This and the following steps run immediately on every call, whether or not the token has
        // arrived: notification settings are cleared and both notification flags are set to "0".
        presenter.clearNotificationSettings()

        KarteTracker.setMaruiNotifFlags("0", "0")
        KarteTracker.identifyUser(customerNum)
        FirebaseAnalyticsTracker.setUserId(customerNum)
        FirebaseAnalyticsTracker.setUserProperties(escCnId = customerNum)
        // Records the login under the event name first_login.
        FirebaseAnalyticsTracker.triggerLoginEvent("first_login")
    }

    /**
     * API通信エラーを表示させる
     */
    private fun showApiError(e: Throwable) {
        (e as? ApiException)?.let { apiException ->
            showErrorAlertOneButton(
                message = apiException.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(apiException.code) ?: false
            )
        }
    }

    /**
     * ログイン処理
     */
    private fun handleLoginResponse(l: LoginFirstResponse) {
        // Only the SUCCESS and FAILURE result codes are handled; any other resultCode leaves the
        // screen as it is.
        when {
            // 成功
            (l.resultCode == ApiResultStatus.SUCCESS.code) -> {
                // Device registration starts before navigation and is not awaited.
                registerDeviceToken(l.scrambledCustomerNum)
                navigateAfterLogin(l)
            }

            // 失敗
            (l.resultCode == ApiResultStatus.FAILURE.code) -> {
                // The detail code picks the presentation. Codes 0104, 0106 and 0108 open the
                // common error screen, and 0105, 7002 and 0208 show an alert whose close button
                // returns to login. Anything else goes to the activity's showErrorDialog.
                when {
                    (l.detailCode == EPOSLoginDetailCodeError.API_DETAIL_CODE_0104.code) -> {
                        KarteTracker.trackErrorPage(l.detailCode.orEmpty())
                        // The error page is tracked with the detail code, or an empty string when
                        // it is null.
                        startActivityWithPushData<CommonErrorActivity> {
                            putExtra(
                                "KEY_LS_API_DETAIL_CODE",
                                EPOSLoginDetailCodeError.API_DETAIL_CODE_0104.code
                            )
                            putExtra("KEY_LS_API_DETAIL_MESSAGE", l.errorMessage)
                        }
                    }
                    (l.detailCode == EPOSLoginDetailCodeError.API_DETAIL_CODE_0105.code) -> {
                        KarteTracker.trackErrorDialog(l.detailCode.orEmpty())
                        // Closing the alert starts LoginActivity and then closes the activity
                        // stack through finishAffinity, so the user restarts login from scratch.
                        showErrorAlertOneButton(
                            message = l.errorMessage,
                            buttonText = getString(R.string.errorAlertCloseTitle)
                        ) {
                            startActivityWithPushData<LoginActivity>()
                            // 全てのActivityを閉じてログイン画面を開く
                            activity?.finishAffinity()
                        }
                    }
                    (l.detailCode == EPOSLoginDetailCodeError.API_DETAIL_CODE_0106.code) ||
                            (l.detailCode == EPOSLoginDetailCodeError.API_DETAIL_CODE_0108.code) -> {
                        KarteTracker.trackErrorPage(l.detailCode.orEmpty())
                        startActivityWithPushData<CommonErrorActivity> {
                            putExtra("KEY_LS_API_DETAIL_CODE", l.detailCode)
                            putExtra("KEY_LS_API_DETAIL_MESSAGE", l.errorMessage)
                        }
                    }
                    (l.detailCode == EPOSLoginDetailCodeError.API_DETAIL_CODE_7002.code) ||
                            (l.detailCode == EPOSLoginDetailCodeError.API_DETAIL_CODE_0208.code) -> {
                        KarteTracker.trackErrorDialog(l.detailCode.orEmpty())
                        showErrorAlertOneButton(
                            message = l.errorMessage,
                            buttonText = getString(R.string.errorAlertCloseTitle)
                        ) {
                            startActivityWithPushData<LoginActivity>()
                            // 全てのActivityを閉じてログイン画面を開く
                            activity?.finishAffinity()
                        }
                    }
                    // その他
                    else -> {
                        (activity as? BaseActivity)?.showErrorDialog(
                            l.detailCode,
                            l.errorMessage
                        ) {
                            // This fallback alert is handed to BaseActivity.showErrorDialog, which
                            // decides whether to use it. Nothing is shown if the host is not a
                            // BaseActivity.
                            showErrorAlertOneButton(
                                message = l.errorMessage,
                                buttonText = getString(R.string.errorAlertCloseTitle)
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * ログイン後処理の結果
     */
    private fun handleUpdateAfterLogin(l: UpdateAfterLoginResponse) {
        // Success is reported to the hosting LoginActivity with false. Any other result code goes
        // through showErrorDialog, with the same fallback alert as a login failure.
        when {
            // 成功
            (l.resultCode == ApiResultStatus.SUCCESS.code) -> {
                (activity as? LoginActivity)?.let {
                    it.onLoginSucceeded(false)
                }
            }

            // 失敗
            else -> {
                (activity as? BaseActivity)?.showErrorDialog(
                    l.detailCode,
                    l.errorMessage
                ) {
                    showErrorAlertOneButton(
                        message = l.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle)
                    )
                }
            }
        }
    }

    /**
     * ログイン後画面遷移
     */
    private fun navigateAfterLogin(l: LoginFirstResponse) {
        // isPamRequired is checked before isIdpwWeak, so a login that needs first registration
        // never reaches the weakness check. Both flags are read from the presenter, not from the
        // response.
        when  {
            // 初回ログイン
            presenter.isPamRequired -> {
                (activity as? LoginActivity)?.openFirstRegistration(
                    FirstTimeLoginInfo.fromLoginFirstResponse(l)
                )
            }
            // Saves the session ID, customer number and name, then passes idpwWeaknessKbn to
            // checkIdPwWeakness with false. Unlike the default branch, it neither saves login
            // state nor requests the post-login update.
            presenter.isIdpwWeak -> {
                (activity as? LoginActivity)?.saveLoginInfo(
                    l.loginSessionId,
                    l.scrambledCustomerNum,
                    l.customerName
                )

                (activity as? LoginActivity)?.checkIdPwWeakness(
                    l.idpwWeaknessKbn,
                    false
                )
            }
            // 上記以外
            else -> {
                (activity as? LoginActivity)?.let {
                    // 取得した値を保存
                    it.saveLoginInfo(
                        l.loginSessionId,
                        l.scrambledCustomerNum,
                        l.customerName
                    )

                    // The login state is saved before the auto-login division is stored and before
                    // the post-login update is requested.
                    it.saveLoginState()

                    // For example, if the auto-login box is checked,
                    // AUTO_LOGIN_FROM_NEXT_TIME.value is stored; otherwise NONE_AUTO_LOGIN.value
                    // is stored.
                    val division = if (it.isAutoLoginChecked())
                        AutoLoginDivision.AUTO_LOGIN_FROM_NEXT_TIME.value
                    else
                        AutoLoginDivision.NONE_AUTO_LOGIN.value

                    // 自動ログイン区分を保存
                    it.saveAutoLoginDivision(division)
                }
                // Called even when the host is not a LoginActivity, in which case nothing was
                // saved first.
                requestUpdateAfterLogin()
            }
        }
    }

    /**
     * ログイン後処理を要求
     */
    private fun requestUpdateAfterLogin() {
        // A host that is not a LoginActivity counts as no auto login.
        val isAutoLogin = (activity as? LoginActivity)?.isAutoLoginChecked() ?: false

        // The result goes to handleUpdateAfterLogin and errors go to showApiError, both on the UI
        // thread.
        presenter.updateAfterLogin(isAutoLogin)
            .observeOnUiThread()
            .subscribe({ result -> handleUpdateAfterLogin(result) },
                { e -> showApiError(e) }
            )
    }

    /**
     * Every back-state change logs the same screen view to both trackers, with track2Ga = false on
     * the KarteTracker call.
     */
    override fun onBackStateChanged(isBackSupportApp: Boolean) {
        KarteTracker.trackKarteScreenView("epos_lifeapp_login_FirstLoginPuzzleAuth", "epos_lifeapp_初回ログインパズル認証", track2Ga = false)
        FirebaseAnalyticsTracker.trackScreenView("epos_lifeapp_login_FirstLoginPuzzleAuth", "epos_lifeapp_初回ログインパズル認証")
    }

    /**
     * Returns true whenever the base class asks whether basic authentication is used.
     */
    override fun useBasicAuth(): Boolean = true
}
