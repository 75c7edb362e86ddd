/*
 * Lets the user choose how to confirm their identity: opening a browser for payment-account
 * confirmation, or launching an in-app photo identification screen. The launch arguments, read in
 * onCreate, combine with deep-link query values on the host activity to decide in
 * updateConfirmState whether to show the options, disable the payment-account row or open an error
 * screen. Each launched screen reports back through onActivityResult under a shared request code,
 * which restarts the app or finishes the host activity with a success result.
 */
package jp.co.minetro.epossupportapp.ui.priterix.before.identification

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.DigitalDeeplinkDefinitions
import jp.co.minetro.epossupportapp.data.model.DigitalDeeplinkMethod
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.PriteRixErrorDetailCode
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.observeOnIoThread
import jp.co.minetro.epossupportapp.extension.openBrowser
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.priterix.PriteRixActivity
import jp.co.minetro.epossupportapp.ui.ekyc.LiquidEKYCActivity
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import kotlinx.android.synthetic.main.fragment_identification_method_selection.*
import tallevel.PriteRixJoin

class IdentificationMethodSelectionFragment : BaseFragment() {

    /**
     * Built on first use, and requireContext throws when detached, so the first access must happen
     * while attached, here from isParamsMatched or a button click.
     */
    private val viewModel by lazy {
        val context = requireContext()
        PriteRixJoin(
            LocalRepository(context),
            EposRepository()
        )
    }

    /**
     * The defaults here apply when the fragment has no arguments; true sends updateConfirmState
     * down its branch that shows both views.
     */
    private var methodFromDeepLink: String = ""
    private var isFromSmsAuthentication: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // The getString default covers a missing key, and the elvis covers a key stored with a
            // null value.
            methodFromDeepLink = it.getString(KEY_METHOD_FROM_DEEP_LINK, "") ?: ""
            isFromSmsAuthentication = it.getBoolean(KEY_IS_FROM_SMS_AUTHENTICATION, true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_identification_method_selection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after inflation because it touches synthetic views, and it may open the error
        // screen before the buttons are even wired.
        updateConfirmState()

        setupButtons()
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.NONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The request code is the detail code string parsed as an Int; it must match the one
        // passed to startActivityForResult in updateConfirmState.
        if (requestCode == PriteRixErrorDetailCode.DIGITAL_CARD_METHOD_CONFIRM_CODE.code.toInt()) {
            if (resultCode == Activity.RESULT_OK) {
                val priteRixActivity = activity as? PriteRixActivity
                priteRixActivity?.restartApp()
            }
            return
        }

        // Must match the request code used when the photo identification screen is launched in
        // setupButtons.
        if (requestCode == 9998) {
            if (resultCode == Activity.RESULT_OK) {
                activity?.let {
                    it.setResult(Activity.RESULT_OK)
                    it.finish()
                }
            }
        }
    }

    /**
     * Sends the same screen identifiers to both trackers each time the back state changes,
     * whatever the flag value.
     */
    override fun onBackStateChanged(isBackStateChanged: Boolean) {
        KarteTracker.trackScreenViewWithIam(
            "example_lifeapp_priterix_SelectIdentificationMethod",
            "example_lifeapp_example\u30b9\u30de\u30db\u30ab\u30fc\u30c9_\u672c\u4eba\u78ba\u8a8d\u65b9\u6cd5\u9078\u629e"
        )
        FirebaseAnalyticsTracker.trackScreenView(
            "example_lifeapp_priterix_SelectIdentificationMethod",
            "example_lifeapp_example\u30b9\u30de\u30db\u30ab\u30fc\u30c9_\u672c\u4eba\u78ba\u8a8d\u65b9\u6cd5\u9078\u629e"
        )
    }

    /**
     * Intentionally empty, so nothing is reloaded when the screen resumes.
     */
    override fun refreshOnResume() {
    }

    private fun updateConfirmState() {
        // When not arriving from SMS authentication and the deep-link values differ from the
        // stored ones, the error screen replaces this flow and the rest of the method is skipped.
        if (!isFromSmsAuthentication && !isParamsMatched()) {
            val showSiteKey = PriteRixErrorDetailCode.DIGITAL_CARD_METHOD_CONFIRM_CODE.code.toInt()

            val intent = Intent(requireContext(), CommonErrorActivity::class.java)
            intent.putExtra(
                "KEY_LS_API_DETAIL_CODE", PriteRixErrorDetailCode.DIGITAL_CARD_METHOD_CONFIRM_CODE.code
            )
            startActivityForResult(intent, showSiteKey)
            return
        }

        // Past the early return, a non-SMS arrival always has matching values, so this branch runs
        // only when the method is not ALL. Example: method EKYC hides the message box and dims and
        // disables the payment-account row, while any other value leaves the views as inflated.
        if (!isFromSmsAuthentication && (!isParamsMatched() || methodFromDeepLink != DigitalDeeplinkMethod.ALL.value)) {
            if (isParamsMatched() && methodFromDeepLink == DigitalDeeplinkMethod.EKYC.value) {
                tvMessageBox.makeGone()

                rlConfirmPaymentAccount.alpha = 0.3F
                rlConfirmPaymentAccount.isEnabled = false

                showErrorAlertOneButton(
                    message = getString(R.string.messageDialogIdentification),
                    buttonText = getString(R.string.errorAlertCloseTitle)
                )
            }
        } else {
            // Reached when arriving from SMS authentication, or when the deep link allows all
            // methods.
            tvMessageBox.makeVisible()

            rlConfirmPaymentAccount.makeVisible()
        }
    }

    private fun isParamsMatched(): Boolean {
        val deviceActivity = activity as? PriteRixActivity

        // Counts as matched when the host is not a PriteRixActivity or the fragment is
        // detached. Otherwise both query values must equal the stored ones.
        return deviceActivity == null || ((deviceActivity.getQueryParameterValue(DigitalDeeplinkDefinitions.UUID.value) == viewModel.deviceUuid) && deviceActivity.getQueryParameterValue(
            DigitalDeeplinkDefinitions.SCRCPT_NUM.value
        ) == viewModel.scrambleReceptionNumber)
    }

    private fun setupButtons() {
        // The browser opens before the join log is posted, and the empty error handler means a
        // failed post is ignored without affecting the user.
        rlConfirmPaymentAccount.disableMultipleClick {
            context?.openBrowser(viewModel.buildPriteRixUrl())
            viewModel.postJoinLog().observeOnIoThread().subscribe({}, {})
        }

        rlConfirmTakingPhoto.disableMultipleClick {
            val intent = Intent(requireContext(), LiquidEKYCActivity::class.java)
            intent.putExtra("KEY_IS_OPEN_WEB_VIEW_FROM_DIGITAL", true)
            startActivityForResult(intent, 9998)
        }
    }

    companion object {
        private const val KEY_METHOD_FROM_DEEP_LINK = "KEY_METHOD_FROM_DEEP_LINK"
        private const val KEY_IS_FROM_SMS_AUTHENTICATION = "KEY_IS_FROM_SMS_AUTHENTICATION"

        /**
         * The values travel in the arguments bundle so they survive fragment recreation and are
         * read back in onCreate.
         */
        fun newInstance(methodFromDeepLink: String, isFromSmsAuthentication: Boolean): IdentificationMethodSelectionFragment {
            val fragment = IdentificationMethodSelectionFragment()
            val args = Bundle()
            args.putString(KEY_METHOD_FROM_DEEP_LINK, methodFromDeepLink)
            args.putBoolean(KEY_IS_FROM_SMS_AUTHENTICATION, isFromSmsAuthentication)
            fragment.arguments = args
            return fragment
        }
    }
}
