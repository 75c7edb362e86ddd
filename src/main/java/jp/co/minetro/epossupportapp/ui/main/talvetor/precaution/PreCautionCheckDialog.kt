/*
 * Shows a non-cancelable notice dialog before the user confirms a change, for either the
 * installment flow or the other flow, as chosen by a flag. The factory puts the texts and the flag
 * into the fragment arguments. onViewCreated reads them, fills the labels, logs a screen view,
 * wires the two buttons and loads the matching notice URL into the WebView. When the page finishes
 * loading, injected JavaScript passes the page HTML to a bridge, which parses it into paragraphs
 * through the source and fills up to two bullet labels on the UI thread.
 */
package jp.co.minetro.epossupportapp.ui.main.talvetor.precaution

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.HttpAuthHandler
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.app.Dialog
import android.widget.TextView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.loadUrlWithBasicAuth
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.base.DefaultDialogFragment
import obreDor.ObreDorSource
import obreDor.ObreDorSourceImpl
import app.attrs.ViewIds

class PreCautionCheckDialog : DefaultDialogFragment() {

    /**
     * The values go into the arguments Bundle, not into fields, so the fragment manager can
     * restore them when it recreates the dialog.
     */
    companion object PreCautionCheckDialogFactory {
        fun newInstance(
            isFromInstallment: Boolean,
            title: String,
            description: String,
            upperTitle: String,
            bottomTitle: String
        ): PreCautionCheckDialog {
            return PreCautionCheckDialog().apply {
                val bundle = Bundle().apply {
                    putBoolean("KEY_IS_FROM_INSTALLMENT", isFromInstallment)
                    putString("KEY_DIALOG_CAUTION_TITLE", title)
                    putString("KEY_DIALOG_CAUTION_DESCRIPTION", description)
                    putString("KEY_DIALOG_CAUTION_TV_UPPER_TITLE", upperTitle)
                    putString("KEY_DIALOG_CAUTION_TV_BOTTOM_TITLE", bottomTitle)
                }
                arguments = bundle
            }
        }
    }

    /**
     * These callbacks are plain fields and are not saved in the arguments, so a recreated dialog
     * falls back to the no-op defaults until the caller assigns them again.
     */
    var upperAction: () -> Unit = DefaultUpperAction
    var bottomAction: () -> Unit = DefaultBottomAction
    /**
     * Stays false until onViewCreated reads the arguments; setupButtons and setupWebView read it
     * only after that.
     */
    private var isFromInstallment = false

    /**
     * Built on first use; requireContext throws if the fragment is not attached at that moment.
     */
    private val viewModel: ObreDorSource by lazy {
        ObreDorSourceImpl(
            LocalRepository(requireContext())
        )
    }

