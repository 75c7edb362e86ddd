/*
 * Runs the payment-plan selection screen of the avoid-pinch flow. Once the view exists, it
 * subscribes to the repository's loading state and its home acquisition result; the result either
 * fills the deadline message or raises an error alert whose OK button goes back. Each subscription
 * is stored as a cleanup lambda in viewDisposers and run when the view is destroyed. Taps hand off
 * to the parent TalveTorContainerFragment, open EPOSWebViewActivity, or show a dialog. Two read
 * flags from the repository decide whether the amount-setting step opens at once or only after the
 * disappearance warning dialog saves the avoid-pinch setting remotely.
 */
package jp.co.minetro.epossupportapp.ui.main.talvetor.planselection

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.analytics.KarteTracker
import home.HomeDataSource
import home.HomeRepositoryImpl
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EWebViewToolbarIconClose
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.OpenWebViewDirection
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.HomeAcquisitionInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.makeInVisible
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.talvetor.TalveTorContainerFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.disappearancewarning.DisappearanceWarningDialogFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.revolvinginstallment.RevolvingInstallmentDialog
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity

/**
 * ピンチ回避：お支払いプラン選択 Fragment
 */
class TalveTorPlanSelectionFragment : BaseFragment() {

    companion object {

        /**
         * Takes no arguments, so the fragment needs no Bundle to restore its state.
         */
        fun create(): TalveTorPlanSelectionFragment {
            return TalveTorPlanSelectionFragment()
        }
    }

    override fun getNavigationType(): NavigationType {
            return NavigationType.ARROW_LEFT
        }

    /**
     * Built on first access, because LocalRepository needs requireContext() and would throw before
     * the fragment is attached. The first access happens in onViewCreated, and every later call
     * shares this one repository instance and its state.
     */
    private val viewModel: HomeDataSource by lazy {
        val localRepository = LocalRepository(requireContext())
        val eposRepository = EposRepository()
        HomeRepositoryImpl(
            localRepository,
            eposRepository
        )
    }

    /**
     * A single dialog instance is kept, so each tap on the auto-setting button shows the same
     * object and replaces its onTutorialClick.
     */
    private val disappearanceWarningDialog: DisappearanceWarningDialogFragment
            by lazy {
                DisappearanceWarningDialogFragment.create()
            }

    /**
     * Holds one dispose lambda per subscription made while the view exists, so their lifetime
     * matches the view's and not the fragment's.
     */
    private val viewDisposers = mutableListOf<() -> Unit>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_pinch_clear_plan_selection,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Drives the activity's busy flag from the repository's loading stream, delivered on the
        // UI thread.
        val loadingSubscription = viewModel.getLoadingSubject()
            .observeOnUiThread()
            .subscribe { isLoading -> setActivityFlag(isLoading) }
        viewDisposers.add { loadingSubscription.dispose() }

        // The plan info subscription starts only after the view is inflated, because its handlers
        // look up views with requireView().
        observePlanInfo()

