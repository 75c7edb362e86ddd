/*
 * Runs a multi-step flow of child screens inside one container: an initial top or amount-setting
 * screen, then simulation, plan selection, confirmation and completion screens, each pushed with a
 * slide animation and unwound by loops that pop until a screen of a given type is current. Every
 * child shares one PinchSimulationStore, and they pass simulation responses to one another through
 * the set/get pairs here. Two bottom sheets sit over the children. The peek sheet lists an
 * installment or revolving breakdown. The splits sheet lets the user pick a payment count per row
 * and submit it, and its response or error leads to alerts, a callback, a store update or a return
 * to the top. onCreate reads the launch flags. onViewCreated rebuilds the sheet lookups,
 * subscribes to the loading state and shows the first screen, and onDestroyView drops the view
 * cache and that subscription.
 */
package jp.co.minetro.epossupportapp.ui.main.talvetor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior

import app.talvetor.simulation.PinchSimulationStore
import app.talvetor.simulation.PinchSimulationStoreImpl

import app.welrovio.installment.InstallmentChangeAdapter
import app.installment.InstallmentConfirmAdapter
import kj.RevolvingInfoAdapter

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.InstallChangeInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.PinchRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonHttpError
import jp.co.minetro.epossupportapp.data.source.remote.network.TalveTorDetailError
import jp.co.minetro.epossupportapp.data.source.remote.network.RxBus
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallChangeSimulationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallPaymentTimeChangeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchRevolveChangeSimulationResponse
import jp.co.minetro.epossupportapp.data.model.EWebViewToolbarIconClose
import jp.co.minetro.epossupportapp.data.model.OpenWebViewDirection
import jp.co.minetro.epossupportapp.extension.addChildFragment
import jp.co.minetro.epossupportapp.extension.animSlideInRightSlideOutRight
import jp.co.minetro.epossupportapp.extension.getCurrentFragment
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.popChildFragment
import jp.co.minetro.epossupportapp.extension.replaceChildFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showErrorAlertTwoButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.talvetor.amountsetting.TalveTorAmountSettingFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.applicationcomplete.TalveTorApplicationComplete
import jp.co.minetro.epossupportapp.ui.main.talvetor.confirmation.TalveTorConfirmationInstallmentFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.confirmation.TalveTorConfirmationRevolvingFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.feesadvice.FeesAdviceDialog
import jp.co.minetro.epossupportapp.ui.main.talvetor.paymentchangemenu.CashPaymentChangeMenuFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.planselection.TalveTorPlanSelectionFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.simulation.TalveTorSimulationFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.simulation.change.SimulationInstallmentChangeDialog
import jp.co.minetro.epossupportapp.ui.main.talvetor.top.TalveTorTopFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity
import jp.co.minetro.epossupportapp.ui.widget.LockableBottomSheetBehavior

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker

/**
 * ピンチ回避Container
 */
class TalveTorContainerFragment : BaseContainerFragment() {

    /**
     * Every show method adds or replaces into this view, and the pop loops check the fragment
     * currently in it.
     */
    override fun getContainerId(): Int = R.id.frTalveTorSimulationContainer

    /**
     * Becomes true in startSplitsChange and in the abort branch of showWithdrawalDialog, and
     * returns to false only when showSimulation pushes a new simulation screen.
     */
    private var simulationRunning: Boolean = false
    /**
     * The three flags below are read from the arguments in onCreate and keep their false defaults
     * when no arguments are set.
     */
    private var openFromUsageStatement: Boolean = false
    /**
     * When true, the flow starts on amount setting with navigation locked, and backing out of the
     * simulation or returning to the top delegate to the parent rather than popping this
     * container's own stack.
     */
    private var goToSimulation: Boolean = false
    private var isReadingMaterial: Boolean = false
    /**
     * Cache for the private findViewById below, keyed by view id; cleared in onDestroyView so
     * views of a destroyed hierarchy are not handed out again.
     */
    private val childViews = mutableMapOf<Int, View>()
    /**
     * Holds the disposer of the current view's loading subscription; set in onViewCreated and
     * invoked then nulled in onDestroyView.
     */
    private var disposeLoading: (() -> Unit)? = null

    // View Model
    private val presenterLazy = lazy { PinchSimulationStoreImpl(PinchRepository(), LocalRepository(requireContext())) }

