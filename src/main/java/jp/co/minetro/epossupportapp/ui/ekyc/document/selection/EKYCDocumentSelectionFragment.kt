/*
 * Lets the user pick an identity document type, confirm it in a dialog, then fetch a certificate
 * token and hand it to the hosting LiquidEKYCActivity so verification can start. A boolean launch
 * flag, stored in the arguments by newInstance and read back in onViewCreated, picks which token
 * request runs and which reception number goes to the activity. onViewCreated reads that flag
 * before calling setUpListeners, whose click handlers and SDK callbacks read it when they run.
 * Each Rx subscription made here is wrapped as a dispose lambda in viewDisposers, and
 * onDestroyView runs and empties that list. SDK callbacks installed on the activity move on after
 * success, or send remarks and pass the failing status to the activity.
 */
package jp.co.minetro.epossupportapp.ui.ekyc.document.selection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.model.DocumentType
import jalmevel.PriteRixAuthViewModel
import app.result.ResultStatus
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.PriteRixAuthenticationTokenNumberResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.ImmdUseTokenResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.popFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.ekyc.LiquidEKYCActivity
import jp.co.minetro.epossupportapp.ui.ekyc.document.selection.confirm.DocumentConfirmDialogFragment
import kotlinx.android.synthetic.main.fragment_ekyc_document_selection.*
import io.karte.android.visualtracking.internal.VTHook

class EKYCDocumentSelectionFragment : BaseFragment() {
    /**
     * Lazy because requireContext only works once the fragment is attached; the first access
     * happens in onViewCreated.
     */
    private val viewModel by lazy {
        PriteRixAuthViewModel(
            eposRepository = EposRepository(), localRepository = LocalRepository(requireContext())
        )
    }

    /**
     * Stays false until onViewCreated copies the launch argument into it.
     */
    private var isOpenFromPriteRix = false

    /**
     * Holds one dispose action per subscription, so the same teardown code works for subscriptions
     * made in onViewCreated and those made later in the confirm callback.
     */
    private val viewDisposers = mutableListOf<() -> Unit>()

    /**
     * Compares the checked radio button's id against each option. Any id not matched falls to
     * RESIDENCE_CARD, and that includes -1, which RadioGroup returns when nothing is checked.
     */
    private fun getSelectedDocumentType(): DocumentType {
        val checkedRadioId = radioGroupDocument.checkedRadioButtonId

        return when (checkedRadioId) {
            radioDriverLicense.id -> DocumentType.DRIVER_LICENSE
            radioDrivingHistoryCard.id -> DocumentType.DRIVING_HISTORY_CARD
            radioMyNumberCard.id -> DocumentType.MY_NUMBER_CARD
            radioPassport.id -> DocumentType.PASSPORT
            else -> {
                DocumentType.RESIDENCE_CARD
            }
        }
    }

    /**
     * Only an ApiException produces an alert; any other throwable is dropped here. The title is
     * hidden when the activity reports the error code as a no-network error, and it is shown when
     * the activity is not a BaseActivity.
     */
    private fun showPriteRixTokenError(throwable: Throwable) {
        (throwable as? ApiException)?.let {
            with(it) {
                showErrorAlertOneButton(
                    message = errorMessage,
                    isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false
                )
            }
        }
    }

    /**
     * Same alert rule as the PriteRix variant, applied to errors from the immediate-joining token
     * request.
     */
    private fun showImmdTokenError(throwable: Throwable) {
        (throwable as? ApiException)?.let {
            with(it) {
                showErrorAlertOneButton(
                    message = errorMessage,
                    isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false
                )
            }
        }
    }

