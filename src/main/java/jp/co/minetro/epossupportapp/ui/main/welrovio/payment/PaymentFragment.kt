/*
 * Hosts the payment screen: a swipe-lockable pager filled by PaymentCodePagerAdapter, a toolbar
 * guide icon, a precaution dialog and web view launches. On view creation it attaches the adapter,
 * sets up the toolbar text and icon, opens the page index stored in PaymentRepository, and may
 * show the precaution dialog. The toolbar icon and the back listener act on whichever pager
 * fragment is current. Views are found through a per-view cache that onDestroyView clears, so
 * lookups on a new view are not served stale entries. The scanTabOpened and returnedFromWebView
 * flags are set by callers and by onStop, and isScanTabOpened reads one of them back.
 */
package jp.co.minetro.epossupportapp.ui.main.welrovio.payment

import app.analytics.KarteTracker
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EPaymentCodeScan
import jp.co.minetro.epossupportapp.data.model.EWebViewToolbarIconClose
import jp.co.minetro.epossupportapp.data.model.OpenWebViewDirection
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioAgreementConfirmationResponse
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.DefaultDialogFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.welrovio.payment.codeqr.CodePaymentFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.payment.dialog.precaution.PaymentPrecautionDialog
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity
import jp.co.minetro.epossupportapp.ui.widget.CustomWelroVioToolBar
import jp.co.minetro.epossupportapp.ui.widget.SwipeLockableViewPager
import app.payment.data.PaymentCodePagerAdapter
import app.payment.data.PaymentRepository
import app.payment.data.PaymentRepositoryImpl

class PaymentFragment : BaseFragment() {

    /**
     * Lets handleTrackState skip its callback on the first call only.
     */
    private var isFirstTrack = true
    /**
     * Built lazily because requireContext works only once the fragment is attached, so first
     * access must come after attachment.
     */
    private val paymentViewModel: PaymentRepository by lazy {
        PaymentRepositoryImpl(LocalRepository(requireContext()))
    }
    private val pagerAdapter by lazy {
        PaymentCodePagerAdapter(childFragmentManager)
    }

    /**
     * Set in onStop when the fragment stops on the scan page, or set directly by callers, and read
     * through isScanTabOpened.
     */
    private var scanTabOpened = false
    /**
     * While true, onStop leaves scanTabOpened unchanged.
     */
    private var returnedFromWebView = false
    val paymentViewModelPublic: PaymentRepository get() = paymentViewModel

    fun getAgreementConfirmation(): WelroVioAgreementConfirmationResponse? = paymentViewModel.getWelroVioAgreementConfirmation()

    fun setReturnedFromWebView(value: Boolean) {
        returnedFromWebView = value
    }

    fun setScanTabOpened(value: Boolean) {
        scanTabOpened = value
    }

    var viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * When there is no view, or the id is not found, the non-local return exits with null before
     * getOrPut stores anything, so a later call can still find and cache the view.
     */
    fun findViewCached(id: Int): View? {
        return viewCache.getOrPut(id) {
            view?.findViewById(id) ?: return null
        }
    }