    // Adapter
    private val installmentAdapterLazy = lazy {
        // Created once per fragment instance, so it outlives a recreated view and is attached
        // again by setupRecyclerView; a row tap opens the count picker for that row's position.
        InstallmentChangeAdapter().apply {
            setOnInstallmentClick { position ->
                showSplitsCountDialog(position)
            }
        }
    }
    /**
     * The breakdown and revolving adapters take turns on the same rvTalveTorBottomList, and
     * whichever show method ran last decides which one is attached.
     */
    private val breakdownAdapterLazy = lazy { InstallmentConfirmAdapter() }
    private val revolvingAdapterLazy = lazy { RevolvingInfoAdapter() }

    /**
     * Invoked only for a SUCCESS payment-count response, after the splits sheet is hidden and
     * before the store is updated; it does nothing until a child assigns it.
     */
    var paymentTimeChangeCallback: (PinchInstallPaymentTimeChangeResponse) -> Unit = {}

    // Sheet
    private val peekBehaviorOfView = {
        // The !! means the first access must come after onCreateView has produced a view, or it
        // throws. The lazy then keeps the behavior of that view until onViewCreated makes the
        // lazy again. With isFitToContents off,
        // the half-expanded state is a separate stop, at 0.6 of the parent height (about 1200px on
        // a 2000px parent).
        BottomSheetBehavior.from(findViewById<ConstraintLayout>(R.id.layout_bottom_sheet_peek)!!).apply {
            isFitToContents = false
            halfExpandedRatio = 0.6F
        }
    }
    /**
     * A var so that onViewCreated can swap in a fresh lazy bound to the new view's sheet.
     */
    private var peekBottomSheetBehavior = lazy(peekBehaviorOfView)

    /**
     * Same lookup as the peek sheet but with no halfExpandedRatio set, so the half-expanded stop
     * used by the swipe-blocked handler stays at the behavior's default ratio.
     */
    private val splitsBehaviorOfView = {
        BottomSheetBehavior.from(findViewById<ConstraintLayout>(R.id.layout_bottom_sheet_splits)!!).apply {
            isFitToContents = false
        }
    }
    private var splitsBottomSheetBehavior = lazy(splitsBehaviorOfView)

    override fun getNavigationType(): NavigationType = NavigationType.NONE
    override val backgroundColorRes: Int get() = R.color.colorTalveTorTabTitle

    /**
     * The inflated layout must hold the container, both sheet layouts, both lists and the buttons
     * looked up by id below; an id it lacks is simply skipped by the null-safe lookups.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.pinch_clear_container_fragment, container, false)

    /**
     * The flag is cleared before the push, so a newly pushed simulation does not report itself as
     * running until startSplitsChange or the withdrawal dialog sets it.
     */
    fun showSimulation(pmtPreferAmount: String, isReadingMaterial: Boolean) {
        simulationRunning = false
        addChildFragment(getContainerId(), TalveTorSimulationFragment.create(pmtPreferAmount, isReadingMaterial),
            TalveTorSimulationFragment::class.java.name) { animSlideInRightSlideOutRight() }
    }

    /**
     * Later unwound by popToPlanSelection, which finds it by type, not by tag.
     */
    fun showPlanSelection() {
        addChildFragment(getContainerId(), TalveTorPlanSelectionFragment.create(),
            TalveTorPlanSelectionFragment::class.java.name) { animSlideInRightSlideOutRight() }
    }

    /**
     * The flag is passed through unchanged; the confirmation screens are left by the pop-by-type
     * loops or by the parent.
     */
    fun showInstallmentConfirmation(flag: Boolean) {
        addChildFragment(getContainerId(), TalveTorConfirmationInstallmentFragment.newInstance(flag),
            "javaClass") { animSlideInRightSlideOutRight() }
    }

    fun showRevolvingConfirmation(flag: Boolean) {
        addChildFragment(getContainerId(), TalveTorConfirmationRevolvingFragment.newInstance(flag),
            "javaClass") { animSlideInRightSlideOutRight() }
    }

    /**
     * Pushes the same screen as showCashPaymentChangeMenu; each call adds one more instance to the
     * back stack.
     */
    fun showCashPaymentMenu() {
        addChildFragment(getContainerId(), CashPaymentChangeMenuFragment.newInstance(),
            CashPaymentChangeMenuFragment::class.java.name) { animSlideInRightSlideOutRight() }
    }