    /**
     * On SUCCESS, starts verification with the chosen document, the token text and the digital
     * reception number.
     */
    private fun handlePriteRixTokenResponse(response: PriteRixAuthenticationTokenNumberResponse) {
        val isResultCodeSuccess = (response.resultCode == ApiResultStatus.SUCCESS.code)

        when (isResultCodeSuccess) {
            true -> {
                (activity as? LiquidEKYCActivity)?.startLiquidVerification(
                    viewModel.documentSelected,
                    response.certToken.toString(),
                    viewModel.digitalReceptionNumber
                )
            }

            else -> {
                // The FAILURE alert comes from showErrorDialog with the detail code; the lambda
                // passes a fallback one-button alert with a close title.
                val code = response.resultCode
                // Only FAILURE shows an alert; any other non-success code leaves the screen
                // without a message.
                if (code == ApiResultStatus.FAILURE.code) {
                    (activity as? BaseActivity)?.showErrorDialog(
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

    /**
     * Mirrors the PriteRix handler, except that the success path passes viewModel.receptionNumber
     * instead of the digital reception number.
     */
    private fun handleImmdTokenResponse(response: ImmdUseTokenResponse) {
        val isResultCodeSuccess = (response.resultCode == ApiResultStatus.SUCCESS.code)

        when (isResultCodeSuccess) {
            true -> {
                (activity as? LiquidEKYCActivity)?.startLiquidVerification(
                    viewModel.documentSelected,
                    response.certToken.toString(),
                    viewModel.receptionNumber
                )
            }

            else -> {
                val code = response.resultCode
                if (code == ApiResultStatus.FAILURE.code) {
                    (activity as? BaseActivity)?.showErrorDialog(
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

    private fun setUpListeners() {
        (activity as? LiquidEKYCActivity)?.apply {
            // Receives the face verification result. On success it opens document submission and
            // passes on the launch flag; otherwise it reports the failure.
            onSdkEvent = { verifyFaceResult ->
                if (verifyFaceResult.resultStatus == ResultStatus.SUCCESS) {
                    (activity as? LiquidEKYCActivity)?.showDocumentSubmission(isOpenFromPriteRix)
                } else {
                    (activity as? LiquidEKYCActivity)?.apply {
                        // The remark joins the device UUID, both reception numbers, the status and
                        // its detail into one line. The second argument tags it as coming from the
                        // face step.
                        sendRemarks(
                            "UUID: " + viewModel.deviceUuid + "/scrumble_reception_number:" + viewModel.receptionNumber + "/scrumble_reception_number_digital:" + viewModel.digitalReceptionNumber + " / " + verifyFaceResult.resultStatus + "-" + verifyFaceResult.detail,
                            "ekyc_liquid_sdk_verifyFace"
                        )
                        // The activity decides what to do for the non-success status.
                        handleProcessStatus(verifyFaceResult.resultStatus)
                    }
                }
            }

            // Receives the ID document result; only SUCCESS stops verification, and other statuses
            // are reported like the face step.
            onSdkResult = { verifyIdDocumentResult ->
                if (verifyIdDocumentResult.resultStatus == ResultStatus.SUCCESS) {
                    (activity as? LiquidEKYCActivity)?.stopLiquidVerification()
                } else {
                    (activity as? LiquidEKYCActivity)?.apply {
                        sendRemarks(
                            "UUID: " + viewModel.deviceUuid + "/scrumble_reception_number:" + viewModel.receptionNumber + "/scrumble_reception_number_digital:" + viewModel.digitalReceptionNumber + " / " + verifyIdDocumentResult.resultStatus + "-" + verifyIdDocumentResult.detail,
                            "ekyc_liquid_sdk_verifyIdDocument"
                        )
                        // The ID document step passes its non-success status to the same activity
                        // handler as the face step.
                        handleProcessStatus(verifyIdDocumentResult.resultStatus)
                    }
                }
            }
        }

        textNext.setOnClickListener {
            // Hands the fragment and the tapped view to the click tracer
            VTHook.hookDynamicInvoke(arrayOf(this, it))
            // The selection is saved before the dialog opens, so both token handlers read it when
            // they start verification.
            viewModel.documentSelected = getSelectedDocumentType()
            // A token is requested only after the user confirms in the dialog, and
            // isOpenFromPriteRix picks which token endpoint is called.
            DocumentConfirmDialogFragment.newInstance().also {
                it.onConfirm = {
                    if (isOpenFromPriteRix) {
                        // The request is subscribed only when the user confirms, so closing the
                        // dialog any other way makes no network call.
                        val disposable = viewModel.requestPriteRixAuthToken()
                            .observeOnUiThread()
                            .subscribe(
                                {
                                    handlePriteRixTokenResponse(response = it)
                                },
                                { throwable ->
                                    showPriteRixTokenError(throwable = throwable)
                                })
                        // Registered so onDestroyView can cancel a request still in flight and its
                        // handlers never touch a destroyed view.
                        viewDisposers.add { disposable.dispose() }
                    } else {
                        val disposable = viewModel.requestJoiningImmediatelyToken()
                            .observeOnUiThread()
                            .subscribe(
                                {
                                    handleImmdTokenResponse(response = it)
                                },
                                { throwable ->
                                    showImmdTokenError(throwable = throwable)
                                })
                        viewDisposers.add { disposable.dispose() }
                    }
                }
                // The class name string is used as the fragment tag.
                it.show(
                    childFragmentManager,
                    DocumentConfirmDialogFragment::class.java.toString()
                )
            }
        }

        // The safe call skips the handler when the layout has no back image.
        imageBack?.onClickWithAvoidRapidAction {
            (activity as? LiquidEKYCActivity)?.run {
                popFragment()
            }
        }
    }

    companion object {
        /**
         * Stores the flag under the same key that onViewCreated reads, so the two strings must
         * stay equal.
         */
        fun newInstance(isOpenFromPriteRix: Boolean): EKYCDocumentSelectionFragment {
            val args = Bundle().apply {
                putBoolean("KEY_IS_OPEN_FROM_DIGITAL_CARD", isOpenFromPriteRix)
            }
            return EKYCDocumentSelectionFragment().apply {
                arguments = args
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(viewModel) {
            // With no arguments, for example when the fragment was not built through newInstance,
            // the flag is false and the immediate-joining path is used.
            isOpenFromPriteRix = arguments?.getBoolean("KEY_IS_OPEN_FROM_DIGITAL_CARD") ?: false
            // Passes each token result to setActivityFlag on the UI thread for as long as the view
            // exists.
            val disposable = tokenResultSubject.observeOnUiThread().subscribe { setActivityFlag(it) }
            viewDisposers.add { disposable.dispose() }
        }

        // Called after the flag is read so listeners see the launch value.
        setUpListeners()
    }

    override fun refreshOnResume() {
    }

    override fun onDestroyView() {
        // Runs every dispose action, then clears the list so the next view starts empty and
        // nothing is disposed twice.
        viewDisposers.forEach { it() }
        viewDisposers.clear()
        super.onDestroyView()
    }

    /**
     * Shows a left arrow as the navigation control for this screen.
     */
    override fun getNavigationType(): NavigationType = NavigationType.ARROW_LEFT

    override fun onBackStateChanged(isAdded: Boolean) {

    }

    /**
     * Inflates without attaching, because the fragment manager adds the view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_ekyc_document_selection, container, false)
}
