/*
 * Loads two saved target amounts from the server, shows them in units of 10,000 in two amount
 * fields, lets the user edit the first field and add or remove a second one, and saves the result.
 * onViewCreated creates the repository, subscribes to its loading flag, requests the saved amounts
 * and wires the listeners. The response fills the fields, and focus changes re-validate them and
 * re-enable the OK button. OK opens a confirmation dialog, and saving converts the amounts back to
 * full values and sends them; on success the parent container adds the next step. Views are read
 * through viewCache, and sessionToken is captured by the load and reused by the save, so the save
 * depends on the load having run first.
 */
package jp.co.minetro.epossupportapp.ui.tutorial.fourtutorial

import app.analytics.KarteTracker
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.util.NumberFormatter
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.TutorialRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.MeyasuInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateMeyasuResponse
import jp.co.minetro.epossupportapp.extension.getStatusBarHeight
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.popChildFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.tutorial.AmountValidationResult
import jp.co.minetro.epossupportapp.ui.tutorial.TutorialContainerFragment
import jp.co.minetro.epossupportapp.ui.widget.CustomEdtAmount
import jp.co.minetro.epossupportapp.ui.widget.NonFocusingScrollView
import app.attrs.ViewIds
import data.tutorial.MeyasuRepository
import data.tutorial.MeyasuRepositoryImpl

class FourTutorialFragment : BaseFragment() {

    companion object {
        fun newInstance(): FourTutorialFragment {
            return FourTutorialFragment()
        }

    }