    override fun getNavigationType() = NavigationType.NONE

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_payment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupToolbar()
    }

    override fun refreshOnResume() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onBackStateChanged(isBackState: Boolean) {
    }

    /**
     * The first call only clears the flag, and every later call invokes onTrackState. For example,
     * calls one, two and three run the callback twice in total.
     */
    fun handleTrackState(onTrackState: () -> Unit) {
        if (!isFirstTrack) {
            onTrackState.invoke()
        }
        isFirstTrack = false
    }

    /**
     * On page 0 the guide icon passes the about-code URL to the current CodePaymentFragment's own
     * openWebView, and nothing happens if that page is not one. On any other page this fragment
     * opens the about-scan URL itself.
     */
    private fun setupToolbar() {
        (findViewCached(R.id.customWelroVioToolBar) as CustomWelroVioToolBar?)?.onToolbarRightIconClick = {
            if (getCurrentPageIndex() == 0) {
                (getCurrentPagerFragment() as? CodePaymentFragment)?.let {
                    it.openWebView(paymentViewModel.welroVioCategory?.aboutCodeUrl?.readValue)
                }
            } else {
                openWebView(paymentViewModel.welroVioCategory?.aboutScanUrl?.readValue)
            }
        }

        (parentFragment as? BaseContainerFragment)?.backLisener = {
            (getCurrentPagerFragment() as? CodePaymentFragment)?.let {
                // The back listener stops the code page's timer and disposes it, then clears its
                // skip-refresh flag so a later visit can refresh.
                it.stopTimer()
                it.disposeAndStopTimer()
                it.setSkipRefresh(false)
            }
        }
    }

    private fun setupViews() {
        //Init pager
        (findViewCached(R.id.vpPayment) as SwipeLockableViewPager?)?.adapter = pagerAdapter
        // The cast is nullable, so a layout without the toolbar skips the label and icon setup.
        val toolBar = findViewCached(R.id.customWelroVioToolBar) as CustomWelroVioToolBar?
        if (toolBar != null) {
            toolBar.setRightText(toolBar.context.getString(R.string.eposPaymentGuide))
            (findViewCached(R.id.customWelroVioToolBar) as CustomWelroVioToolBar).setRightIcon(R.drawable.ic_guide)
        }

        // The stored method value is used directly as the pager index.
        selectPaymentPage(paymentViewModel.getPaymentMethod())
        showPrecautionDialogIfAgreed()
    }

    private fun showPrecautionDialogIfAgreed() {
        // The tag lookup keeps a second dialog from opening when the view is created again while
        // one is already in the child fragment manager.
        if (getAgreementConfirmation()?.resultCode.equals(ApiResultStatus.SUCCESS.code)
            && childFragmentManager.findFragmentByTag(PaymentPrecautionDialog::class.java.name) == null) {
            val precautionDialog: DefaultDialogFragment = PaymentPrecautionDialog.newInstance()
            precautionDialog.show(childFragmentManager, PaymentPrecautionDialog::class.java.name)
        }
    }

    fun dismissPrecautionIfShowing() {
        // Finds the dialog by the same tag that showPrecautionDialogIfAgreed uses, and dismisses
        // it only if it is added.
        val dialog = childFragmentManager.findFragmentByTag(PaymentPrecautionDialog::class.java.name) as? PaymentPrecautionDialog
        if (dialog?.isAdded == true) {
            dialog.dismiss()
        }
    }

    fun setPaymentMethod(paymentMethod: Int) {
        paymentViewModel.savePaymentMethod(paymentMethod)
    }

    fun savePoint(point: String) {
        paymentViewModel.saveVeldeZo(point)
    }

    fun openShop() {
        openWebView(paymentViewModel.welroVioCategory?.shopUrl?.readValue)
    }

    fun openHistory() {
        openWebView(paymentViewModel.welroVioCategory?.historyUrl?.readValue)
    }

    override fun onStop() {
        super.onStop()
        // Stopping on the scan page marks it opened, unless the flag shows a return from the web
        // view.
        if ((findViewCached(R.id.vpPayment) as SwipeLockableViewPager?)?.currentItem == EPaymentCodeScan.PAYMENT_SCAN.ordinal
            && !returnedFromWebView) {
            scanTabOpened = true
        }
    }

    fun isScanTabOpened() = scanTabOpened

    private fun openWebView(url: String?) {
        // openWebViewForUrl receives the URL and hands a value to this block, which launches
        // EPOSWebViewActivity for a result with the bottom open direction and the close icon.
        openWebViewForUrl(url) {
            val openWebViewIntent = Intent(requireContext(), EPOSWebViewActivity::class.java)
            openWebViewIntent.putExtra("KEY_WEB_VIEW_FROM_API", it)
            openWebViewIntent.putExtra("KEY_OPEN_DIRECTION", OpenWebViewDirection.BOTTOM.ordinal)
            openWebViewIntent.putExtra("KEY_ICON_CLOSE_TYPE", EWebViewToolbarIconClose.CLOSE.ordinal)
            // request code of the web view screen
            startActivityForResult(openWebViewIntent, 9463, null)
        }
    }

    private fun getCurrentPageIndex(): Int {
        // This cast is non-null, so it throws if the pager view cannot be found.
        return (findViewCached(R.id.vpPayment) as SwipeLockableViewPager).currentItem
    }

    /**
     * Returns Any, so callers check the type with as? before use.
     */
    fun getCurrentPagerFragment(): Any {
        return pagerAdapter.instantiateItem(
            findViewCached(R.id.vpPayment) as SwipeLockableViewPager,
            (findViewCached(R.id.vpPayment) as SwipeLockableViewPager).currentItem
        )
    }

    /**
     * Jumps to the page without smooth scrolling, passes an empty string to savePoint, then sends
     * a tracking event for the page.
     */
    fun selectPaymentPage(position: Int) {
        (findViewCached(R.id.vpPayment) as SwipeLockableViewPager).setCurrentItem(position,
            false
        )
        savePoint("")
        // Only the code page index sends the CPM event, and any other index sends the QR scanning
        // event.
        if(position == EPaymentCodeScan.PAYMENT_CODE.ordinal){
            KarteTracker.trackScreenViewWithIam("epos_lifeapp_WELROVIO_CPM","epos_lifeapp_WELROVIO_CPM")
        }else{
            KarteTracker.trackScreenViewWithIam("epos_lifeapp_WELROVIO_ScanningQRCode","epos_lifeapp_WELROVIO_QRコード読み取り")
        }
    }

    companion object {
        fun newInstance(): PaymentFragment {
            return PaymentFragment()
        }
    }
}
