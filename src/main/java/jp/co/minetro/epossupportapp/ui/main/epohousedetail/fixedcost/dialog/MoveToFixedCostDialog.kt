/*
 * Shows a non-cancelable dialog, about 90% of the screen, that lists move targets in a four-column
 * grid and lets the user pick exactly one. The passed recurringDiv marks which entries start out
 * selected, and the move button is enabled only once a different entry is chosen. Pressing move
 * either calls linkMerchant on the BradaNiaUseCase and reports through onSuccess when the response
 * carries the success code, or hands off to a ZaltaTixConfirmDialog in the parent fragment and
 * closes at once. While linkingResult emits true, a progress dialog covers the screen.
 */
package jp.co.minetro.epossupportapp.ui.main.epohousedetail.fixedcost.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import merchant.MoveToFixedCostAdapter
import merchant.BradaNiaUseCase
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.MoveToFixedCostItem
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
import jp.co.minetro.epossupportapp.ui.main.epohousedetail.zaltatix.dialog.ZaltaTixConfirmDialog
import jp.co.minetro.epossupportapp.ui.widget.CustomProgressDialog

class MoveToFixedCostDialog : DefaultDialogFragment() {

    companion object {
        private const val KEY_RECURRING_DIV = "key_recurring_div"
        private const val KEY_IS_FROM_FIXED_COST = "key_is_from_fixed_cost"
        private const val KEY_USAGE_PLACE_NAME = "KEY_USAGE_PLACE_NAME"
        private const val KEY_MOVE_TO_FIXED_COST_ITEM = "KEY_MOVE_TO_FIX_COST_ITEM"

        /**
         * Packs the values into the arguments Bundle so they come back in readArguments. The list
         * is wrapped in an ArrayList because putParcelableArrayList needs that type. With the
         * default recurringDiv "-1", only entries whose recurringDiv is "-1" start selected.
         */
        fun newInstance(
            recurringDiv: String = "-1",
            isFromFixedCost: Boolean = false,
            usagePlaceName: String = "",
            moveToFixedCostItem: List<MoveToFixedCostItem>
        ): MoveToFixedCostDialog {
            val dialog = MoveToFixedCostDialog()
            val args = Bundle().apply {
                putString(KEY_RECURRING_DIV, recurringDiv)
                putBoolean(KEY_IS_FROM_FIXED_COST, isFromFixedCost)
                putString(KEY_USAGE_PLACE_NAME, usagePlaceName)
                putParcelableArrayList(KEY_MOVE_TO_FIXED_COST_ITEM, ArrayList(moveToFixedCostItem))
            }
            dialog.arguments = args
            return dialog
        }
    }

    private val progressDialog by lazy { CustomProgressDialog.newInstance() }

    /**
     * Lazy so that requireContext runs on first use in readArguments, when the fragment is
     * attached, and not at construction.
     */
    private val viewModel by lazy { BradaNiaUseCase(LocalRepository(requireContext()), DorveLinHoldRepository()) }

    private lateinit var adapter: MoveToFixedCostAdapter
    /**
     * Holds copies made in readArguments, so toggling isSelected here leaves the caller's list
     * untouched. The adapter shares this same list, which is why changes show after a notify.
     */
    private val items: MutableList<MoveToFixedCostItem> = mutableListOf()
    /**
     * The division the entries currently belong to. It seeds the initial selection and is compared
     * against in updateButtonState.
     */
    private var recurringDiv: String = "-1"

    private var isFromFixedCost = false
    private var usagePlaceName = ""