        bindClickListeners()
    }

    override fun onDestroyView() {
        // Runs every stored dispose and then clears the list, so a recreated view starts empty and
        // old subscriptions are never disposed twice.
        viewDisposers.forEach { it() }
        viewDisposers.clear()
        super.onDestroyView()
    }

    /**
     * Left empty, so plan info is loaded once per created view and not again on resume.
     */
    override fun refreshOnResume() {
    }

    override fun onBackStateChanged(isBackState: Boolean) {
        // Records the same screen-view identifiers as the load handlers, and only when isBackState
        // is false.
        if (!isBackState) {
            KarteTracker.trackKarteScreenView(
                "epos_lifeapp_pinch_SelectPaymentPlan",
                "epos_lifeapp_\u30d4\u30f3\u30c1\u56de\u907f_\u304a\u652f\u6255\u3044\u30d7\u30e9\u30f3\u9078\u629e"
            )
        }
    }

    private fun observePlanInfo() {
        // A result is handled by resultCode, while a stream error goes to showPaymentError.
        val planSubscription = viewModel.getHomeAcquisition()
            .observeOnUiThread()
            .subscribe(
                { handleHomeAcquisitionInfo(it) }
            ) { throwable ->
                showPaymentError(throwable)
            }
        viewDisposers.add { planSubscription.dispose() }
    }

    private fun handleHomeAcquisitionInfo(it: HomeAcquisitionInfoResponse) {
        // A resultCode that matches neither SUCCESS nor FAILURE is ignored, with no tracking and
        // no message.
        when (it.resultCode) {
            ApiResultStatus.SUCCESS.code -> {
                KarteTracker.trackKarteScreenView(
                    "epos_lifeapp_pinch_SelectPaymentPlan",
                    "epos_lifeapp_\u30d4\u30f3\u30c1\u56de\u907f_\u304a\u652f\u6255\u3044\u30d7\u30e9\u30f3\u9078\u629e"
                )
                updateDeadlineMessage()
            }
            // The activity's error dialog gets the detail code first, and onOtherError falls back
            // to a one-button alert whose OK leaves the screen through superOnBackPressed. Nothing
            // happens if the activity is not a BaseActivity.
            ApiResultStatus.FAILURE.code -> {
                KarteTracker.trackKarteScreenView(
                    "epos_lifeapp_pinch_SelectPaymentPlan",
                    "epos_lifeapp_\u30d4\u30f3\u30c1\u56de\u907f_\u304a\u652f\u6255\u3044\u30d7\u30e9\u30f3\u9078\u629e"
                )
                (activity as? BaseActivity?)?.showErrorDialog(
                    it.detailCode,
                    it.errorMessage,
                    onOtherError = {
                        showErrorAlertOneButton(
                            message = it.errorMessage,
                            title = getString(R.string.errorAlertCloseTitle),
                            onOkButtonClick = {
                                (activity as? BaseActivity?)?.superOnBackPressed()
                            },
                        )
                    },
                )
            }
        }
    }

    /**
     * The screen view is tracked for every failure, but only an ApiException shows an alert; any
     * other throwable leaves the screen as it is.
     */
    private fun showPaymentError(throwable: Throwable) {
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_pinch_SelectPaymentPlan",
            "epos_lifeapp_\u30d4\u30f3\u30c1\u56de\u907f_\u304a\u652f\u6255\u3044\u30d7\u30e9\u30f3\u9078\u629e"
        )
        (throwable as? ApiException)?.let { exception ->
            showErrorAlertOneButton(
                message = exception.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(
                    exception.code
                ) ?: false,
                onOkButtonClick = {
                    (activity as? BaseActivity?)?.superOnBackPressed()
                }
            )
        }
    }

    private fun bindClickListeners() {
        // These callbacks act only when the parent is a TalveTorContainerFragment; under any
        // other parent the tap does nothing.
        requireView().findViewById<TextView>(R.id.tvChangeCashingPayment)
            .onClickWithAvoidRapidAction {
                (parentFragment as? TalveTorContainerFragment?)?.showCashPaymentMenu()
            }

        // Routing depends on the repository's read flags; see handlePlanAction.
        requireView().findViewById<TextView>(R.id.tvChangeSimulation)
            .onClickWithAvoidRapidAction {
                handlePlanAction()
            }

        // Looked up as nullable, so a layout without this button skips the binding instead of
        // failing, unlike the other lookups here.
        requireView().findViewById<TextView?>(R.id.talveTorPlanSelectionSetAutoButton)
            ?.onClickWithAvoidRapidAction {
                requestPinchSetting()
            }

        requireView().findViewById<ImageView>(R.id.imgBack)
            .onClickWithAvoidRapidAction {
                (activity as? BaseActivity)?.superOnBackPressed()
            }

        requireView().findViewById<TextView>(R.id.tvChangeRevo)
            .onClickWithAvoidRapidAction {
                // Inside with(requireContext()), the Intent is built from the Context, but
                // startActivityForResult resolves to the fragment's own method, so the result
                // comes back to this fragment with request code 9463.
                openWebViewForUrl(viewModel.getRevoChangeValue()) { url ->
                    with(requireContext()) {
                        startActivityForResult(
                            Intent(this, EPOSWebViewActivity::class.java).apply {
                                // The URL extra comes from the lambda parameter, not straight from
                                // getRevoChangeValue(). The close icon and open direction are
                                // passed as enum ordinals, so sender and receiver must agree on
                                // enum order.
                                putExtra("KEY_WEB_VIEW_FROM_API", url)
                                putExtra("KEY_ICON_CLOSE_TYPE", EWebViewToolbarIconClose.CLOSE.ordinal)
                                putExtra(
                                    "KEY_OPEN_DIRECTION",
                                    OpenWebViewDirection.BOTTOM.ordinal
                                )
                            },
                            9463
                        )
                    }
                }
            }

        requireView().findViewById<TextView>(R.id.tvChangeInstallment)
            .onClickWithAvoidRapidAction {
                // Same launch as the revolving button, with the installment value from
                // getDivideChangeValue() instead.
                openWebViewForUrl(viewModel.getDivideChangeValue()) { url ->
                    with(requireContext()) {
                        startActivityForResult(
                            Intent(this, EPOSWebViewActivity::class.java).apply {
                                putExtra("KEY_WEB_VIEW_FROM_API", url)
                                putExtra("KEY_ICON_CLOSE_TYPE", EWebViewToolbarIconClose.CLOSE.ordinal)
                                putExtra(
                                    "KEY_OPEN_DIRECTION",
                                    OpenWebViewDirection.BOTTOM.ordinal
                                )
                            },
                            9463
                        )
                    }
                }
            }

        requireView().findViewById<TextView>(R.id.tvInstallmentRevoLink)
            .onClickWithAvoidRapidAction {
                val dialog = RevolvingInstallmentDialog.create()
                // A new dialog is created on each tap and owned by childFragmentManager.
                dialog.show(childFragmentManager, "javaClass")
            }
    }

    private fun handlePlanAction() {
        // When isDorvelinRead is false, the amount-setting screen opens directly. Otherwise the
        // avoid-pinch read flag decides whether the warning dialog is shown first.
        if (viewModel.isDorvelinRead()) {
            chooseNextStep()
        } else {
            showNextScreen()
        }
    }

    private fun updateDeadlineMessage() {
        // A null warning leaves the message view untouched. Any null among the three fields hides
        // the view instead.
        viewModel.getDeadLineWarning()?.let { warning ->
            if (warning.pmtDate != null && warning.endDate != null && warning.endTime != null) {
                val talveTorPlanSelectionPmtDateView =
                    requireView().findViewById<TextView>(R.id.tvMessagePmtDate)
                talveTorPlanSelectionPmtDateView.makeVisible()

                // Each field is reformatted by convertStringDateToAnotherFormat with a pattern
                // pair: compact digit patterns alongside the short display patterns M/d and H:mm.
                val pmtDate =
                    warning.pmtDate?.convertStringDateToAnotherFormat("M/d", "yyyyMMdd")
                val endDate =
                    warning.endDate?.convertStringDateToAnotherFormat("M/d", "yyyyMMdd")
                val endTime =
                    warning.endTime?.convertStringDateToAnotherFormat("H:mm", "HHmm")

                // Builds two lines: the payment date followed by its label, then a newline, then
                // the end date and end time followed by the change-time label.
                val showPmtDate =
                    "${pmtDate}${getString(R.string.talveTorPlanSelectionPmtDate)}\n$endDate $endTime${getString(
                        R.string.talveTorPlanSelectionRevoChangeTime
                    )}"

                requireView().findViewById<TextView>(R.id.tvMessagePmtDate).text =
                    showPmtDate
            } else {
                val talveTorPlanSelectionPmtDateView =
                    requireView().findViewById<TextView>(R.id.tvMessagePmtDate)
                talveTorPlanSelectionPmtDateView.makeInVisible()
            }
        }
    }

    /**
     * Same as showPaymentError but with no tracking and no OK action, so the alert only closes.
     * Throwables that are not ApiException are ignored.
     */
    private fun showApiError(throwable: Throwable) {
        (throwable as? ApiException)?.let { exception ->
            showErrorAlertOneButton(
                message = exception.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(
                    exception.code
                ) ?: false
            )
        }
    }

    /**
     * Shows the warning dialog first and then assigns its tutorial callback. The callback is read
     * only when the button is tapped, so assigning it after show still takes effect.
     */
    private fun requestPinchSetting() {
        showProgressDialog()
        disappearanceWarningDialog.onTutorialClick = {
            viewModel.setTutorialSetting(MenuContainer.AVOID_PINCH.value, true)
                .observeOnUiThread()
                .subscribe(
                    { handleTutorialSetting(it) }
                ) { throwable ->
                    showApiError(throwable)
                }
        }
    }

    private fun handleTutorialSetting(tutorialSettingResponse: TutorialSettingResponse) {
        when (tutorialSettingResponse.resultCode) {
            ApiResultStatus.SUCCESS.code -> {
                // A null readFlag leaves the local flag unchanged, yet the dialog is still
                // dismissed. Success does not navigate; the next tap goes through chooseNextStep
                // again with the updated flag.
                tutorialSettingResponse.readFlag?.let {
                    viewModel.setAvoidPinchRead(it)
                }
                disappearanceWarningDialog.dismiss()
            }
            // If showErrorDialog does not handle the detail code, the trailing lambda shows a
            // plain alert with the close title. The warning dialog stays open in this case.
            ApiResultStatus.FAILURE.code -> {
                (activity as? BaseActivity?)?.showErrorDialog(
                    tutorialSettingResponse.detailCode,
                    tutorialSettingResponse.errorMessage
                ) {
                    showErrorAlertOneButton(
                        message = tutorialSettingResponse.errorMessage,
                        title = getString(R.string.errorAlertCloseTitle)
                    )
                }
            }
        }
    }

    private fun showProgressDialog() {
        disappearanceWarningDialog.show(childFragmentManager, "javaClass")
    }

    /**
     * Reached only when isDorvelinRead() is true. Example: if isAvoidPinchRead() is false, the
     * warning dialog appears instead of the amount-setting screen.
     */
    private fun chooseNextStep() {
        if (viewModel.isAvoidPinchRead()) {
            showNextScreen()
        } else {
            requestPinchSetting()
        }
    }

    /**
     * Navigation happens only under a TalveTorContainerFragment parent; under any other parent
     * this does nothing.
     */
    private fun showNextScreen() {
        (parentFragment as? TalveTorContainerFragment)?.showAmountSetting()
    }
}