    /**
     * Called from the JavaScript bridge, whose methods run off the main thread, so the view
     * changes are posted to the UI thread; view may be null by then if the view was destroyed.
     */
    private fun showPrecautionTexts(precaution: List<String>) {
        this.activity?.runOnUiThread {
            // Size 2 shows the title and fills both bullets; size 1 fills only the first bullet
            // and leaves the title as the layout sets it; any other size, including 0, changes
            // nothing.
            when (precaution.size) {
                2 -> {
                    view?.findViewById<TextView>(ViewIds.tvPrecautionTitle)
                        ?.visibility = View.VISIBLE
                    view?.findViewById<TextView>(ViewIds.tvPrecautionBullet1)?.text =
                        precaution[0]
                    view?.findViewById<TextView>(ViewIds.tvPrecautionBullet2)?.text =
                        precaution[1]
                }
                1 -> {
                    view?.findViewById<TextView>(ViewIds.tvPrecautionBullet1)?.text =
                        precaution[0]
                }
                else -> {
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {

        requireView().findViewById<WebView>(ViewIds.wvPrecaution)?.apply {
            // JavaScript must be on for the onPageFinished injection and bridge call;
            // LOAD_NO_CACHE fetches the notice fresh on each load.
            this.settings.apply {
                javaScriptEnabled = true
                cacheMode = WebSettings.LOAD_NO_CACHE
            }
            this.webViewClient = PreCautionWebViewClient()
            // The name "HtmlViewer" must match the object used in the script that onPageFinished
            // injects.
            this.addJavascriptInterface(
                HtmlViewerBridge(),
                "HtmlViewer"
            )
        }
        // The flag picks which notice URL is loaded, installment or revo.
        if (isFromInstallment) {
            requireView().findViewById<WebView>(ViewIds.wvPrecaution)
                ?.loadUrlWithBasicAuth(viewModel.getInstallmentsNotice(), true)
        } else {
            requireView().findViewById<WebView>(ViewIds.wvPrecaution)
                ?.loadUrlWithBasicAuth(viewModel.getRevoNotice(), true)
        }
    }

    private fun setupButtons() {
        requireView().findViewById<TextView>(ViewIds.tvUpper)
            .onClickWithAvoidRapidAction {
                // The analytics event is sent before upperAction runs, so it is logged even if the
                // callback dismisses the dialog.
                if (isFromInstallment) {
                    FirebaseAnalyticsTracker.trackAction(
                        screenClass = "epos_lifeapp_pinch_FinalConfirmChangeSplitsCount",
                        screenName = "epos_lifeapp_ピンチ回避_分割変更確定前注記",
                        actionName = "epos_lifeapp_pinch_DivideSimulationConfirm",
                        actionNameJP = "分割変更申し込み完了"
                    )
                } else {
                    FirebaseAnalyticsTracker.trackAction(
                        screenClass = "epos_lifeapp_pinch_FinalConfirmChangeRevolving",
                        screenName = "epos_lifeapp_ピンチ回避_リボ変更確定前注記",
                        actionName = "epos_lifeapp_pinch_RevoSimulationConfirm",
                        actionNameJP = "リボ変更申し込み完了"
                    )
                }

                upperAction()
            }

        requireView().findViewById<TextView>(ViewIds.tvBottom)
            .onClickWithAvoidRapidAction {
                bottomAction()
            }
    }

    override fun onStart() {
        super.onStart()
        // The window size is set here because the dialog window is shown by onStart; the dialog
        // spans the full width and wraps its content height.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments the labels keep their layout text and isFromInstallment stays false,
        // so the non-installment flow is used.
        arguments?.let { it ->
            view.findViewById<TextView>(ViewIds.tvTitle).setText(it.getString("KEY_DIALOG_CAUTION_TITLE"))
            view.findViewById<TextView>(ViewIds.tvDescription).setText(it.getString("KEY_DIALOG_CAUTION_DESCRIPTION"))
            view.findViewById<TextView>(ViewIds.tvUpper).setText(it.getString("KEY_DIALOG_CAUTION_TV_UPPER_TITLE"))
            view.findViewById<TextView>(ViewIds.tvBottom).setText(it.getString("KEY_DIALOG_CAUTION_TV_BOTTOM_TITLE"))
            isFromInstallment = it.getBoolean("KEY_IS_FROM_INSTALLMENT")
        }

        if (isFromInstallment) {
            KarteTracker.trackKarteScreenView(
                viewName = "epos_lifeapp_pinch_FinalConfirmChangeSplitsCount",
                screenName = "epos_lifeapp_ピンチ回避_分割変更確定前注記"
            )
        } else {
            KarteTracker.trackKarteScreenView(
                viewName = "epos_lifeapp_pinch_FinalConfirmChangeRevolving",
                screenName = "epos_lifeapp_ピンチ回避_リボ変更確定前注記"
            )
        }
        // Both setup calls come after the flag is read, so the buttons and the loaded URL match
        // the chosen flow.
        setupButtons()
        setupWebView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext()).apply {
            window?.apply {
                // isCancelable is the fragment's property, not the window's. Setting it to false
                // stops the back key and outside taps from closing the dialog, so only the two
                // buttons lead on.
                isCancelable = false
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // The title feature must be requested before content is set, which the fragment
                // does later.
                requestFeature(Window.FEATURE_NO_TITLE)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both flows use this one layout; only the texts and the loaded URL differ.
        return inflater.inflate(R.layout.dialog_pre_caution_check_revolving, container, false)
    }

    @SuppressLint("SetTextI18n")
    inner class PreCautionWebViewClient : WebViewClient() {
        override fun onReceivedHttpAuthRequest(
            view: WebView?,
            handler: HttpAuthHandler?,
            host: String?,
            realm: String?
        ) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Runs on every page start, including redirects, so each loaded URL is reported to the
            // tracker.
            KarteTracker.trackWebView(view)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Hands the loaded page's HTML to HtmlViewerBridge.showHTML
            view?.loadUrl(
                "javascript:HtmlViewer.showHTML" +
                        "('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');"
            )
        }
    }

    inner class HtmlViewerBridge {
        @JavascriptInterface
        fun showHTML(html: String) {
            // The resulting list size decides which labels showPrecautionTexts fills.
            val paragraphs = viewModel.parseParagraphs(htmlAsString = html)
            showPrecautionTexts(precaution = paragraphs)
        }
    }

    /**
     * Only calls super; the WebView is not torn down here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A no-op default, so a tap before the caller assigns upperAction does nothing beyond the
     * analytics event.
     */
    private object DefaultUpperAction : () -> Unit {
        override fun invoke() {}
    }

    private object DefaultBottomAction : () -> Unit {
        override fun invoke() {}
    }
}
