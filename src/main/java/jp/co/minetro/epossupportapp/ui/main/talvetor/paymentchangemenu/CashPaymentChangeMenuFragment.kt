/*
 * Shows a two-entry menu for changing cash payments: each entry opens a URL supplied by the
 * presenter in a web view activity, and a back arrow leaves the screen. Click listeners are bound
 * in onViewCreated because the synthetic view references need the view inflated by onCreateView.
 * The presenter is built lazily on first use, and an analytics screen view is recorded on each
 * back-state change.
 */
package jp.co.minetro.epossupportapp.ui.main.talvetor.paymentchangemenu

import app.analytics.KarteTracker
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.EWebViewToolbarIconClose
import jp.co.minetro.epossupportapp.data.model.OpenWebViewDirection
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.popChildFragment
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.lorlevio.LorlevioContainerFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.UserHistoryContainerFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity
import kotlinx.android.synthetic.main.fragment_cash_payment_change_menu.*
import paymentchange.CashPaymentPresenter
import paymentchange.CashPaymentPresenterImpl
import io.karte.android.visualtracking.internal.VTHook

class CashPaymentChangeMenuFragment : BaseFragment() {

    override fun refreshOnResume() {
        // nothing
    }

    companion object {
        fun newInstance(): CashPaymentChangeMenuFragment {
            return CashPaymentChangeMenuFragment()
        }
    }

    /**
     * Lazy, so requireContext() runs only on first access from a click, after the fragment is
     * attached; calling it before attachment would throw.
     */
    private val presenter: CashPaymentPresenter by lazy {
        CashPaymentPresenterImpl(LocalRepository(requireContext()))
    }

    private fun bindClickListeners() {
        imageBack?.setOnClickListener(onClickCloses())
        textFirstMenu?.onClickWithAvoidRapidAction {
            // The lambda receives the URL to load and starts EPOSWebViewActivity opening from the
            // bottom with a close icon; the enums travel as their ordinals in the Intent extras.
            openWebViewForUrl(presenter.firstMenuUrl()) { url ->
                val i = Intent(this.requireContext(), EPOSWebViewActivity::class.java)
                i.putExtra("KEY_WEB_VIEW_FROM_API", url)
                i.putExtra("KEY_OPEN_DIRECTION", OpenWebViewDirection.BOTTOM.ordinal)
                i.putExtra("KEY_ICON_CLOSE_TYPE", EWebViewToolbarIconClose.CLOSE.ordinal)
                // Both menu entries use request code 9463, so any result handling keyed on that
                // code treats them alike.
                this.startActivityForResult(i, 9463)
            }
        }
        textSecondMenu?.onClickWithAvoidRapidAction {
            // Identical to the first entry apart from taking its URL from secondMenuUrl().
            openWebViewForUrl(presenter.secondMenuUrl()) { url ->
                val i = Intent(this.requireContext(), EPOSWebViewActivity::class.java)
                i.putExtra("KEY_WEB_VIEW_FROM_API", url)
                i.putExtra("KEY_OPEN_DIRECTION", OpenWebViewDirection.BOTTOM.ordinal)
                i.putExtra("KEY_ICON_CLOSE_TYPE", EWebViewToolbarIconClose.CLOSE.ordinal)
                this.startActivityForResult(i, 9463)
            }
        }
    }

    private fun onClickCloses(): View.OnClickListener {
        // Each safe cast pops only when the parent is that container type, and superOnBackPressed
        // runs afterwards in every case, even when neither cast matched.
        return View.OnClickListener {
            VTHook.hookDynamicInvoke(arrayOf<Any?>(this, it))
            (parentFragment as? UserHistoryContainerFragment)?.popChildFragment()
            (parentFragment as? LorlevioContainerFragment)?.popChildFragment()
            (activity as? BaseActivity)?.superOnBackPressed()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cash_payment_change_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.ARROW_LEFT
    }

    override fun onBackStateChanged(isBackState: Boolean) {
        // Runs on every call, whether isBackState is true or false, since the flag is never read.
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_pinch_ChangesCashingPayment",
            "epos_lifeapp_\u30d4\u30f3\u30c1\u56de\u907f_\u30ad\u30e3\u30c3\u30b7\u30f3\u30b0\u304a\u652f\u6255\u3044\u5909\u66f4"
        )
    }
}
