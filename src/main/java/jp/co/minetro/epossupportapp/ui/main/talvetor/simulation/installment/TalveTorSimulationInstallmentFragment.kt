/*
 * Shows the result of a split-count (installment) payment simulation and lets the user switch
 * views, re-simulate, cancel or confirm. startSimulation asks the presenter for a simulation,
 * either with or without the parent's selected id. handleSimulationResponse then fills the date,
 * total, breakdown rows, fee info and chart from the reply. The presenter holds the shared state:
 * the simulated flag, session and selected ids, the tutorial flag and the payment list that the
 * chart adapter reads. Navigation, confirmation and re-simulation go through the grandparent
 * TalveTorContainerFragment, and subscriptions tied to the view are disposed in onDestroyView.
 */
package jp.co.minetro.epossupportapp.ui.main.talvetor.simulation.installment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jp.co.minetro.epossupportapp.R

import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EWebViewToolbarIconClose
import jp.co.minetro.epossupportapp.data.model.InstallPaymentInfo
import jp.co.minetro.epossupportapp.data.model.OpenWebViewDirection
import jp.co.minetro.epossupportapp.data.model.PaymentAmountInfo
import jp.co.minetro.epossupportapp.data.model.SimulatedPaymentInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.PinchRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.RxBus
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallChangeSimulationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallPaymentTimeChangeResponse
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.getNextDateMonthOfDateInput
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.setTextColorRes
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showErrorAlertTwoButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.talvetor.TalveTorContainerFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.feesadvice.FeesAdviceDialog
import jp.co.minetro.epossupportapp.ui.main.talvetor.revolvinginstallment.RevolvingInstallmentDialog
import jp.co.minetro.epossupportapp.ui.main.talvetor.simulation.TalveTorSimulationFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.simulation.detailchange.installment.DetailChangeSimulationInstallmentDialogFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import app.talvetor.chart.SimulationChartAdapter
import app.util.NumberFormatter

import pinch.PinchRepository2
import pinch.PinchRepositoryImpl

import me.grantland.widget.AutofitTextView

/**
 * Always sits two levels under TalveTorContainerFragment and one under TalveTorSimulationFragment;
 * every cast to those types is nullable, so with another parent those calls quietly do nothing.
 */
class TalveTorSimulationInstallmentFragment : BaseFragment() {

    companion object {
        /**
         * Argument key for the preferred amount; newInstance writes it and requestSimulation reads
         * it.
         */
        private const val KEY_PAYMENT_PREFER_AMOUNT = "key_payment_prefer_amount"
        /**
         * Request code that onActivityResult matches to recognise the return from the
         * divide-change web view.
         */
        private const val REQUEST_DIVIDE_CHANGE_WEB_VIEW = 1021

        /**
         * The amount is kept as a string argument; requestSimulation reads it back with orEmpty,
         * so a missing argument reaches the presenter as an empty string.
         */
        fun newInstance(amount: String): TalveTorSimulationInstallmentFragment {
            return TalveTorSimulationInstallmentFragment().also {
                it.arguments = Bundle().also{ bundle ->
                    bundle.putString(KEY_PAYMENT_PREFER_AMOUNT, amount)
                }
            }
        }
    }

    /**
     * Assigned in setupViews; the tab listeners and showSimulatedPayments call
     * notifyDataSetChanged on it, so they must not run before onViewCreated.
     */
    private lateinit var adapter: SimulationChartAdapter
    /**
     * Cleanup actions for subscriptions whose callbacks call requireView; running them in
     * onDestroyView keeps late responses from reaching a fragment with no view, where requireView
     * would throw.
     */
    private val viewDisposers = mutableListOf<() -> Unit>()
    /**
     * Created on first access and needs requireContext, so the fragment must be attached the first
     * time any member touches the presenter.
     */
    private val presenter: PinchRepository2 by lazy {
        PinchRepositoryImpl(
            LocalRepository(requireContext()),
            PinchRepository()
        )
    }

    /**
     * True only when the grandparent is a TalveTorContainerFragment whose bottom sheet is open; a
     * missing or different grandparent gives false.
     */
    override fun isRootScreen(): Boolean {
            val container = parentFragment?.parentFragment as? TalveTorContainerFragment
            return container?.isBottomSheetOpen() == true
        }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun refreshOnResume() {
        // No overridden required.
    }