    fun showCashPaymentChangeMenu() {
        addChildFragment(getContainerId(), CashPaymentChangeMenuFragment.newInstance(),
            CashPaymentChangeMenuFragment::class.java.name) { animSlideInRightSlideOutRight() }
    }

    /**
     * Uses replace rather than add and has no slide animation, so the top screen takes the
     * container's place directly.
     */
    private fun showTopFragment() {
        replaceChildFragment(getContainerId(), TalveTorTopFragment.newInstance(isReadingMaterial),
            TalveTorTopFragment::class.java.name)
    }

    /**
     * Runs on every onViewCreated, so a recreated view puts the initial screen back into the
     * container.
     */
    private fun showInitialScreen() {
        if (goToSimulation) {
            (activity as? MainActivity)?.setNavigationLocked(true)
            replaceChildFragment(getContainerId(), TalveTorAmountSettingFragment.create(goToSimulation),
                TalveTorAmountSettingFragment::class.java.name)
        } else {
            showTopFragment()
        }
    }

    /**
     * Passes goToSimulation on, so the screen opens the same way it does when showInitialScreen
     * makes it the first screen.
     */
    fun showAmountSetting() {
        addChildFragment(getContainerId(), TalveTorAmountSettingFragment.create(goToSimulation),
            TalveTorAmountSettingFragment::class.java.name) { animSlideInRightSlideOutRight() }
    }

    fun showApplicationComplete() {
        addChildFragment(getContainerId(), TalveTorApplicationComplete.newInstance(),
            TalveTorApplicationComplete::class.java.name) { animSlideInRightSlideOutRight() }
    }

    /**
     * The picker's strings and starting index both come from the store for this row, and the
     * chosen index is mapped back through the same list. For example, with items "1", "3", "6",
     * picking index 2 applies "6" to that row.
     */
    private fun showSplitsCountDialog(position: Int) {
        val dialog = SimulationInstallmentChangeDialog.newInstance().apply {
            items = getPresenterPrivate().getInstallTimeStrings(position)
            initialIndex = getPresenterPrivate().findInstallTimeIndex(position)
            onSelected = { index ->
                applyPaymentTime(items[index], position)
            }
        }
        dialog.show(childFragmentManager, "javaClass")
    }

    /**
     * Acts on the parent fragment through the popChildFragment extension, not on this container's
     * own child stack.
     */
    private fun popChildFragment() {
        parentFragment?.popChildFragment()
    }

    /**
     * popBackStackImmediate pops one entry synchronously, so the next check sees the new current
     * child. With the stack amount → simulation → plan, two pops stop on amount setting. If no
     * such screen is found, the whole back stack is emptied.
     */
    fun popToAmountSetting() {
        childFragmentManager.apply {
            while(backStackEntryCount > 0) {
                if (getCurrentFragment(getContainerId()) is TalveTorAmountSettingFragment) break
                else popBackStackImmediate()
            }
        }
    }

    /**
     * Same unwind loop as popToAmountSetting, stopping at plan selection; used by
     * handleBackFromSimulation.
     */
    private fun popToPlanSelection() {
        childFragmentManager.apply {
            while(backStackEntryCount > 0) {
                if (getCurrentFragment(getContainerId()) is TalveTorPlanSelectionFragment) break
                else popBackStackImmediate()
            }
        }
    }

    /**
     * Same unwind loop, stopping at the simulation screen.
     */
    fun popToSimulation() {
        childFragmentManager.apply {
            while(backStackEntryCount > 0) {
                if (getCurrentFragment(getContainerId()) is TalveTorSimulationFragment) break
                else popBackStackImmediate()
            }
        }
    }

    /**
     * Same unwind loop, stopping at the top screen; used by returnToTop when goToSimulation is
     * false.
     */
    private fun popToTop() {
        childFragmentManager.apply {
            while(backStackEntryCount > 0) {
                if (getCurrentFragment(getContainerId()) is TalveTorTopFragment) break
                else popBackStackImmediate()
            }
        }
    }

