/*
 * Shows a bottom sheet with edit, delete and cancel rows whose labels come from fragment
 * arguments. `create` packs the flag and titles into a Bundle, `onCreate` reads them back into
 * fields, and `onViewCreated` applies the labels before wiring the click and key listeners. Each
 * row dismisses the sheet and then calls the lambda the caller assigned. KarteTracker in-app
 * display is turned off when the view is created and turned back on in `onDismiss`.
 */
package jp.co.minetro.epossupportapp.ui.main.lorlevio.edit

import app.analytics.KarteTracker
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import kotlinx.android.synthetic.main.fragment_menu_edit.*

class LorlevioEditDialogFragment : BottomSheetDialogFragment() {

    // When true, `bindTitles` hides the edit row, so only delete and cancel remain.
    private var overHalfYear = false

    // Each title is null when arguments are absent or lack the key; the text from the layout then
    // stays as it is.
    private var titleEdit: String? = null
    private var titleDelete: String? = null
    private var titleCancel: String? = null

    // All three default to no-ops and are not stored in the arguments, so a fragment re-created by
    // the system starts with the defaults.
    var onEditClick: () -> Unit = {}
    var onDeleteClick: () -> Unit = {}
    var onCancelClick: () -> Unit = {}

    private fun bindClickListeners() {
        tvEdit.onClickWithAvoidRapidAction {
            // The sheet is dismissed before the callback runs, and allowing state loss lets the
            // dismissal go through even after the host has saved its state.
            dismissAllowingStateLoss()
            onEditClick()
        }
        tvDelete.onClickWithAvoidRapidAction {
            dismissAllowingStateLoss()
            onDeleteClick()
        }
        tvCancel.onClickWithAvoidRapidAction {
            dismissAllowingStateLoss()
            onCancelClick()
        }
        // Block cancelling by the back key for a moment, then allow it again
        dialog?.setOnKeyListener { di, i, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                // A back-key press sets `isCancelable` to false and any other key sets it to true;
                // for example, back down gives false, then the delayed post below restores true
                // 100 ms later.
                isCancelable = i != KeyEvent.KEYCODE_BACK
                // The reset runs 100 ms after every key press, whichever key it was, so cancelling is
                // re-enabled shortly after a back press.
                Handler().postDelayed({
                    // The Handler is tied to the looper of the thread delivering the key event, so
                    // the reset runs on that same thread.
                    isCancelable = true
                }, 100)
            }
            // Returning false leaves every key event to the dialog's own key handling.
            false
        }
    }

    private fun bindTitles() {
        if (overHalfYear) {
            tvEdit.makeGone()
        }
        // A `let` on each title overwrites a label only when a title was supplied.
        titleEdit?.let { tvEdit.text = it }
        titleDelete?.let { tvDelete.text = it }
        titleCancel?.let { tvCancel.text = it }

        view?.apply {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself, so the sheet is forced open only once, on the
                    // first layout pass.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // If the dialog is not a `BottomSheetDialog` or the sheet container is
                    // missing, nothing is changed.
                    val d = dialog as? BottomSheetDialog ?: return
                    val bottomSheet = d.findViewById<View>(R.id.design_bottom_sheet) ?: return
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    // Setting `STATE_EXPANDED` opens the sheet to its full content height instead
                    // of its peek height.
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_menu_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Turned off while the sheet is visible; `onDismiss` turns it back on.
        KarteTracker.enableIamDisplay(false)
        bindTitles()
        bindClickListeners()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are null only when the fragment was built without `create`; the field defaults
        // then apply.
        arguments?.let {
            overHalfYear = it.getBoolean(KEY_OVER_HALF_YEAR)
            titleEdit = it.getString(KEY_TITLE_BUTTON_FIRST)
            titleDelete = it.getString(KEY_TITLE_BUTTON_SECOND)
            titleCancel = it.getString(KEY_TITLE_BUTTON_THIRD)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        KarteTracker.enableIamDisplay(true)
    }

    companion object {
        /**
         * Because only the first parameter has a default, callers who leave out `overHalfYear`
         * must pass the titles by name.
         */
        fun create(
            overHalfYear: Boolean = false,
            titleButtonEdit: String,
            titleButtonDelete: String,
            titleButtonCancel: String
        ): LorlevioEditDialogFragment {
            val fragment = LorlevioEditDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean(KEY_OVER_HALF_YEAR, overHalfYear)
            bundle.putString(KEY_TITLE_BUTTON_FIRST, titleButtonEdit)
            bundle.putString(KEY_TITLE_BUTTON_SECOND, titleButtonDelete)
            bundle.putString(KEY_TITLE_BUTTON_THIRD, titleButtonCancel)
            fragment.arguments = bundle
            return fragment
        }

        private const val KEY_OVER_HALF_YEAR = "KEY_OVER_HALF_YEAR"
        private const val KEY_TITLE_BUTTON_FIRST = "KEY_TITLE_BUTTON_FIRST"
        private const val KEY_TITLE_BUTTON_SECOND = "KEY_TITLE_BUTTON_SECOND"
        private const val KEY_TITLE_BUTTON_THIRD = "KEY_TITLE_BUTTON_THIRD"
    }
}