    /**
     * Logs screen views when the back stack changes; both events can fire together, when the sheet
     * is open and a simulation already succeeded.
     */
    override fun onBackStateChanged(isTransition: Boolean) {
        val container = parentFragment?.parentFragment as? TalveTorContainerFragment
        if (container?.isBottomSheetOpen() == true) {
            KarteTracker.trackScreenViewNoIam(
                "epos_lifeapp_pinch_ChangeSplitsCount",
                "epos_lifeapp_\u30d4\u30f3\u30c1\u56de\u907f_\u5206\u5272\u56de\u6570\u5909\u66f4"
            )
        }
        if (presenter.isSimulated()) {
            KarteTracker.trackScreenViewWithIam(
                "epos_lifeapp_pinch_SimulationResultsOfSplits",
                "epos_lifeapp_\u30d4\u30f3\u30c1\u56de\u907f_\u5206\u5272\u30b7\u30df\u30e5\u30ec\u30fc\u30b7\u30e7\u30f3\u7d50\u679c"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_pinch_clear_simulation_installment,
            container,
            false
        )
    }

    /**
     * Loading-state updates drive the activity's flag for as long as the view lives; setupViews
     * must run before setupListeners, because the listeners use the adapter it creates.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val loadingDisposable = presenter.getLoadingSubject()
            .observeOnUiThread()
            .subscribe { setActivityFlag(it) }
        viewDisposers.add { loadingDisposable.dispose() }

        setupViews()
        setupListeners()
    }

    /**
     * Each cleanup runs once and the list is cleared, so a later view starts with no stale
     * entries; this is done before super.
     */
    override fun onDestroyView() {
        viewDisposers.forEach { it() }
        viewDisposers.clear()
        super.onDestroyView()
    }

    /**
     * Requests only until a simulation has succeeded, since markSimulated is called only on a
     * SUCCESS reply; after an error or a FAILURE code the next call requests again, and after
     * success it only logs the results screen.
     */
    fun startSimulation() {
        if (!presenter.isSimulated()) {
            requestSimulation()
        } else {
            KarteTracker.trackScreenViewNoIam(
                "epos_lifeapp_pinch_SimulationResultsOfSplits",
                "epos_lifeapp_\u30d4\u30f3\u30c1\u56de\u907f_\u5206\u5272\u30b7\u30df\u30e5\u30ec\u30fc\u30b7\u30e7\u30f3\u7d50\u679c"
            )
        }
    }

    /**
     * Picks the request by the parent's current selection: a null or empty id calls
     * fetchInstallChangeNotSimulation with the amount alone; otherwise
     * fetchInstallChangeSimulation also gets the id. Both replies go to the same handlers.
     */
    private fun requestSimulation() {
        val parent = parentFragment as? TalveTorSimulationFragment
        val selectionId = parent?.currentSelectedId()
        val paymentPreferAmount = arguments?.getString(KEY_PAYMENT_PREFER_AMOUNT).orEmpty()
        if (selectionId.isNullOrEmpty()) {
            // The presenter may return null, in which case the chain stops and nothing is
            // subscribed or registered for disposal.
            presenter.fetchInstallChangeNotSimulation(paymentPreferAmount)
                ?.observeOnUiThread()
                ?.subscribe(
                    { handleSimulationResponse(it) },
                    { onSimulationError(it) }
                )
                ?.let { d -> viewDisposers.add { d.dispose() } }
        } else {
            presenter.fetchInstallChangeSimulation(selectionId, paymentPreferAmount)
                ?.observeOnUiThread()
                ?.subscribe(
                    { handleSimulationResponse(it) },
                    { onSimulationError(it) }
                )
                ?.let { d -> viewDisposers.add { d.dispose() } }
        }
    }

    /**
     * Always logs the results screen, but only an ApiException shows an alert; any other throwable
     * ends with the log alone.
     */
    private fun onSimulationError(throwable: Throwable) {
        KarteTracker.trackScreenViewNoIam(
            "epos_lifeapp_pinch_SimulationResultsOfSplits",
            "epos_lifeapp_\u30d4\u30f3\u30c1\u56de\u907f_\u5206\u5272\u30b7\u30df\u30e5\u30ec\u30fc\u30b7\u30e7\u30f3\u7d50\u679c"
        )
        val apiError = throwable as? ApiException
        apiError?.let {
            val message = it.errorMessage
            // The title is hidden when the activity classes the error code as a no-network error;
            // closing the alert moves the parent to the revolving tab.
            val isNoNetwork = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false
            showErrorAlertOneButton(message = message, isTitleHidden = isNoNetwork) {
                val parent = parentFragment as? TalveTorSimulationFragment
                parent?.selectRevolvingTab()
            }
        }
    }

    /**
     * Handles SUCCESS and FAILURE result codes; any other code matches neither branch and leaves
     * the screen unchanged.
     */
    private fun handleSimulationResponse(response: PinchInstallChangeSimulationResponse) {
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            val container = parentFragment?.parentFragment as? TalveTorContainerFragment
            // The container gets the whole response before any view is filled.
            container?.setInstallmentSimulation(response)

            // Set here so later startSimulation calls do not request again.
            presenter.markSimulated()
            val isTutorialShown = presenter.isTutorialShown()
            // When the tutorial flag is false, only the with-IAM screen view is logged; when true,
            // the no-IAM view is logged and the detail-change dialog opens with that flag.
            if (!isTutorialShown) {
                KarteTracker.trackScreenViewWithIam(
                    "epos_lifeapp_pinch_SimulationResultsOfSplits",
                    "epos_lifeapp_\u30d4\u30f3\u30c1\u56de\u907f_\u5206\u5272\u30b7\u30df\u30e5\u30ec\u30fc\u30b7\u30e7\u30f3\u7d50\u679c"
                )
            } else {
                KarteTracker.trackScreenViewNoIam(
                    "epos_lifeapp_pinch_SimulationResultsOfSplits",
                    "epos_lifeapp_\u30d4\u30f3\u30c1\u56de\u907f_\u5206\u5272\u30b7\u30df\u30e5\u30ec\u30fc\u30b7\u30e7\u30f3\u7d50\u679c"
                )
                showDetailChangeDialog(isTutorialShown)
            }
            // A null session or simulate id leaves the value already stored in the presenter.
            response.loginSessionId?.let { presenter.saveSessionId(it) }
            response.simulateId?.let { presenter.setSelectedId(it) }
            // A null paymentDate gives a null text, which clears the date view.
            val paymentDate = response.paymentDate?.convertStringDateToAnotherFormat("yyyy/M/d", "yyyyMMdd")
            requireView().findViewById<TextView>(R.id.paymentDateTextView).text = paymentDate
            // A null or non-numeric total leaves the previous amount text in place.
            val amount = response.totalAmount?.toLongOrNull()
            if (amount != null) {
                requireView().findViewById<AutofitTextView>(R.id.amountTextView).text = NumberFormatter.formatYen(amount, true)
            }
            // Each section is redrawn only when the reply carries it; otherwise it keeps its
            // earlier content.
            response.paymentDetailInfo?.let { showPaymentAmounts(it) }
            response.installPaymentInfo?.let { showInstallPaymentInfo(it) }
            response.simulatedPaymentInfoList?.let {
                showSimulatedPayments(it, response.paymentChangeContinueFlag, response.paymentAllContinueFlag)
            }
        } else if (response.resultCode == ApiResultStatus.FAILURE.code) {
            KarteTracker.trackScreenViewNoIam(
                "epos_lifeapp_pinch_SimulationResultsOfSplits",
                "epos_lifeapp_\u30d4\u30f3\u30c1\u56de\u907f_\u5206\u5272\u30b7\u30df\u30e5\u30ec\u30fc\u30b7\u30e7\u30f3\u7d50\u679c"
            )
            (activity as? BaseActivity)?.showErrorDialog(
                response.detailCode,
                response.errorMessage
            ) {
                showErrorAlertOneButton(
                    message = response.errorMessage,
                    buttonText = getString(R.string.errorAlertCloseTitle)
                ) {
                    handleError(response.detailCode)
                }
            }
        }
    }