    /**
     * The first call resolves the peek behavior's lazy, which needs the view to exist; the state
     * is written only when the sheet is not already hidden.
     */
    fun hidePeekSheet() {
        getPeekBehaviorPrivate().apply {
            if (state != BottomSheetBehavior.STATE_HIDDEN) state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Any path that hides the splits sheet also fires its hidden callback from
     * setupClickListeners, which records the simulation-result screen view.
     */
    fun hideSplitsSheet() {
        getSplitsBehaviorPrivate().apply {
            if (state != BottomSheetBehavior.STATE_HIDDEN) state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Has the same effect as hidePeekSheet; setupRecyclerView calls it so each new view starts
     * with the peek sheet hidden.
     */
    fun closePeekSheet() {
        getPeekBehaviorPrivate().apply {
            if (state != BottomSheetBehavior.STATE_HIDDEN) state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * The adapter and store getters build their objects on first use. The two behavior getters
     * below run the view lookups and throw if no view has been created yet.
     */
    private fun getInstallmentAdapter(): InstallmentChangeAdapter = installmentAdapterLazy.value
    private fun getBreakdownAdapter(): InstallmentConfirmAdapter = breakdownAdapterLazy.value
    private fun getRevolvingAdapter(): RevolvingInfoAdapter = revolvingAdapterLazy.value
    private fun getPeekBehaviorPrivate(): BottomSheetBehavior<ConstraintLayout> = peekBottomSheetBehavior.value
    private fun getSplitsBehaviorPrivate(): BottomSheetBehavior<ConstraintLayout> = splitsBottomSheetBehavior.value
    private fun getPresenterPrivate(): PinchSimulationStore = presenterLazy.value

    /**
     * Works only when the splits sheet's behavior is a LockableBottomSheetBehavior; otherwise the
     * safe cast gives null and no listener is set. A blocked swipe logs a cancel screen view,
     * drops the sheet to half-expanded and asks the user: the upper button expands the sheet
     * again, while the lower button logs the cancel action and hides the sheet.
     */
    private fun lockSplitsSheet() {
        (getSplitsBehaviorPrivate() as? LockableBottomSheetBehavior<*>)?.onSwipeBlockedListener = {
            KarteTracker.trackKarteScreenView(
                "epos_lifeapp_pinch_CancelChangeSplitsCount",
                "epos_lifeapp_ピンチ回避_分割回数変更キャンセル")

            getSplitsBehaviorPrivate().state = BottomSheetBehavior.STATE_HALF_EXPANDED

            // アラートを表示
            (activity as? BaseActivity)?.let { ac ->
                ac.showErrorAlertTwoButton(
                    message = getString(R.string.simulationInstallmentChangeCloseDialogMessage),
                    upperButtonTitle = getString(R.string.simulationInstallmentChangeCloseDialogUpperButton),
                    belowButtonTitle = getString(R.string.simulationInstallmentChangeCloseDialogBellowButton),
                    onUpperButtonClick = {
                        KarteTracker.trackKarteScreenView(
                            "epos_lifeapp_pinch_ChangeSplitsCount",
                            "epos_lifeapp_ピンチ回避_分割回数変更")
                        getSplitsBehaviorPrivate().state = BottomSheetBehavior.STATE_EXPANDED
                    },
                    onBelowButtonClick = {
                        FirebaseAnalyticsTracker.trackAction(
                            "epos_lifeapp_pinch_CancelChangeSplitsCount",
                            "epos_lifeapp_ピンチ回避_分割回数変更キャンセル",
                            "epos_lifeapp_pinch_DivideResimulationInterruption",
                            "分割変更再シミュレーションをキャンセル")

                        getSplitsBehaviorPrivate().state = BottomSheetBehavior.STATE_HIDDEN
                    }
                )
            }
        }
    }

    /**
     * Writes the count to the store first, then edits the same row of the adapter in place and
     * redraws only that row; i must be a valid index into the adapter's items.
     */
    private fun applyPaymentTime(paymentTime: String, i: Int) {
        getPresenterPrivate().setPaymentCount(i, paymentTime)
        getInstallmentAdapter().apply {
            items[i].paymentTime = paymentTime
            notifyItemChanged(i)
        }
    }

    /**
     * Only an ApiException leads to an alert. A connection timeout gets a non-cancelable
     * two-button alert whose upper button hides the splits sheet and opens the web page. Every
     * other code shows a one-button alert with its message.
     */
    private fun handlePaymentTimeError(throwable: Throwable) {
        (throwable as? ApiException)?.let { error ->
            if (error.code == EPOSCommonHttpError.CONNECTION_TIMEOUT.code) {
                (activity as? BaseActivity)?.let { ac ->
                    ac.showErrorAlertTwoButton(message = getString(R.string.talveTorTitleTimeOut),
                        isCancelable = false,
                        upperButtonTitle = getString(R.string.errorConnectTimeOutUpperButtonTitle),
                        belowButtonTitle = getString(R.string.moveToEposNetPageErrorBelowTitle),
                        onUpperButtonClick = {
                            hideSplitsSheet()
                            openWebView()
                        }
                    )
                }
            } else {
                // The title is hidden when the activity classes the code as a no-network error,
                // and shown when the activity is not a BaseActivity.
                showErrorAlertOneButton(
                    message = error.errorMessage,
                    isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(error.code) ?: false
                )
            }
        }
    }

    /**
     * On SUCCESS the sheet is hidden, then the callback runs, then the store takes the response.
     * On FAILURE the activity's error dialog gets the detail code, and its fallback alert sends
     * that code to handleErrorCode when closed. Any other result code does nothing.
     */
    private fun handlePaymentTimeResponse(response: PinchInstallPaymentTimeChangeResponse) {
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            hideSplitsSheet()
            paymentTimeChangeCallback.invoke(response)
            getPresenterPrivate().updateInstallChangeInfoList(response)
        } else if (response.resultCode == ApiResultStatus.FAILURE.code) {
            (activity as? BaseActivity)?.let { context ->
                context.showErrorDialog(response.detailCode, response.errorMessage) {
                    showErrorAlertOneButton(message = response.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle), onOkButtonClick = {
                            handleErrorCode(response.detailCode)
                        })
                }
            }
        }
    }

    /**
     * The listed detail codes close the splits sheet and go back to the top. Any other code, null
     * included, runs otherTransaction, which does nothing by default.
     */
    fun handleErrorCode(detailCode: String?, otherTransaction: () -> Unit = {}) {
        when(detailCode) {
            TalveTorDetailError.API_DETAIL_CODE_6141.code,
            TalveTorDetailError.API_DETAIL_CODE_6142.code,
            TalveTorDetailError.API_DETAIL_CODE_6151.code,
            TalveTorDetailError.API_DETAIL_CODE_6161.code,
            TalveTorDetailError.API_DETAIL_CODE_6162.code,
            TalveTorDetailError.API_DETAIL_CODE_6171.code,
            TalveTorDetailError.API_DETAIL_CODE_6172.code,
            TalveTorDetailError.API_DETAIL_CODE_6181.code,
            TalveTorDetailError.API_DETAIL_CODE_6182.code -> {
                hideSplitsSheet()
                returnToTop()
            }
            else -> {
                otherTransaction()
            }
        }
    }

    /**
     * Register a back stack listener that updates MainActivity for the current child fragment
     */
    fun registerBackStackListener() {
        // Each call adds another listener. After every back-stack change, navigation is unlocked
        // only when the current child is the top, cash-payment menu or plan-selection screen, and
        // locked for every other screen.
        childFragmentManager.addOnBackStackChangedListener {
            val current = getCurrentFragment()
            val shouldUnLock = current is TalveTorTopFragment ||
                               current is CashPaymentChangeMenuFragment ||
                               current is TalveTorPlanSelectionFragment
            (activity as? MainActivity)?.setNavigationLocked(!shouldUnLock)
        }
    }

    /**
     * The sheet lazies must be renewed before anything below touches a sheet, and
     * setupClickListeners then attaches its callbacks to the new behaviors.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A view made again has sheets of its own, so their behaviors are looked up anew. The old
        // ones stay until here, as the children still ask for them while they are destroyed.
        peekBottomSheetBehavior = lazy(peekBehaviorOfView)
        splitsBottomSheetBehavior = lazy(splitsBehaviorOfView)

        // Every loading-state value is passed to setActivityFlag on the UI thread for as long as
        // this view lives.
        val loadingSubscription = getPresenterPrivate().loadingState.observeOnUiThread().subscribe { setActivityFlag(it) }
        disposeLoading = { loadingSubscription.dispose() }

        // The splits sheet starts hidden whatever state the layout gives it; it opens only through
        // startSplitsChange.
        getSplitsBehaviorPrivate().state = BottomSheetBehavior.STATE_HIDDEN

        showInitialScreen()
        setupRecyclerView()
        setupClickListeners()
    }

    /**
     * Hides the peek sheet, then binds the count list to the adapter kept across views.
     */
    private fun setupRecyclerView() {
        closePeekSheet()

        findViewById<RecyclerView>(R.id.rvTalveTorSplitsAdjustment)?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = getInstallmentAdapter()
            // With no item animator, the notifyItemChanged in applyPaymentTime redraws the row
            // without a change animation.
            itemAnimator = null
        }
    }

    /**
     * The launch lambda sends the same store URL under the web-view-type key, opening from the
     * bottom with a close icon. Its result comes back to onActivityResult under
     * REQUEST_CARD_WEB_VIEW.
     */
    private fun openWebView() {
        openWebViewForUrl(getPresenterPrivate().getEposNetDivideChangeUrl()) { _ ->
            val intent = Intent(requireContext(), EPOSWebViewActivity::class.java)
            intent.putExtra("KEY_WEB_VIEW_TYPE", getPresenterPrivate().getEposNetDivideChangeUrl())
            intent.putExtra("KEY_OPEN_DIRECTION", OpenWebViewDirection.BOTTOM.ordinal)
            intent.putExtra("KEY_ICON_CLOSE_TYPE", EWebViewToolbarIconClose.CLOSE.ordinal)
            startActivityForResult(intent, REQUEST_CARD_WEB_VIEW, null)
        }
    }

    /**
     * Runs once per view creation, so every listener and sheet callback below belongs to the
     * current view's widgets and behaviors.
     */
    private fun setupClickListeners() {
        lockSplitsSheet()

        // 手数料アドバイスダイアログ
        findViewById<TextView>(R.id.btnTalveTorSplitsAdvise)?.onClickWithAvoidRapidAction {
            // The fees advice dialog is shown through the child fragment manager, so it belongs to
            // this container.
            FeesAdviceDialog().show(childFragmentManager, "javaClass")
        }

        // 分割回数決定
        findViewById<TextView>(R.id.btnTalveTorSplitsCount)?.onClickWithAvoidRapidAction {

            // The confirm action is logged before the request is sent.
            FirebaseAnalyticsTracker.trackAction(
                "epos_lifeapp_pinch_ChangeSplitsCount",
                "epos_lifeapp_ピンチ回避_分割回数変更",
                "epos_lifeapp_pinch_DivideSimulationResimulationConfirm",
                "分割再シミュレーション確定")

            // Both identifiers become an empty string when the activity is not a BaseActivity or
            // its getter returns null.
            val deviceUuid = (activity as? BaseActivity)?.getDeviceUuid() ?: ""
            val loginSessionId = (activity as? BaseActivity)?.getStoredSessionId() ?: ""
            // The response and any error are delivered on the UI thread and handled by
            // handlePaymentTimeResponse and handlePaymentTimeError.
            getPresenterPrivate().requestInstallPaymentTimeChange(deviceUuid, loginSessionId)
                    .observeOnUiThread()
                    .subscribe({ handlePaymentTimeResponse(it) }, { handlePaymentTimeError(it) })
        }

        // 閉じる
        findViewById<ImageView>(R.id.ivTalveTorHelpClose)?.onClickWithAvoidRapidAction {
            // Hiding here fires the peek sheet's hidden callback, which logs the confirmation
            // screen view.
            getPeekBehaviorPrivate().state = BottomSheetBehavior.STATE_HIDDEN
        }

        // Fires on every path to hidden, including the cancel button, a successful change, a
        // listed error code and the withdrawal dialog, so each of them logs the simulation-result
        // screen view.
        getSplitsBehaviorPrivate().addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    KarteTracker.trackKarteScreenView(
                        "epos_lifeapp_pinch_SimulationResultsOfSplits",
                        "epos_lifeapp_ピンチ回避_分割シミュレーション結果")
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })

        // When the peek sheet is hidden, the current child picks the screen view to log: the
        // revolving confirmation gets its own name and every other screen logs the splits
        // confirmation.
        getPeekBehaviorPrivate().addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    getCurrentFragment().let { c ->
                        if (c is TalveTorConfirmationRevolvingFragment) {
                            KarteTracker.trackKarteScreenView(
                                "epos_lifeapp_pinch_ConfirmChangeRevolving",
                                "epos_lifeapp_ピンチ回避_リボ変更確認")
                        } else {
                            // 分割変更
                            KarteTracker.trackKarteScreenView(
                                "epos_lifeapp_pinch_ConfirmChangeSplits",
                                "epos_lifeapp_ピンチ回避_分割変更確認")
                        }
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    /**
     * Simulation results are kept in the shared store, so a screen pushed later reads what an
     * earlier one stored here.
     */
    fun setInstallmentSimulation(installmentResponses: PinchInstallChangeSimulationResponse) {
        getPresenterPrivate().setInstallSimulationResponse(installmentResponses)
    }

    /**
     * Returns whatever the store holds at the moment; showSplitsBreakdown reads its list from the
     * same place.
     */
    fun getInstallmentSimulation(): PinchInstallChangeSimulationResponse {
        return getPresenterPrivate().getInstallSimulationResponse()
    }

    fun setRevolvingSimulation(simulationResponse: PinchRevolveChangeSimulationResponse) {
        getPresenterPrivate().setRevolveSimulationResponse(simulationResponse)
    }

    fun getRevolvingSimulation(): PinchRevolveChangeSimulationResponse {
        return getPresenterPrivate().getRevolveSimulationResponse()
    }

    /**
     * Always reports RESULT_OK to the target fragment with the given request code, and does
     * nothing when no target fragment is set.
     */
    fun setResultToTarget(requestCode: Int, data: Intent?) {
        targetFragment?.onActivityResult(requestCode, Activity.RESULT_OK, data)
    }

    override fun refreshOnResume() {
        // nop
    }

    /**
     * Only REQUEST_CARD_WEB_VIEW is handled, whatever the result code: an event is emitted on
     * RxBus and the flow returns to the top.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when(requestCode) {
            REQUEST_CARD_WEB_VIEW -> {
                RxBus.behavior(Any())
                returnToTop()
            }
        }
    }

    /**
     * The cache is cleared and the loading subscription disposed for this view only; the store and
     * the adapters stay for the next view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
        disposeLoading?.invoke()
        disposeLoading = null
    }

    /**
     * Check if any bottom sheet is expanded, collapsed or half expanded
     */
    fun isBottomSheetOpen(): Boolean {
        // Dragging, settling and hidden states count as closed. Both sheet behaviors are read, so
        // this requires a created view.
        return getPeekBehaviorPrivate().state == BottomSheetBehavior.STATE_EXPANDED ||
               getPeekBehaviorPrivate().state == BottomSheetBehavior.STATE_COLLAPSED ||
               getPeekBehaviorPrivate().state == BottomSheetBehavior.STATE_HALF_EXPANDED ||
               getSplitsBehaviorPrivate().state == BottomSheetBehavior.STATE_EXPANDED ||
               getSplitsBehaviorPrivate().state == BottomSheetBehavior.STATE_COLLAPSED ||
               getSplitsBehaviorPrivate().state == BottomSheetBehavior.STATE_HALF_EXPANDED
    }

    /**
     * Clear fragment view cache
     */
    override fun clearViewCache() {
        // Invoked from onDestroyView; the next findViewById then looks each view up again in the
        // new hierarchy.
        childViews.clear()
    }

    /**
     * Helper method to find view by ID and cache it
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewById(id: Int): T? {
        // The first lookup of an id walks the hierarchy, and later lookups return the cached view.
        var cached = childViews[id]
        if (cached == null) {
            // When there is no view, before onCreateView or after onDestroyView, the lookup
            // returns null and caches nothing.
            cached = view?.findViewById(id) ?: return null
            childViews[id] = cached
        }
        // The cast is unchecked: asking for an id with the wrong view type fails only where the
        // caller uses the result.
        return cached as T
    }

    companion object {
        /**
         * All flags default to false and travel in the arguments Bundle, which onCreate reads
         * back.
         */
        fun newInstance(openFromUsageStatement: Boolean = false, goToSimulation: Boolean = false, isReadingMaterial: Boolean = false): TalveTorContainerFragment {
            return TalveTorContainerFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_OPEN_FROM_USAGE_STATEMENT, openFromUsageStatement)
                    putBoolean(KEY_GO_TO_SIMULATION, goToSimulation)
                    putBoolean(KEY_IS_READING_MATERIAL, isReadingMaterial)
                }
            }
        }