    /**
     * Maps view ids to views so repeated lookups skip findViewById. It is cleared in
     * onDestroyView; without that, a recreated view would be served stale views from the destroyed
     * hierarchy.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    private lateinit var viewModel: MeyasuRepository

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_four_tutorial, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The top padding is replaced only on API 28 and above; older versions keep the layout's
        // padding. If the context or status bar height is unavailable, the top padding becomes 0.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val scrollView = findViewCachedForFourTutorialFragment(ViewIds.srMeyasu) as NonFocusingScrollView
            val cutoutHeight = context?.getStatusBarHeight()?.div(2) ?: 0
            // 上部の余白をステータスバーの高さの半分にする。
            scrollView.setPadding(
                scrollView.paddingLeft,
                cutoutHeight,
                scrollView.paddingRight,
                scrollView.paddingBottom
            )
        }

        // Must run before observeProgress and requestMeyasuInfo, because both read the lateinit
        // viewModel and would throw if it were unset.
        viewModel = MeyasuRepositoryImpl(TutorialRepository())

        observeProgress()

        requestMeyasuInfo()

        setupListeners()


    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.NONE
    }

    override fun refreshOnResume() {
    }

    override fun onBackStateChanged(isVisible: Boolean) {
    }

    /**
     * Returns the cached view, or looks it up in the current view and caches it. When the fragment
     * has no view or the id is not found, it returns null without caching, so a later call tries
     * again. Callers that cast with `as` would throw on that null.
     */
    fun findViewCachedForFourTutorialFragment(id: Int): View? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = view?.findViewById<View>(id) ?: return null
            viewCache[id] = cachedView
        }
        return cachedView
    }

    /**
     * Set by requestMeyasuInfo and reused by updateMeyasu. It stays empty if the activity is not a
     * BaseActivity or none is stored.
     */
    private var sessionToken: String = ""

    private fun requestMeyasuInfo() {


        val parentActivity = activity as? BaseActivity
        sessionToken = parentActivity?.getStoredSessionId() ?: ""
        val deviceId = parentActivity?.getDeviceUuid() ?: ""

        // Both the result and the error are delivered on the UI thread. Errors go to
        // handleMeyasuInfoError, which pops this step when its alert is closed.
        viewModel.getMeyasuInfo(deviceId, sessionToken).observeOnUiThread()
            .subscribe(
                { meyasuInfo -> handleMeyasuInfo(meyasuInfo) },
                this::handleMeyasuInfoError
            )

    }

    private fun handleMeyasuInfo(it: MeyasuInfoResponse) {
        // Result codes other than SUCCESS and FAILURE fall through with no tracking and no UI
        // change.
        when (it.resultCode) {
            ApiResultStatus.SUCCESS.code -> {
                KarteTracker.trackKarteScreenView(
                    "sample_lifeapp_onboarding_Meyasu",
                    "sample_lifeapp_onboarding_めやす額設定"
                )
                applyMeyasuInfo(it)
            }

            ApiResultStatus.FAILURE.code -> {
                KarteTracker.trackKarteScreenView(
                    "sample_lifeapp_onboarding_Meyasu",
                    "sample_lifeapp_onboarding_めやす額設定"
                )

                (activity as? BaseActivity)?.showErrorDialog(
                    it.detailCode,
                    it.errorMessage
                ) {
                    // The callback given to showErrorDialog shows a one-button alert with the
                    // close title, then removes this step from the tutorial container.
                    val title = getString(R.string.errorAlertCloseTitle)
                    showErrorAlertOneButton(message = it.errorMessage, buttonText = title) {
                        val parent = parentFragment as? TutorialContainerFragment
                        parent?.popChildFragment()
                    }
                }


            }
        }
    }

    private fun applyMeyasuInfo(meyasuInfoResponse: MeyasuInfoResponse) {

        // Each field is filled independently. A null or invalid value leaves that field as it was,
        // and the OK button state is then recomputed from whatever the fields hold.
        applyAmount(
            findViewCachedForFourTutorialFragment(ViewIds.edtAmount1) as CustomEdtAmount,
            meyasuInfoResponse.meyasuAmt1
        )
        applyAmount(
            findViewCachedForFourTutorialFragment(ViewIds.edtAmount2) as CustomEdtAmount,
            meyasuInfoResponse.meyasuAmt2
        )
        updateOkButtonState()

    }


    private fun applyAmount(amtView: CustomEdtAmount, value: String?) {

        // Only values accepted by isValidAmount are shown. The second field becomes visible only
        // when it receives such a value, so an invalid second amount keeps the add button showing.
        if (value != null && isValidAmount(value)) {

            if (amtView == findViewCachedForFourTutorialFragment(ViewIds.edtAmount2)) {

                setSecondAmountVisible(true)

            }
            // toInt cannot overflow here because isValidAmount limits value to at most 3,000,000.
            // Values from 1,000,000 up (100 units or more) go through formatYen with the "#,##"
            // pattern. Smaller ones are shown as plain digits, e.g. "50000" becomes "5".
            amtView.setAmountValue(if (value.toInt() >= 1000000) {
                (NumberFormatter.formatYen(
                    value = value.toLong().div(10000),
                    isYen = false,
                    pattern = "#,##"
                ))
            } else {
                value.toLong().div(10000).toString()
            })


        }
    }

    /**
     * Accepts only whole multiples of 10,000 from 10,000 to 3,000,000. For example, "30000" gives
     * remainder 0 and quotient 3, so it is true. "15000" leaves 5000, so it is false. "0" and
     * "-10000" fall outside 1..300, and empty or non-numeric text throws, so all three are false.
     */
    private fun isValidAmount(value: String): Boolean {
        return try {
            val number = value.toLong()
            val remainder = number % 10000
            val quotient = number / 10000
            remainder == 0L && quotient in 1..300
        } catch (e: NumberFormatException) {
            false
        }
    }


    /**
     * The second field's visibility is the only flag for whether a second amount is in use.
     * setSecondAmountVisible keeps the add container in the opposite state.
     */
    private fun isSecondAmountVisible(): Boolean {
        return (findViewCachedForFourTutorialFragment(ViewIds.edtAmount2) as CustomEdtAmount).visibility == View.VISIBLE
    }

    private fun updateOkButtonState() {

        val isSecondVisible = isSecondAmountVisible()
        val isSecondValid =
            if (isSecondVisible) validateAmount(findViewCachedForFourTutorialFragment(ViewIds.edtAmount2) as CustomEdtAmount) == AmountValidationResult.PASS else true

        val isTopAmountValid =
            validateAmount(findViewCachedForFourTutorialFragment(ViewIds.edtAmount1) as CustomEdtAmount) == AmountValidationResult.PASS

        // OK is enabled only when the first amount passes, the second passes or is hidden, and the
        // two are not equal. With 5 and 5 both visible it stays disabled; with the second hidden,
        // the second check is skipped.
        val isEnable = isTopAmountValid && isSecondValid && !amountsMatch()
        (findViewCachedForFourTutorialFragment(ViewIds.tvOk) as TextView).isEnabled = isEnable
    }

    /**
     * Compares the two fields' text as it stands, without parsing. This is always false while the
     * second field is hidden.
     */
    private fun amountsMatch(): Boolean {
        return isSecondAmountVisible() && (findViewCachedForFourTutorialFragment(ViewIds.edtAmount1) as CustomEdtAmount).text == (findViewCachedForFourTutorialFragment(
            ViewIds.edtAmount2
        ) as CustomEdtAmount).text
    }

    private fun setSecondAmountVisible(isVisible: Boolean) {
        (findViewCachedForFourTutorialFragment(ViewIds.edtAmount2) as CustomEdtAmount).visibility =
            if (isVisible) View.VISIBLE else View.GONE
        (findViewCachedForFourTutorialFragment(ViewIds.llContainerAdd) as LinearLayout).visibility =
            if (isVisible) View.GONE else View.VISIBLE
    }


    private fun observeProgress() {
        // The repository's loading flag drives the activity's progress state, delivered on the UI
        // thread.
        viewModel.getTutorialStatus().observeOnUiThread().subscribe { isLoading ->
            setActivityFlag(isLoading)
        }
    }

    /**
     * Wires the add button, the second field's close button, focus handling for both fields, and
     * the OK button. Closing the second field hides it, clears the same-amount error and
     * recomputes OK, so a disabled OK can become enabled again.
     */
    private fun setupListeners() {
        (findViewCachedForFourTutorialFragment(ViewIds.llContainerAdd) as LinearLayout).onClickWithAvoidRapidAction {
            // OK is disabled at once because the new second field starts empty. It is recomputed
            // only when a field loses focus or the second field is closed.
            setSecondAmountVisible(true)
            (findViewCachedForFourTutorialFragment(ViewIds.tvOk) as TextView).isEnabled = false
            (findViewCachedForFourTutorialFragment(ViewIds.edtAmount2) as CustomEdtAmount).requestAmountFocus()
        }

        (findViewCachedForFourTutorialFragment(ViewIds.edtAmount2) as CustomEdtAmount).onCloseClicked = {
            setSecondAmountVisible(false)
            (findViewCachedForFourTutorialFragment(ViewIds.tvSameAmountError) as TextView).visibility =
                View.GONE
            updateOkButtonState()
        }

        (findViewCachedForFourTutorialFragment(ViewIds.edtAmount1) as CustomEdtAmount).onFocusChanged =
            { isFocused ->
                (findViewCachedForFourTutorialFragment(ViewIds.edtAmount1) as? CustomEdtAmount)?.let {
                    // The field is looked up again with a safe cast, so nothing happens if the
                    // view no longer exists when focus changes.
                    onAmountFocusChange(it, isFocused)
                }
            }
        (findViewCachedForFourTutorialFragment(ViewIds.edtAmount2) as CustomEdtAmount).onFocusChanged =
            { isFocused ->
                (findViewCachedForFourTutorialFragment(ViewIds.edtAmount2) as? CustomEdtAmount)?.let {
                    onAmountFocusChange(it, isFocused)
                }
            }

        (findViewCachedForFourTutorialFragment(ViewIds.tvOk) as TextView).onClickWithAvoidRapidAction {
            openAmountDialog()
        }
    }

    private fun handleMeyasuInfoError(throwable: Throwable) {

        // Passing true makes dismissing the alert pop this step, since nothing could be shown.
        // Update errors pass false, so the user stays on the screen.
        showApiError(throwable, true)
    }

    /**
     * Works on amountText in units of 10,000: 1..300 is PASS, 0 or negative is LESS, 301 or more
     * is BIGGER, and unparseable text is EMPTY.
     */
    private fun validateAmount(amtView: CustomEdtAmount): AmountValidationResult {
        return try {
            val amountText = amtView.amountText.run {
                // 空文字の場合は toLong() で例外となり EMPTY を返す
                if (isEmpty()) AmountValidationResult.PASS
                toLong()
            }
            when {
                amountText < 1 -> AmountValidationResult.LESS
                amountText > 300 -> AmountValidationResult.BIGGER
                else -> AmountValidationResult.PASS
            }
        } catch (e: NumberFormatException) {
            AmountValidationResult.EMPTY
        }
    }


    private fun onAmountFocusChange(amtView: CustomEdtAmount, isFocused: Boolean) {
        // Validation runs only when focus is lost; gaining focus does nothing. The same-amount
        // error is hidden first and shown again only by updateMismatchWarning.
        if (isFocused.not()) {

            (findViewCachedForFourTutorialFragment(ViewIds.tvSameAmountError) as TextView).visibility =
                View.GONE
            validateAndUpdate(amtView)
        }
    }

    private fun validateAndUpdate(amtView: CustomEdtAmount) {
        val result = validateAmount(amtView)
        showAmountValidation(amtView, result)
        // The mismatch warning is refreshed only when the result reports valid. Otherwise it stays
        // hidden from onAmountFocusChange.
        if (result.isValid) updateMismatchWarning()
        updateOkButtonState()
    }

    private fun updateMismatchWarning() {
        (findViewCachedForFourTutorialFragment(ViewIds.tvSameAmountError) as TextView).visibility =
            if (amountsMatch()) View.VISIBLE else View.GONE
    }

    private fun showAmountValidation(amtView: CustomEdtAmount, result: AmountValidationResult) {
        amtView.showError(result.isValid, result.errorMessage)
    }

    private fun openAmountDialog() {
        try {
            // Converts units back to full amounts, e.g. "5" becomes 50,000. Any unparseable text
            // throws, is caught below, and no dialog opens.
            val firstAmount = (findViewCachedForFourTutorialFragment(ViewIds.edtAmount1) as CustomEdtAmount).amountText.toLong() * 10000
            val secondAmount =
                if (isSecondAmountVisible()) (findViewCachedForFourTutorialFragment(ViewIds.edtAmount2) as CustomEdtAmount).amountText.toLong() * 10000 else 0L
            // The smaller and larger values are fixed when OK is tapped and captured by onSave. A
            // hidden second field contributes 0, which makes min 0.
            val minVal = minOf(firstAmount, secondAmount)
            val maxVal = maxOf(firstAmount, secondAmount)

            val dialog = TutorialAmountDialog.newInstance(
                amount1 = firstAmount,
                amount2 = secondAmount
            )

            dialog.onSave = {
                dialog.dismiss()
                updateMeyasu(minVal, maxVal)
            }
            dialog.showDialog(childFragmentManager)
        } catch (e: NumberFormatException) {
        }
    }

    private fun updateMeyasu(
        min: Long,
        max: Long
    ) {

        // With the second field hidden (min 0), the max is sent alone and meyasuAmount2 is null.
        // With both fields set, the smaller value is sent first and the larger second, e.g. 50,000
        // and 30,000 are sent as "30000" and "50000".
        val meyasuAmount1 = if (max != 0L) max.toString() else null
        val meyasuAmount2: String?
        val meyasuAmount: String
        if (min == 0L) {
            meyasuAmount = max.toString()
            meyasuAmount2 = null
        } else {
            meyasuAmount = min.toString()
            meyasuAmount2 = meyasuAmount1
        }

        // The device id is read again here, while the session token is the one captured during the
        // load.
        val deviceId = (activity as? BaseActivity)?.getDeviceUuid() ?: ""
        viewModel.updateMeyasu(deviceId, sessionToken, meyasuAmount, meyasuAmount2).observeOnUiThread().subscribe(
            { response ->
                handleUpdateResponse(response)
            }, this::handleUpdateError
        )
    }

    private fun handleUpdateError(throwable: Throwable) {

        showApiError(throwable, false)

    }

    private fun showApiError(throwable: Throwable, fourDetail: Boolean) {

        KarteTracker.trackKarteScreenView(
            "sample_lifeapp_onboarding_Meyasu",
            "sample_lifeapp_onboarding_めやす額設定"
        )

        // Throwables that are not ApiException show no alert, only the tracking call above. The
        // alert title is hidden when the activity reports the code as a no-network error.
        val apiError = throwable as? ApiException
        apiError?.let {

            val errorMessage = it.errorMessage
            val isNetworkError = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false
            showErrorAlertOneButton(message = errorMessage, isTitleHidden = isNetworkError) {

                if (fourDetail) {

                    val parent = parentFragment as? TutorialContainerFragment
                    parent?.popChildFragment()

                }

            }
        }

    }


    private fun handleUpdateResponse(it: UpdateMeyasuResponse) {
        // Success asks the container to add the next step. Failure shows the error dialog but
        // keeps this step, and other codes are ignored.
        when (it.resultCode) {
            ApiResultStatus.SUCCESS.code -> {

                val parentFragment = parentFragment as? TutorialContainerFragment
                parentFragment?.addFiveTutorial()
            }

            ApiResultStatus.FAILURE.code -> {
                (activity as? BaseActivity)?.showErrorDialog(it.detailCode, it.errorMessage) {
                    val title = getString(R.string.errorAlertCloseTitle)
                    showErrorAlertOneButton(message = it.errorMessage, buttonText = title)
                }
            }
        }
    }


}