    /**
     * Starts on the "this time" tab (all = false), which hides the three all-only rows and sets
     * the "more" line from canSimulate(false).
     */
    private fun setupViews() {
        setPaymentTabSelected(false)
        requireView().findViewById<TextView>(R.id.tvShoppingOneAmtTittle).typeface =
            ResourcesCompat.getFont(requireContext(), R.font.noto_sans_cjkjp_regular)
        requireView().findViewById<TextView>(R.id.tvShoppingOneAmtTittle).setTextColorRes(R.color.colorGray)
        requireView().findViewById<TextView>(R.id.paymentDividendBonusTextView).apply {
            text = getString(R.string.talveTorSimulationInstallmentShoppingDivideBonusAmount)
        }
        requireView().findViewById<TextView>(R.id.paymentOnceBonusTextView).apply {
            text = getString(R.string.talveTorSimulationInstallmentShoppingOnceAmount)
        }
        // Both payment tabs and showSimulatedPayments change presenter.getSimulatedPayments() and then
        // call notifyDataSetChanged, so the adapter is built on that same property.
        adapter = SimulationChartAdapter(presenter.getSimulatedPayments())
        // The qualified this is needed because inside apply a plain adapter or context would
        // resolve to the RecyclerView's own properties.
        requireView().findViewById<RecyclerView>(R.id.simulationChartRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@TalveTorSimulationInstallmentFragment.context)
            adapter = this@TalveTorSimulationInstallmentFragment.adapter
        }
    }

    private fun setupListeners() {
        // The breakdown label's selected state doubles as the open/closed flag: selected means
        // llRecentlyPmt is shown, so each tap flips both.
        requireView().findViewById<TextView>(R.id.tvBreakDown).onClickWithAvoidRapidAction {
            FirebaseAnalyticsTracker.trackAction(
                "epos_lifeapp_pinch_SimulationResultsOfSplits",
                "epos_lifeapp_\u30d4\u30f3\u30c1\u56de\u907f_\u5206\u5272\u30b7\u30df\u30e5\u30ec\u30fc\u30b7\u30e7\u30f3\u7d50\u679c",
                "epos_lifeapp_pinch_DivideSimulationResultDetail",
                "\u5206\u5272_\u7d50\u679c\u753b\u9762\u5185\u8a33"
            )
            with(requireView().findViewById<TextView>(R.id.tvBreakDown)) {
                val paymentInfoView = requireView().findViewById<View>(R.id.llRecentlyPmt)
                if (isSelected) {
                    isSelected = false
                    paymentInfoView.makeGone()
                } else {
                    isSelected = true
                    paymentInfoView.makeVisible()
                }
            }
        }

        requireView().findViewById<TextView>(R.id.tvPaymentThisTime).onClickWithAvoidRapidAction {
            FirebaseAnalyticsTracker.trackAction(
                "epos_lifeapp_pinch_SimulationResultsOfSplits",
                "epos_lifeapp_\u30d4\u30f3\u30c1\u56de\u907f_\u5206\u5272\u30b7\u30df\u30e5\u30ec\u30fc\u30b7\u30e7\u30f3\u7d50\u679c",
                "epos_lifeapp_pinch_DivideSimulationResultThistime",
                "\u5206\u5272_\u7d50\u679c\u753b\u9762\u4eca\u56de\u306e\u304a\u652f\u6255\u3044\u30bf\u30d6"
            )
            // Acts only when the tab is not already selected, so tapping the active tab does
            // nothing.
            val selected = requireView().findViewById<TextView>(R.id.tvPaymentThisTime).isSelected
            if (!selected) {
                setPaymentTabSelected(false)
                // Every item in the shared list is switched to short data; notifyDataSetChanged
                // then redraws the chart from the changed items.
                presenter.getSimulatedPayments().forEach { it.isShowFullData = false }
                adapter.notifyDataSetChanged()
            }
        }

        requireView().findViewById<TextView>(R.id.tvPaymentAll).onClickWithAvoidRapidAction {
            FirebaseAnalyticsTracker.trackAction(
                "epos_lifeapp_pinch_SimulationResultsOfSplits",
                "epos_lifeapp_\u30d4\u30f3\u30c1\u56de\u907f_\u5206\u5272\u30b7\u30df\u30e5\u30ec\u30fc\u30b7\u30e7\u30f3\u7d50\u679c",
                "epos_lifeapp_pinch_DivideSimulationResultAll",
                "\u5206\u5272_\u7d50\u679c\u753b\u9762\u5168\u3066\u306e\u304a\u652f\u6255\u3044\u30bf\u30d6"
            )
            val selected = requireView().findViewById<TextView>(R.id.tvPaymentAll).isSelected
            if (!selected) {
                setPaymentTabSelected(true)
                // Same as the other tab, but every item is switched to full data.
                presenter.getSimulatedPayments().forEach { it.isShowFullData = true }
                adapter.notifyDataSetChanged()
            }
        }

        // Both info dialogs are shown on childFragmentManager, so they belong to this fragment.
        requireView().findViewById<LinearLayout>(R.id.llCompareLink).onClickWithAvoidRapidAction {
            val dialog = RevolvingInstallmentDialog.create()
            dialog.show(childFragmentManager, "javaClass")
        }

        requireView().findViewById<LinearLayout>(R.id.llExtraFeesLink).onClickWithAvoidRapidAction {
            val feesAdviceDialog = FeesAdviceDialog.create()
            feesAdviceDialog.show(childFragmentManager, "javaClass")
        }

        // Re-simulation is started by the container; the callback set on it later sends the new
        // payment-time reply to handlePaymentTimeResponse.
        requireView().findViewById<LinearLayout>(R.id.llPicker).onClickWithAvoidRapidAction {
            FirebaseAnalyticsTracker.trackAction(
                "epos_lifeapp_pinch_SimulationResultsOfSplits",
                "epos_lifeapp_\u30d4\u30f3\u30c1\u56de\u907f_\u5206\u5272\u30b7\u30df\u30e5\u30ec\u30fc\u30b7\u30e7\u30f3\u7d50\u679c",
                "epos_lifeapp_pinch_DivideSimulationResimulation",
                "\u5206\u5272\u518d\u30b7\u30df\u30e5\u30ec\u30fc\u30b7\u30e7\u30f3"
            )
            val container = parentFragment?.parentFragment as? TalveTorContainerFragment
            container?.let {
                it.startSplitsChange()
                it.paymentTimeChangeCallback = ::handlePaymentTimeResponse
            }
        }

        // Reopens the detail-change dialog with the stored tutorial flag.
        requireView().findViewById<TextView>(R.id.tvTutorialLink).onClickWithAvoidRapidAction {
            val isTutorialShown = presenter.isTutorialShown()
            showDetailChangeDialog(isTutorialShown)
        }

        // Only the confirming button of the cancel alert leads back to the top screen.
        requireView().findViewById<TextView>(R.id.tvCancel).onClickWithAvoidRapidAction {
            showCancelConfirm {
                returnToTop()
            }
        }

        // After confirmation, opens the web view with the presenter's divide-change value as its
        // URL; the return is handled in onActivityResult.
        requireView().findViewById<TextView>(R.id.tvLinkChangeAmount).onClickWithAvoidRapidAction {
            showCancelConfirm {
                openDivideChangeWebView(presenter.getDivideChangeValue())
            }
        }

        // The container learns which tab was active: true for "all", false for "this time".
        requireView().findViewById<TextView>(R.id.tvConfirm).onClickWithAvoidRapidAction {
            FirebaseAnalyticsTracker.trackAction(
                "epos_lifeapp_pinch_SimulationResultsOfSplits",
                "epos_lifeapp_\u30d4\u30f3\u30c1\u56de\u907f_\u5206\u5272\u30b7\u30df\u30e5\u30ec\u30fc\u30b7\u30e7\u30f3\u7d50\u679c",
                "epos_lifeapp_pinch_DivideSimulationDispatch",
                "\u4eca\u56de\u306e\u304a\u652f\u6255\u3044\u5909\u66f4\u30bf\u30d6\u3001\u3059\u3079\u3066\u306e\u304a\u652f\u6255\u3044\u5909\u66f4\u30bf\u30d6\u3092\u6700\u5f8c\u306b\u3069\u3061\u3089\u3092\u78ba\u8a8d\u3078\u9032\u3093\u3060\u306e\u304b"
            )
            val container = parentFragment?.parentFragment as? TalveTorContainerFragment
            container?.showInstallmentConfirmation(
                requireView().findViewById<TextView>(R.id.tvPaymentAll).isSelected
            )
        }
    }

    /**
     * Keeps the two tabs mutually exclusive: all = true selects tvPaymentAll, shows
     * llUnchangeable, llNextMonth and llThisUnchangeable and asks canSimulate(true); all = false
     * does the reverse.
     */
    private fun setPaymentTabSelected(all: Boolean) {
        val canContinue = presenter.canSimulate(all)
        // Runs before the tab states change, so it uses the requested tab, not the old one.
        setMoreDateVisible(canContinue)
        requireView().findViewById<TextView>(R.id.tvPaymentThisTime).isSelected = !all
        requireView().findViewById<TextView>(R.id.tvPaymentAll).isSelected = all
        if (all) {
            requireView().findViewById<LinearLayout>(R.id.llUnchangeable).makeVisible()
            requireView().findViewById<LinearLayout>(R.id.llNextMonth).makeVisible()
            requireView().findViewById<LinearLayout>(R.id.llThisUnchangeable).makeVisible()
        } else {
            requireView().findViewById<LinearLayout>(R.id.llUnchangeable).makeGone()
            requireView().findViewById<LinearLayout>(R.id.llNextMonth).makeGone()
            requireView().findViewById<LinearLayout>(R.id.llThisUnchangeable).makeGone()
        }
    }

    /**
     * Whatever the user checks in the dialog is written back through setTutorialShown, which
     * changes what handleSimulationResponse and the tutorial link pass next time.
     */
    private fun showDetailChangeDialog(isShown: Boolean) {
        val dialog = DetailChangeSimulationInstallmentDialogFragment.newInstance(isShown)
        dialog.onCheckChanged = { presenter.setTutorialShown(it) }
        dialog.show(childFragmentManager, null)
    }

    /**
     * imgMore and tvMoreDate are always shown or hidden together.
     */
    private fun setMoreDateVisible(visible: Boolean) {
        if (visible) {
            requireView().findViewById<ImageView>(R.id.imgMore).makeVisible()
            requireView().findViewById<TextView>(R.id.tvMoreDate).apply {
                makeVisible()
                // Reads the sixth entry of presenter.getSimulatedPayments(), so this branch relies on
                // that list holding at least six items whenever canSimulate returned true. Its
                // pmtDate is moved to the following month and reformatted to a year/month label
                // for the "more" line.
                val nextPaymentMonth = presenter.getSimulatedPayments()[5].pmtDate
                    ?.getNextDateMonthOfDateInput()
                    ?.convertStringDateToAnotherFormat("yyyy/M", "yyyyMMdd")
                // The resource string is filled with the month label built above.
                text = getString(R.string.talveTorSimulationChartMore, nextPaymentMonth)
            }
        } else {
            requireView().findViewById<ImageView>(R.id.imgMore).makeGone()
            requireView().findViewById<TextView>(R.id.tvMoreDate).makeGone()
        }
    }

    /**
     * Replaces the shared list with a mutable copy of the reply, so the adapter and the tab
     * listeners work on the new items.
     */
    private fun showSimulatedPayments(
        paymentInfoList: List<SimulatedPaymentInfo>,
        continueFlag: String?,
        allContinueFlag: String?
    ) {
        presenter.updateSimulatedPayments(paymentInfoList.toMutableList())
        adapter.notifyDataSetChanged()

        // A flag counts as true only for the exact string "1"; null or any other value gives
        // false. The all-payments flag is the first argument.
        presenter.setSimulationFlags(
            allContinueFlag == "1",
            continueFlag == "1"
        )

        // Runs after the list and flags are updated, so canSimulate and the sixth-item read in
        // setMoreDateVisible both use the new data for whichever tab is selected.
        val shouldShowMore = presenter.canSimulate(
            requireView().findViewById<TextView>(R.id.tvPaymentAll).isSelected
        )
        setMoreDateVisible(shouldShowMore)
    }

    /**
     * Each field is applied on its own; a missing or non-numeric value leaves that view as it was.
     */
    private fun showInstallPaymentInfo(installPaymentInfo: InstallPaymentInfo) {
        installPaymentInfo.paymentTime?.let {
            requireView().findViewById<TextView>(R.id.paymentTimeTextView).text =
                getString(R.string.talveTorSimulationMonth, it)
        }

        // The same total fee goes into both the installment and the revolving fee views.
        installPaymentInfo.totalFeeAmount?.toLongOrNull()?.let {
            requireView().findViewById<AutofitTextView>(R.id.feesAmountTextView).text =
                NumberFormatter.formatYen(it, true)
            requireView().findViewById<AutofitTextView>(R.id.revolvingFeesAmountTextView).text =
                NumberFormatter.formatYen(it, true)
        }

        installPaymentInfo.totalAmount?.toLongOrNull()?.let {
            requireView().findViewById<AutofitTextView>(R.id.totalAmountTextView).text =
                NumberFormatter.formatYen(it, true)
        }
    }

    /**
     * Passes seven amount rows through showAmountRow, each with its value view, its container row
     * and one field of the reply.
     */
    private fun showPaymentAmounts(amountInfo: PaymentAmountInfo) {
        showAmountRow(
            requireView().findViewById(R.id.tvPmtShoppingRevoAmt),
            requireView().findViewById(R.id.llPmtShoppingRevoAmt),
            amountInfo.pmtShoppingDivBonusAmt
        )
        showAmountRow(
            requireView().findViewById(R.id.tvShoppingOneAmt),
            requireView().findViewById(R.id.llShoppingOneAmt),
            amountInfo.pmtShoppingOneAmt
        )
        showAmountRow(
            requireView().findViewById(R.id.tvShoppingDivideBnsAmt),
            requireView().findViewById(R.id.llShoppingDivideBnsAmt),
            amountInfo.pmtShoppingInstallBonusAmt
        )
        showAmountRow(
            requireView().findViewById(R.id.tvCashOneAmt),
            requireView().findViewById(R.id.llCashOneAmt),
            amountInfo.pmtCashingOneAmt
        )
        showAmountRow(
            requireView().findViewById(R.id.tvCashingRevoAmt),
            requireView().findViewById(R.id.llCashingRevoAmt),
            amountInfo.pmtCashingResolveAmt
        )
        showAmountRow(
            requireView().findViewById(R.id.tvOtherTotalPmt),
            requireView().findViewById(R.id.llOtherTotalPmt),
            amountInfo.pmtOtherTotalAmt
        )
        showAmountRow(
            requireView().findViewById(R.id.tvInstallmentShoppingRevoAmount),
            requireView().findViewById(R.id.llInstallmentShoppingRevoAmt),
            amountInfo.pmtShoppingResolveAmt
        )
    }

    /**
     * Hides the row for null or exactly "0". For example, "1500" shows the row with
     * formatYen(1500, true), while "0" hides it. "00" is not equal to "0", so it shows the row,
     * and a non-numeric value shows the row but leaves its old text.
     */
    private fun showAmountRow(
        amountView: TextView,
        parentView: LinearLayout,
        amount: String?
    ) {
        if (amount != null && amount != "0") {
            parentView.makeVisible()
            amount.toLongOrNull()?.let {
                amountView.text = NumberFormatter.formatYen(it, true)
            }
        } else {
            parentView.makeGone()
        }
    }

    /**
     * openWebViewForUrl gets the URL and passes a value to the lambda, which puts it in the intent
     * for EPOSWebViewActivity. The opening direction and close icon are sent as enum ordinals.
     */
    private fun openDivideChangeWebView(url: String?) {
        openWebViewForUrl(url) { from ->
            val intent = Intent(requireContext(), EPOSWebViewActivity::class.java)
            intent.putExtra("KEY_WEB_VIEW_FROM_API", from)
            intent.putExtra("KEY_OPEN_DIRECTION", OpenWebViewDirection.BOTTOM.ordinal)
            intent.putExtra("KEY_ICON_CLOSE_TYPE", EWebViewToolbarIconClose.CLOSE.ordinal)
            // Started with the request code so that onActivityResult can tell this return apart.
            startActivityForResult(intent, REQUEST_DIVIDE_CHANGE_WEB_VIEW, null)
        }
    }

    /**
     * The container decides how to handle the detail code; the lambda it receives moves the parent
     * to the revolving tab.
     */
    private fun handleError(code: String?) {
        val container = parentFragment?.parentFragment as? TalveTorContainerFragment
        container?.handleErrorCode(code) {
            val parent = this@TalveTorSimulationInstallmentFragment.parentFragment as? TalveTorSimulationFragment
            parent?.selectRevolvingTab()
        }
    }

    /**
     * Reply from the re-simulation started by the llPicker listener. Unlike
     * handleSimulationResponse, it checks no result code and does not call markSimulated.
     */
    private fun handlePaymentTimeResponse(response: PinchInstallPaymentTimeChangeResponse) {
        response.loginSessionId?.let { presenter.saveSessionId(it) }
        response.simulateId?.let { presenter.setSelectedId(it) }
        // The ids are stored first, then the views are redrawn.
        processPaymentTimeResponse(response)
    }

    /**
     * Repeats the display steps of the success branch of handleSimulationResponse: date, total,
     * breakdown, fee info, then the chart.
     */
    private fun processPaymentTimeResponse(response: PinchInstallPaymentTimeChangeResponse) {

        val paymentDate = response.paymentDate?.convertStringDateToAnotherFormat("yyyy/M/d", "yyyyMMdd")
        requireView().findViewById<TextView>(R.id.paymentDateTextView).text = paymentDate

        val amount = response.totalAmount?.toLongOrNull()
        if (amount != null) {
            requireView().findViewById<AutofitTextView>(R.id.amountTextView).text = NumberFormatter.formatYen(amount, true)
        }

        response.paymentDetailInfo?.let { showPaymentAmounts(it) }

        response.installPaymentInfo?.let { showInstallPaymentInfo(it) }

        response.simulatedPaymentInfoList?.let {
            showSimulatedPayments(it, response.paymentChangeContinueFlag, response.paymentAllContinueFlag)
        }
    }

    /**
     * Logs the withdrawal screen and shows a dismissable two-button alert. Nothing is shown when
     * the activity is not a BaseActivity.
     */
    private fun showCancelConfirm(onConfirm: () -> Unit) {
        KarteTracker.trackScreenViewNoIam(
            "epos_lifeapp_pinch_ConfirmWithdrawalSimulation",
            "epos_lifeapp_\u30d4\u30f3\u30c1\u56de\u907f_\u30b7\u30df\u30e5\u30ec\u30fc\u30b7\u30e7\u30f3\u4e2d\u65ad"
        )
        (activity as? BaseActivity)?.run {
            val message = getString(R.string.talveTorSimulationAlertDialogText)
            val okText = getString(R.string.errorConnectTimeOutBelowButtonTitle)
            val cancel = getString(R.string.errorConnectTimeOutUpperButtonTitle)

            // The upper button runs onConfirm and then scheduleFragmentCheck(true); the lower
            // button only calls scheduleFragmentCheck(true).
            showErrorAlertTwoButton(
                message = message,
                isCancelable = true,
                belowButtonTitle = okText,
                upperButtonTitle = cancel,
                onBelowButtonClick = {
                    (activity as? BaseActivity)?.scheduleFragmentCheck(true)
                },
                onUpperButtonClick = {
                    onConfirm()
                    (activity as? BaseActivity)?.scheduleFragmentCheck(true)
                }
            )
        }
    }

    /**
     * Delegates to the container; this does nothing without a TalveTorContainerFragment
     * grandparent.
     */
    private fun returnToTop() {
        val container = parentFragment?.parentFragment as? TalveTorContainerFragment
        container?.returnToTop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts to any result code for this request, including a cancelled web view: it posts a
        // value on RxBus and then returns to the top screen.
        if (requestCode == REQUEST_DIVIDE_CHANGE_WEB_VIEW) {
            RxBus.behavior(Any())
            returnToTop()
        }
    }
}