        // Constants
        const val KEY_OPEN_FROM_USAGE_STATEMENT = "key_open_from_usage_statement"
        const val KEY_IS_READING_MATERIAL = "key_is_reading_material"
        const val KEY_GO_TO_SIMULATION = "key_go_to_simulation"

        /**
         * Matched in onActivityResult to recognise the return from the web page opened by
         * openWebView.
         */
        private const val REQUEST_CARD_WEB_VIEW = 1022
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments all three flags keep their false defaults.
        arguments?.let {
            openFromUsageStatement = it.getBoolean(KEY_OPEN_FROM_USAGE_STATEMENT)
            isReadingMaterial = it.getBoolean(KEY_IS_READING_MATERIAL)
            goToSimulation = it.getBoolean(KEY_GO_TO_SIMULATION)
        }
    }

    fun isOpenFromUsageStatement() = openFromUsageStatement

    fun isSimulationRunning() = simulationRunning

    /**
     * The upper button only marks the error as handled. The lower button marks the simulation as
     * running, hides the splits sheet, then asks the activity to do its default back action, and
     * finally marks the error handled.
     */
    fun showWithdrawalDialog() {
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_pinch_ConfirmWithdrawalSimulation",
            "epos_lifeapp_ピンチ回避_シミュレーション中断")

        (activity as? BaseActivity)?.showErrorAlertTwoButton(
            message = getString(R.string.talveTorSimulationAlertDialogText),
            isCancelable = true,
            upperButtonTitle = getString(R.string.errorConnectTimeOutBelowButtonTitle),
            belowButtonTitle = getString(R.string.errorConnectTimeOutUpperButtonTitle),
            onUpperButtonClick = {
                // キャンセル時の処理
                (activity as? BaseActivity)?.isErrorHandled = true
            },
            onBelowButtonClick = {
                // 中断する時の処理
                simulationRunning = true
                hideSplitsSheet()
                (activity as? BaseActivity)?.superOnBackPressed()
                (activity as? BaseActivity)?.isErrorHandled = true
            }
        )
    }

    /**
     * With goToSimulation the parent pops this container; otherwise the stack unwinds to plan
     * selection.
     */
    fun handleBackFromSimulation() {
        if (goToSimulation) popChildFragment() else popToPlanSelection()
    }

    /**
     * The same split as handleBackFromSimulation, but the unwind stops at the top screen; used for
     * the listed error codes and for the return from the web page.
     */
    fun returnToTop() {
        if (goToSimulation) popChildFragment() else popToTop()
    }

    /**
     * Keeps only rows whose count is above 1, and a null count counts as 0. For example, counts
     * "1", "3" and null leave only the "3" row. The peek sheet then opens at its 0.6 half-expanded
     * stop.
     */
    fun showSplitsBreakdown() {
        findViewById<TextView>(R.id.tvTalveTorSplitsHeader)?.text = getString(R.string.talveTorTitleBreakDown)

        findViewById<RecyclerView>(R.id.rvTalveTorBottomList)?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = getBreakdownAdapter()
        }

        getBreakdownAdapter().submitList(getPresenterPrivate().getInstallSimulationResponse().installChangeInfoList?.filter {
            (it.paymentTime?.toInt() ?: 0) > 1
        })

        getPeekBehaviorPrivate().apply { state = BottomSheetBehavior.STATE_HALF_EXPANDED }

        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_pinch_ConfirmChangeSplitsDetails",
            "epos_lifeapp_ピンチ回避_分割変更内訳")
    }

    /**
     * Marks the simulation as running, opens the splits sheet fully and fills the count list with
     * the store's current rows.
     */
    fun startSplitsChange() {
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_pinch_ChangeSplitsCount",
            "epos_lifeapp_ピンチ回避_分割回数変更")
        simulationRunning = true
        getSplitsBehaviorPrivate().state = BottomSheetBehavior.STATE_EXPANDED
        getInstallmentAdapter().submitList(getPresenterPrivate().getInstallChangeInfoList())
    }

    /**
     * If the response has no revolving info or list, submitList is skipped and the adapter keeps
     * its previous contents. The peek sheet opens at the same half-expanded stop as the splits
     * breakdown.
     */
    fun showRevolvingBreakdown() {
        findViewById<TextView>(R.id.tvTalveTorSplitsHeader)?.text = getString(R.string.applicationConfirmationRevolvingBreakDownHeader)

        // RecyclerViewの設定
        findViewById<RecyclerView>(R.id.rvTalveTorBottomList)?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = getRevolvingAdapter()
        }

        getPresenterPrivate().getRevolveSimulationResponse().run {
            revolvingUseInfo?.let {
                it.revolvingInfoList?.run {
                    getRevolvingAdapter().submitList(this)
                }
            }
        }
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_pinch_ConfirmNewRevolvingDetails",
            "epos_lifeapp_ピンチ回避_新規リボ内訳")
        getPeekBehaviorPrivate().apply { state = BottomSheetBehavior.STATE_HALF_EXPANDED }
    }

}
