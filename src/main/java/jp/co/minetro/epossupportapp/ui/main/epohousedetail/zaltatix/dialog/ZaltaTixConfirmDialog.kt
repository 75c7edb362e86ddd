/*
 * Shows a confirmation dialog that cannot be cancelled and that asks the server to move a category
 * between fixed and variable cost. When the move succeeds, it runs a callback supplied by the
 * caller. The factory packs the category name, the recurring division and the direction into the
 * arguments. onViewCreated reads them back, subscribes to the view model's progress stream, sets
 * the message and wires the buttons. The move button sends the request. A success result may call
 * an alert-enabling method on the view model, then invokes onConfirm and dismisses. A failure
 * result or an ApiException shows an error alert instead. Both subscriptions are kept in
 * viewDisposables until the view is destroyed.
 */
package jp.co.minetro.epossupportapp.ui.main.epohousedetail.zaltatix.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import io.reactivex.disposables.CompositeDisposable
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.DorveLinHoldRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.BradaNiaOperationResponse
import jp.co.minetro.epossupportapp.extension.getHeightScreen
import jp.co.minetro.epossupportapp.extension.getWidthScreen
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.DefaultDialogFragment
import jp.co.minetro.epossupportapp.ui.widget.CustomProgressDialog
import kotlinx.android.synthetic.main.dialog_non_fixed_cost_confirm.*
import bradania.BradaNiaViewModel

class ZaltaTixConfirmDialog : DefaultDialogFragment() {

    /**
     * One lazily created progress dialog is reused for every show and hide driven by the view
     * model.
     */
    private val progressDialog by lazy { CustomProgressDialog.newInstance() }

    /**
     * These defaults stay in place when an argument is missing; initObservers overwrites them
     * before updateViews or requestMove reads them.
     */
    private var categoryName: String =""
    private var recurringDiv: String =""
    private var isFromFixedCost: Boolean = false

    /**
     * requireContext needs the fragment to be attached, so this is first touched in initObservers
     * during onViewCreated.
     */
    private val viewModel by lazy {
        BradaNiaViewModel(
                LocalRepository(requireContext()),
                DorveLinHoldRepository()
        )
    }

    /**
     * The default does nothing; it is invoked only after a success result and just before dismiss.
     */
    var onConfirm: () -> Unit = {}

    // The progress subscription and the move requests of the current view
    private val viewDisposables = CompositeDisposable()

    companion object {
        // A null recurringDiv is stored as null, so initObservers leaves the field at its empty
        // default.
        fun newInstance(categoryName: String, recurringDiv: String? = null, isFromFixedCost: Boolean = false): ZaltaTixConfirmDialog {
            return ZaltaTixConfirmDialog().apply {
                arguments = Bundle().apply {
                    putString("key_category_name", categoryName)
                    putString("key_recurring_div", recurringDiv)
                    putBoolean("key_from_fixed_cost", isFromFixedCost)
                }
            }
        }
    }

    /**
     * Resizes the window on every start to 90 percent of the screen in each direction; for
     * example, a screen 1080 wide gives 972.
     */
    override fun onStart() {
        super.onStart()
        val width = requireContext().getWidthScreen()
        val height = requireContext().getHeightScreen()
        dialog?.window?.let { window ->
            val layoutParams = window.attributes
            layoutParams.width = (width * 0.9f).toInt()
            layoutParams.height = (height * 0.9f).toInt()
            window.attributes = layoutParams
        }
    }

    /**
     * The order matters: initObservers fills the fields that updateViews and the click handlers
     * depend on.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initObservers()
        updateViews()
        setupClickListeners()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
                R.layout.dialog_non_fixed_cost_confirm,
                container,
                false
        )
        return view
    }

    /**
     * clear disposes the progress and move subscriptions but leaves the container usable if a new
     * view is created.
     */
    override fun onDestroyView() {
        viewDisposables.clear()
        super.onDestroyView()
    }

