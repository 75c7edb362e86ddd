/*
 * Lets the user view and change one or two alert amounts, which are shown and typed in units of
 * 10,000 but sent to the server as full amounts. When the view is created, it builds a
 * MeyasuDataSource, loads the saved amounts with the stored session and device ids, and fills the
 * fields. Each field is checked when it loses focus, and OK is enabled only while every visible
 * field passes and the two fields differ. Tapping OK converts the entries back, puts the smaller
 * one first and posts the update; the success dialog then leads to navigateBack. Failures end in
 * one-button alerts, and load failures also pop this fragment.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory.targetalert

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.TutorialRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.MeyasuInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateMeyasuResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.popChildFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.menu.noticeinfo.NoticeInfoContainerFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.appsetting.AppSettingContainer
import jp.co.minetro.epossupportapp.ui.tutorial.AmountValidationResult
import jp.co.minetro.epossupportapp.ui.widget.CustomEdtAmount
import io.reactivex.disposables.Disposable as KeyboardListenerHandle
import app.tutorial.MeyasuDataSource
import app.tutorial.MeyasuRepositoryImpl
import app.util.NumberFormatter

class TargetAlertFragment : BaseFragment() {

    companion object {
        private const val KEY_IS_FROM_READING = "KEY_IS_FROM_READING"

        /**
         * Stores the flag in the arguments Bundle, which the fragment framework keeps across
         * recreation; loadArgsAndObserve reads it back.
         */
        fun newInstance(isFromReading: Boolean): TargetAlertFragment =
            TargetAlertFragment().apply {
                val args = Bundle()
                args.putBoolean(KEY_IS_FROM_READING, isFromReading)
                arguments = args
            }
    }

    /**
     * When true, navigateBack goes through MainActivity's container handling; when false, it
     * returns to the user history screen through targetFragment.
     */
    private var isFromReading: Boolean = false
    private var successAnimation: Animation? = null
    /**
     * Read once in loadMeyasuInfo and reused by the update call; session ids from responses go to
     * viewModel.saveSessionId, not into this field.
     */
    private var loginSessionId: String = ""
    private lateinit var viewModel: MeyasuDataSource
    private var disposable: KeyboardListenerHandle? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_target_alert, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be assigned first, because loadArgsAndObserve and loadMeyasuInfo use it right away.
        viewModel = MeyasuRepositoryImpl(LocalRepository(requireContext()), TutorialRepository())
        loadArgsAndObserve()
        setupListeners()
        loadMeyasuInfo()
        prepareAnimations()
    }

    override fun onBackStateChanged(isEnabled: Boolean) {
    }

    override fun refreshOnResume() {
    }

    override fun getNavigationType(): NavigationType = NavigationType.TARGET_ALERT

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The amounts' answer goes with the view it fills.
        clearDisposables()
    }

    private fun loadArgsAndObserve() {
        arguments?.let {
            isFromReading = it.getBoolean(KEY_IS_FROM_READING)
        }
        // Each state the data source emits reaches setActivityFlag on the UI thread.
        viewModel.stateSubject.observeOnUiThread()
            .subscribe {
                setActivityFlag(it)
            }
    }

    private fun setupListeners() {
        // The newly shown second field is empty, so OK is disabled at once instead of waiting for
        // validation, and focus moves to that field.
        requireView().findViewById<LinearLayout>(R.id.llContainerAdd).onClickWithAvoidRapidAction {
            applySecondAmountVisibility(true)
            requireView().findViewById<TextView>(R.id.tvOk).isEnabled = false
            requireView().findViewById<CustomEdtAmount>(R.id.edtAmount2).requestAmountFocus()
        }
        // Hiding the second field removes it from the OK check, because updateOkButton treats a
        // hidden second field as valid; any same-amount warning is cleared too.
        requireView().findViewById<CustomEdtAmount>(R.id.edtAmount2).onCloseClicked = {
            applySecondAmountVisibility(false)
            requireView().findViewById<TextView>(R.id.tvErrorSameAmount).visibility = View.GONE
            updateOkButton()
        }

        // Looks the field up through the nullable view, so a focus change that arrives after the
        // view is gone is ignored instead of throwing.
        requireView().findViewById<CustomEdtAmount>(R.id.edtAmount1).onFocusChanged = { hasFocus ->
            val amountView = view?.findViewById<CustomEdtAmount>(R.id.edtAmount1)
            if (amountView != null) {
                handleAmountFocus(amountView, hasFocus)
            }
        }

        requireView().findViewById<CustomEdtAmount>(R.id.edtAmount2).onFocusChanged = { hasFocus ->
            val amountView = view?.findViewById<CustomEdtAmount>(R.id.edtAmount2)
            if (amountView != null) {
                handleAmountFocus(amountView, hasFocus)
            }
        }

        // The tap is tracked before submitting, so it is logged even when submitAmounts stops on
        // input it cannot parse.
        requireView().findViewById<TextView>(R.id.tvOk).onClickWithAvoidRapidAction {
            trackSaveClick()
            submitAmounts()
        }

        requireView().findViewById<ImageView>(R.id.imgBackTargetAlert).onClickWithAvoidRapidAction {
            navigateBack()
        }
    }

    /**
     * Keeps loginSessionId so the later update call sends the same session id. Without a BaseActivity, both
     * it and the device id fall back to empty strings.
     */
    private fun loadMeyasuInfo() {
        loginSessionId = (activity as? BaseActivity)?.getStoredSessionId() ?: ""
        val deviceUuid = (activity as? BaseActivity)?.getDeviceUuid() ?: ""
        addDisposable(viewModel.getMeyasuInfo(deviceUuid, loginSessionId).observeOnUiThread()
            .subscribe(
                { handleMeyasuInfo(it) },
                { showLoadError(it) }
            ))
    }

    private fun prepareAnimations() {
        val gone = AnimationUtils.loadAnimation(context, R.anim.tv_update_success_gone)
        val visible = AnimationUtils.loadAnimation(context, R.anim.tv_update_success_visible)
        // When the visible animation ends, tvUpdateSuccess is set to GONE and the gone animation
        // is played on it.
        visible.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                requireView().findViewById<TextView>(R.id.tvUpdateSuccess).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvUpdateSuccess).startAnimation(gone)
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        successAnimation = visible
    }

    /**
     * The second field and the add button exclude each other: whenever one is VISIBLE, the other
     * is GONE.
     */
    private fun applySecondAmountVisibility(visible: Boolean) {
        requireView().findViewById<CustomEdtAmount>(R.id.edtAmount2).visibility =
            if (visible) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.llContainerAdd).visibility =
            if (visible) View.GONE else View.VISIBLE
    }

    /**
     * Both handled branches log the same screen view, as does showLoadError, so the view is
     * tracked however the load ends; result codes other than SUCCESS and FAILURE do nothing.
     */
    private fun handleMeyasuInfo(response: MeyasuInfoResponse) {
        when (response.resultCode) {
            ApiResultStatus.SUCCESS.code -> {
                KarteTracker.trackKarteScreenView(
                    "epos_lifeapp_meyasu_SettingMeyasuAmount",
                    "epos_lifeapp_meyasu_めやす額設定"
                )
                saveSessionId(response.loginSessionId)
                applyMeyasuInfo(response)
            }

            ApiResultStatus.FAILURE.code -> {
                KarteTracker.trackKarteScreenView(
                    "epos_lifeapp_meyasu_SettingMeyasuAmount",
                    "epos_lifeapp_meyasu_めやす額設定"
                )
                (activity as? BaseActivity)?.let { base ->
                    base.showErrorDialog(
                        response.detailCode,
                        response.errorMessage
                    ) {
                        // Runs from the callback passed to showErrorDialog; closing this alert
                        // pops the fragment from its parent. Nothing is shown when the activity is
                        // not a BaseActivity.
                        showErrorAlertOneButton(
                            message = response.errorMessage,
                            buttonText = getString(R.string.errorAlertCloseTitle)
                        ) {
                            parentFragment?.popChildFragment()
                        }
                    }
                }
            }
        }
    }

    /**
     * A null session id leaves the stored one unchanged.
     */
    private fun saveSessionId(sessionId: String?) {
        sessionId?.let(viewModel::saveSessionId)
    }

    /**
     * Fills both fields before computing the OK state, because setAmountFromResponse may change
     * the second field's visibility, which updateOkButton reads.
     */
    private fun applyMeyasuInfo(response: MeyasuInfoResponse) {
        val amountView1 = requireView().findViewById<CustomEdtAmount>(R.id.edtAmount1)
        setAmountFromResponse(amountView1, response.meyasuAmt1)
        val amountView2 = requireView().findViewById<CustomEdtAmount>(R.id.edtAmount2)
        setAmountFromResponse(amountView2, response.meyasuAmt2)
        updateOkButton()
    }

    /**
     * value is a full amount and is shown divided by 10,000. For example, "1500000" becomes 150
     * units and, being at least 1,000,000, goes through NumberFormatter.formatYen with pattern
     * "#,##", while "50000" is shown as "5". toInt cannot overflow, because isValidAmount caps the
     * value at 3,000,000.
     */
    private fun setAmountFromResponse(amountView: CustomEdtAmount, value: String?) {
        value?.let {
            if(isValidAmount(it)){
                // Only the second field toggles its row: a valid amount shows it and an invalid
                // one hides it. A null value leaves the layout as it is.
                if (amountView == requireView().findViewById<CustomEdtAmount>(R.id.edtAmount2)) {
                    applySecondAmountVisibility(true)
                }
                amountView.setAmountValue(
                    if (it.toInt() >= 1_000_000)
                        NumberFormatter.formatYen(it.toLong() / 10000L, false, "#,##")
                    else
                        (it.toLong() / 10000L).toString()
                )
            } else {
                if (amountView == requireView().findViewById<CustomEdtAmount>(R.id.edtAmount2)) {
                    applySecondAmountVisibility(false)
                }
            }

        }
    }

    /**
     * Whether a second amount is in use is read from this visibility; submitting, validation and
     * the duplicate check all depend on it.
     */
    private fun isSecondAmountVisible() =
        requireView().findViewById<CustomEdtAmount>(R.id.edtAmount2)
            .visibility == View.VISIBLE

    private fun submitAmounts() {
        // A NumberFormatException from either field ends the method without sending anything and
        // without showing an error.
        try {
            // Amounts are entered in units of 10,000
            val baseAmount = requireView().findViewById<CustomEdtAmount>(R.id.edtAmount1)
                .amountText
                .toLong() * 10000
            var firstValue: Long
            var secondValue: Long
            // Example: entries 50 and 20 send 200000 as the first amount and 500000 as the second.
            // With the second field hidden, an entry of 50 sends 500000 and 0.
            if (isSecondAmountVisible()) {
                val second = requireView().findViewById<CustomEdtAmount>(R.id.edtAmount2)
                    .amountText
                    .toLong() * 10000
                val bigger = maxOf(baseAmount, second)
                val smaller = minOf(baseAmount, second)
                firstValue = smaller
                secondValue = bigger
            } else {
                firstValue = baseAmount
                secondValue = 0L
            }
            sendMeyasuUpdate(firstValue, secondValue)
        } catch (e: NumberFormatException) {
            // ignore
        }
    }

    private fun sendMeyasuUpdate(firstValue: Long, secondValue: Long) {
        // A zero second value means there is no second amount, and it is sent as null. Without a
        // BaseActivity, the device id falls back to an empty string.
        val secondStr = if (secondValue != 0L) secondValue.toString() else null
        val deviceUuid = (activity as? BaseActivity)?.getDeviceUuid() ?: ""
        addDisposable(viewModel.updateMeyasu(
            uuid = deviceUuid,
            loginSessionId = loginSessionId,
            meyasuAmt1 = firstValue.toString(),
            meyasuAmt2 = secondStr
        ).observeOnUiThread().subscribe(
            { handleUpdateResponse(it) },
            { showUpdateError(it) }
        ))
    }

    /**
     * A FAILURE here shows an alert but, unlike the load path, does not pop the fragment, so the
     * entered amounts stay on screen. Other result codes do nothing.
     */
    private fun handleUpdateResponse(response: UpdateMeyasuResponse) {
        when (response.resultCode) {
            ApiResultStatus.SUCCESS.code -> {
                saveSessionId(response.loginSessionId)
                showUpdateSuccess()
            }

            ApiResultStatus.FAILURE.code -> {
                (activity as? BaseActivity)?.let { base ->
                    base.showErrorDialog(
                        response.detailCode,
                        response.errorMessage
                    ) {
                        showErrorAlertOneButton(
                            message = response.errorMessage,
                            buttonText = getString(R.string.errorAlertCloseTitle)
                        )
                    }
                }
            }
        }
    }

    private fun showUpdateSuccess() {
        val msg = getString(R.string.targetAlertTvUpdateSuccess)
        val dialog = TargetAlertDialog.newInstance(msg)
        dialog.show(childFragmentManager, TargetAlertDialog::class.java.name)
        // The dialog's backAction is set to navigateBack, so leaving the success dialog leaves
        // this screen too.
        dialog.backAction = { navigateBack() }
    }

    /**
     * Only an ApiException produces an alert; any other throwable is dropped. The title is hidden
     * when isNoNetworkError accepts the code; without a BaseActivity the title is shown.
     */
    private fun showUpdateError(error: Throwable) {
        (error as? ApiException)?.let {
            val message = it.errorMessage
            val isNetwork = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false
            showErrorAlertOneButton(message = message, isTitleHidden = isNetwork)
        }
    }

    /**
     * The screen view is tracked for every load error, but only an ApiException shows an alert,
     * and closing that alert pops this fragment. Other errors leave the screen as it is.
     */
    private fun showLoadError(error: Throwable) {
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_meyasu_SettingMeyasuAmount",
            "epos_lifeapp_meyasu_めやす額設定"
        )
        (error as? ApiException)?.let {
            val message = it.errorMessage
            val isNetwork = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false
            showErrorAlertOneButton(
                message = message,
                isTitleHidden = isNetwork
            ) {
                parentFragment?.popChildFragment()
            }
        }
    }

    private fun trackSaveClick() {
        FirebaseAnalyticsTracker.trackAction(
            screenClass = "epos_lifeapp_meyasu_SettingMeyasuAmount",
            screenName = "epos_lifeapp_meyasu_めやす額設定",
            actionName = "epos_lifeapp_meyasu_SaveMeyasuAmount",
            actionNameJP = "変更を保存ボタンをタップ"
        )
    }

    private fun handleAmountFocus(custEdtAmount: CustomEdtAmount, hasFocus: Boolean) {
        // Only losing focus triggers work. The same-amount label is hidden first, and
        // validateAmountField shows it again only if the field passes and still matches the other
        // field.
        if (!hasFocus) {
            requireView().findViewById<TextView>(R.id.tvErrorSameAmount).visibility = View.GONE
            validateAmountField(custEdtAmount)
        }
    }

    private fun updateLabelVisibility() {
        requireView().findViewById<TextView>(R.id.tvErrorSameAmount).visibility =
            if (areAmountsDuplicate()) View.VISIBLE else View.GONE
    }

    private fun areAmountsDuplicate(): Boolean {
        // Always false while the second field is hidden; otherwise it compares the text of both
        // fields with ==.
        if (!isSecondAmountVisible()) return false
        val first = requireView().findViewById<CustomEdtAmount>(R.id.edtAmount1).text
        val second = requireView().findViewById<CustomEdtAmount>(R.id.edtAmount2).text
        return first == second
    }

    private fun validateAmountField(custEdtAmount: CustomEdtAmount) {
        val result = validateAmount(custEdtAmount)
        showAmountValidation(custEdtAmount, result)
        // The duplicate label is refreshed only for a passing field, so an invalid entry shows its
        // own error without the same-amount warning.
        if (result.isValid) {
            updateLabelVisibility()
        }
        updateOkButton()
    }

    private fun updateOkButton() {
        // OK requires edtAmount1 to pass, edtAmount2 to pass or be hidden, and the two fields not
        // to be duplicates. Validation here does not change the error shown on either field.
        val secondValid = if (isSecondAmountVisible()) {
            validateAmount(requireView().findViewById<CustomEdtAmount>(R.id.edtAmount2)) ==
                AmountValidationResult.PASS
        } else {
            true
        }

        val firstValid = validateAmount(requireView().findViewById<CustomEdtAmount>(R.id.edtAmount1)) ==
            AmountValidationResult.PASS

        val duplicate = areAmountsDuplicate()

        requireView().findViewById<TextView>(R.id.tvOk).isEnabled =
            firstValid && secondValid && !duplicate
    }

    private fun showAmountValidation(
        custEdtAmount: CustomEdtAmount,
        result: AmountValidationResult,
    ) {
        custEdtAmount.showError(result.isValid, result.errorMessage)
    }

    /**
     * Works in units of 10,000: values from 1 to 300 give PASS, 0 or below gives LESS, and
     * anything above 300 gives BIGGER. Text that toLong cannot parse gives EMPTY.
     */
    private fun validateAmount(custEdtAmount: CustomEdtAmount): AmountValidationResult =
        try {
            val amountText = custEdtAmount.amountText
            if (amountText.isEmpty()) {
                AmountValidationResult.PASS
            }
            val value = amountText.toLong()
            when {
                value < 1 -> AmountValidationResult.LESS
                value > 300 -> AmountValidationResult.BIGGER
                else -> AmountValidationResult.PASS
            }
        } catch (e: NumberFormatException) {
            AmountValidationResult.EMPTY
        }

    fun navigateBack() {
        // In this branch nothing happens unless the activity is a MainActivity. The current
        // container then decides whether the tab is refreshed or ordinary back navigation runs.
        if (isFromReading) {
            (activity as? MainActivity)?.let {
                if (it.getCurrentContainerFragment() is AppSettingContainer || it.getCurrentContainerFragment() is NoticeInfoContainerFragment) {
                    it.refreshContainerTab()
                } else {
                    it.handleBackNavigation()
                }
            }
        } else {
            navigateToUserHistory()
        }
    }

    private fun navigateToUserHistory() {
        val intent = Intent()
        // Reports to the target fragment with request code 3232 and KEY_BACK_TO_USER_HISTORY set
        // to true, then pops this fragment. Without a target fragment, only the pop happens.
        targetFragment?.onActivityResult(3232, Activity.RESULT_OK, intent.apply {
            putExtra("KEY_BACK_TO_USER_HISTORY", true)
        })
        parentFragment?.popChildFragment()
    }

    // Valid when a whole multiple of 10,000 between 1 and 300 units
    private fun isValidAmount(value: String): Boolean =
        try {
            val digits = value.toLong()
            // Examples: "1500000" is 150 units and valid; "15000" is not a multiple of 10,000;
            // "3010000" is 301 units and out of range. until excludes 301, so the accepted range
            // is 1 to 300.
            digits % 10_000 == 0L && digits / 10_000 in 1L until 301L
        } catch (e: NumberFormatException) {
            false
        }
}