    /**
     * Set by the caller after newInstance. It runs after a success result code, or after the user
     * confirms in ZaltaTixConfirmDialog.
     */
    var onSuccess : () -> Unit = { }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_move_to_fixed_cost, container, false)
    }

    /**
     * Order matters: readArguments must fill items and isFromFixedCost before the button
     * background is chosen and the adapter is built over items.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        updateButtonBackground()
        setupRecyclerView()
        setupClickListeners()
    }

    /**
     * Sizes the window here, once the dialog window exists. A 1080x1920 screen gives a 972x1728
     * dialog.
     */
    override fun onStart() {
        super.onStart()
        val width = requireContext().getWidthScreen()
        val height = requireContext().getHeightScreen()
        val multiplier = 0.90f

        dialog?.window?.let { window ->
            val params = window.attributes
            params.width = (width * multiplier).toInt()
            params.height = (height * multiplier).toInt()
            window.attributes = params
        }
    }

    /**
     * requestFeature has to run before the dialog content is set, so it belongs here. Making the
     * fragment non-cancelable means back presses and outside taps do not close it, leaving only
     * the two buttons.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            requestFeature(Window.FEATURE_NO_TITLE)
            this@MoveToFixedCostDialog.isCancelable = false
        }
        return dialog
    }

    /**
     * The move button's look depends on where the dialog was opened from.
     */
    private fun updateButtonBackground() {
        val buttonMove = requireView().findViewById<Button>(R.id.btnMove)
        if (isFromFixedCost) {
            buttonMove.setBackgroundResource(R.drawable.selector_btn_dialog_fixed_cost_move_catelogy)
        } else {
            buttonMove.setBackgroundResource(R.drawable.selector_btn_dialog_non_fixed_cost_move_catelogy)
        }
    }

    private fun setupRecyclerView() {
        adapter = MoveToFixedCostAdapter(items)
        // The adapter reports the clicked position, and handleOnItemClicked enforces single
        // selection.
        adapter.onItemClick = ::handleOnItemClicked

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_recurring_div)
        val gridLayoutManager = GridLayoutManager(recyclerView.context, 4)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter

        // Disable item change animation
        val itemAnimatorImpl = recyclerView.itemAnimator as? SimpleItemAnimator
        itemAnimatorImpl?.supportsChangeAnimations = false
    }

    private fun setupClickListeners() {
        val buttonMove = requireView().findViewById<Button>(R.id.btnMove)
        buttonMove.onClickWithAvoidRapidAction {
            // Null when nothing is selected. requestMove then sends "" as the division, and the
            // confirm dialog receives null.
            val selectedItem = items.firstOrNull { it.isSelected }
            // A direct request is made when the dialog comes from fixed cost or
            // isVariableMoveAlert is true. Otherwise the confirmation path runs.
            if (isFromFixedCost || viewModel.isVariableMoveAlert()) {
                requestMove(selectedItem)
            } else {
                // Ask for confirmation in the parent fragment, then close this dialog
                ZaltaTixConfirmDialog.newInstance(
                    usagePlaceName,
                    selectedItem?.recurringDiv
                ).apply {
                    // Shown through the parent's childFragmentManager so it stays up after this
                    // dialog is dismissed just below. With no parent fragment, nothing is shown
                    // and onSuccess is never called.
                    this@MoveToFixedCostDialog.parentFragment?.let { show(it.childFragmentManager) }
                }.onConfirm = {
                    onSuccess()
                }
                // Closes without waiting for the user's answer in the confirm dialog.
                dismiss()
            }
        }

        val buttonClose = requireView().findViewById<Button>(R.id.btnCancel)

        buttonClose.onClickWithAvoidRapidAction {
            dismiss()
        }

    }

    private fun handleOnItemClicked(position: Int) {
        // Ignores out-of-range positions and taps on the already selected entry. In the second
        // case there is no redraw and the button state is left as it is.
        if (position < 0 || position >= items.size) return
        if (items[position].isSelected) return

        // Clears every flag before setting one, so at most one entry is selected after any tap.
        items.forEach { it.isSelected = false }
        items[position].isSelected = true
        adapter.notifyDataSetChanged()
        updateButtonState()
    }

    private fun updateButtonState() {
        val buttonMove = requireView().findViewById<Button>(R.id.btnMove)
        val selectedItem = items.firstOrNull { it.isSelected }
        // Enabled only when the choice differs from the current division. With current "2",
        // picking an entry with "2" disables the button and grays its text, while picking "3"
        // enables it.
        buttonMove.isEnabled = selectedItem?.recurringDiv != recurringDiv
        if (buttonMove.isEnabled) {
            context?.let { buttonMove.setTextColor(ContextCompat.getColor(it, R.color.colorMineShaft)) }
        } else {
            context?.let { buttonMove.setTextColor(ContextCompat.getColor(it, R.color.colorGrayApp)) }
        }
    }

    /**
     * Reuses a single lazy progress dialog. It hides with dismissAllowingStateLoss so hiding still
     * works after state is saved.
     */
    private fun setProgressVisible(visible: Boolean) {
        if (visible) {
            progressDialog.show(childFragmentManager, CustomProgressDialog::class.java.simpleName)
        } else {
            progressDialog.dismissAllowingStateLoss()
        }
    }

    private fun readArguments() {
        // Subscribes before any request is made, so loading emissions triggered by requestMove
        // reach the progress dialog.
        viewModel.linkingResult
            .observeOnUiThread()
            .subscribe { isLoading -> setProgressVisible(isLoading) }
        arguments?.let { args ->
            args.getString(KEY_RECURRING_DIV)?.let { recurringDiv = it }
            isFromFixedCost = args.getBoolean(KEY_IS_FROM_FIXED_COST, false)
            args.getString(KEY_USAGE_PLACE_NAME)?.let { usagePlaceName = it }
            val moveItem = args.getParcelableArrayList<MoveToFixedCostItem>(KEY_MOVE_TO_FIXED_COST_ITEM)

            moveItem?.let { list ->
                items.clear()
                for (item in list) {
                    // Works on a copy so the selection flag set below stays local to this dialog.
                    // Entries whose recurringDiv equals the current one are marked selected.
                    val copyItem = item.copy()
                    if (item.recurringDiv == this@MoveToFixedCostDialog.recurringDiv) {
                        copyItem.isSelected = true
                    }
                    items.add(copyItem)
                }
            }
        }
    }

    private fun requestMove(selectedItem: MoveToFixedCostItem?) {
        // If the host is not a BaseActivity, device UUID, session and account fall back to "".
        val baseActivity = activity as? BaseActivity
        viewModel.linkMerchant(
            baseActivity?.getDeviceUuid()?: "",
            baseActivity?.getStoredSessionId()?: "",
            usagePlaceName,
            selectedItem?.recurringDiv ?: "",
            "",
            baseActivity?.getStoredAccountId()?: "",
            "1",
            "0",
        )
            .observeOnUiThread()
            .subscribe(
                { response -> handleLinkingResponse(response) },
                { throwable -> showApiError(throwable) }
            )
    }

    private fun showApiError(e: Throwable) {
        (e as? ApiException)?.run {
            // Only ApiException shows an alert, and any other throwable is dropped silently. The
            // title is hidden when the activity classifies the code as a no-network error.
            showErrorAlertOneButton(message = errorMessage, isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(code) ?: false)
        }
    }

    private fun handleLinkingResponse(response: BradaNiaOperationResponse) {
        val resultCode = response.resultCode
        // The activity's showErrorDialog handles FAILURE, given a callback that shows a one-button
        // alert. Result codes other than FAILURE and SUCCESS leave the dialog open with no
        // message.
        if (resultCode == ApiResultStatus.FAILURE.code) {
            (activity as? BaseActivity)?.let { baseActivity ->
                baseActivity.showErrorDialog(response.detailCode, response.errorMessages) {
                    showErrorAlertOneButton(
                        message = response.errorMessages,
                        buttonText = getString(R.string.errorAlertCloseTitle)
                    )
                }
            }
        } else if (resultCode == ApiResultStatus.SUCCESS.code) {
            // onSuccess runs before dismiss, so the caller is notified while this fragment is
            // still attached.
            onSuccess()
            dismiss()
        }
    }

}