    /**
     * isCancelable false stops back presses and outside touches, so only the cancel button or a
     * success result closes the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.apply {
                setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                requestFeature(Window.FEATURE_NO_TITLE)
                this@ZaltaTixConfirmDialog.isCancelable = false
            }
        }
    }

    /**
     * Besides subscribing, this restores the arguments into the fields; a missing boolean reads as
     * false.
     */
    private fun initObservers() {
        arguments?.let { args ->
            args.getString("key_category_name")?.let { categoryName = it }
            args.getString("key_recurring_div")?.let { recurringDiv = it }
            isFromFixedCost = args.getBoolean("key_from_fixed_cost", false)
        }

        val progressSubscription = viewModel.resultSubject
                .observeOnUiThread()
                .subscribe { show ->
                    showProgress(show = show)
                }
        viewDisposables.add(progressSubscription)
    }


    private fun updateViews() {
        // The variable-cost direction replaces the layout's message, while the fixed direction
        // keeps it; the move button's selected state mirrors the direction.
        if (!isFromFixedCost) {
            tvMessage.text =
                    getString(R.string.epoHomeDetailTitleMessageMoveToFixedCost)
            btnMove.isSelected = false
        } else {
            btnMove.isSelected = true
        }
    }

    private fun setupClickListeners() {
        // Clicks are throttled to 300 ms; the checkbox state is read only in onConfirmed.
        llContainerCheck.onClickWithAvoidRapidAction(300) {
            ivCheckbox.isSelected = !ivCheckbox.isSelected
        }
        btnMove.onClickWithAvoidRapidAction {
            requestMove()
        }
        btnCancel.onClickWithAvoidRapidAction {
            dismiss()
        }
    }

    private fun onConfirmed() {
        if (ivCheckbox.isSelected) {
            if (isFromFixedCost) {
                viewModel.enableFixedMoveAlert()
            } else {
                viewModel.enableVariableMoveAlert()
            }
        }
        onConfirm.invoke()
        dismiss()
    }

    /**
     * If the host is not a BaseActivity, the device, session and account ids are sent as empty
     * strings. The direction flag is "0" when moving from fixed cost and "1" otherwise.
     */
    private fun requestMove() {
        val moveSubscription = viewModel
                .requestBradaNia(
                        (activity as? BaseActivity)?.getDeviceUuid() ?: "",
                        (activity as? BaseActivity)?.getStoredSessionId() ?: "",
                        categoryName,
                        recurringDiv,
                        "",
                        (activity as? BaseActivity)?.getStoredAccountId() ?: "",
                        if (isFromFixedCost) {"0"} else {"1"},
                        "0"
                )
                .observeOnUiThread()
                .subscribe(
                        { result ->
                            handleLinkingResponse(result)
                        },
                        { throwable ->
                            handleError(throwable)
                        }
                )
        viewDisposables.add(moveSubscription)
    }

    private fun handleLinkingResponse(response : BradaNiaOperationResponse) {
        // A result code that is neither failure nor success does nothing, so the dialog stays
        // open.
        when (response.resultCode) {
            // If the host is not a BaseActivity, nothing is shown. Otherwise the lambda passed to
            // showErrorDialog shows a one-button alert with the server message and a close label.
            ApiResultStatus.FAILURE.code -> (activity as? BaseActivity)?.showErrorDialog(
                    response.detailCode,
                    response.errorMessages
            ) {
                showErrorAlertOneButton(
                        message = response.errorMessages,
                        buttonText = getString(R.string.errorAlertCloseTitle)
                )
            }

            ApiResultStatus.SUCCESS.code -> {
                onConfirmed()
            }
        }
    }

    /**
     * apiErrorの処理
     */
    private fun handleError(throwable: Throwable?) {
        // Throwables other than ApiException show no alert. The title is hidden when the host
        // reports the code as a no-network error, and it stays visible when the host is not a
        // BaseActivity.
        if (throwable is ApiException) {
            showErrorAlertOneButton(
                    message = throwable.errorMessage,
                    isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(throwable.code) ?: false
            )
        }
    }


    /**
     * プログレスダイアログ表示
     */
    private fun showProgress(show: Boolean) {
        // The progress dialog is shown in this fragment's child manager, and
        // dismissAllowingStateLoss lets it be hidden even after state has been saved.
        if (show) {
            progressDialog.show(
                    childFragmentManager,
                    CustomProgressDialog::class.java.simpleName
            )
        } else {
            progressDialog.dismissAllowingStateLoss()
        }
    }

    /**
     * このフラグメントを表示
     */
    fun show(fragmentManager: FragmentManager) {
        // The class's simple name is used as the fragment tag.
        show(fragmentManager, this::class.java.simpleName)
    }
}
