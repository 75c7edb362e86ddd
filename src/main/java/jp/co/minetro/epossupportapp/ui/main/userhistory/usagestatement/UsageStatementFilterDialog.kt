/*
 * Shows a wheel picker over items at the bottom of the screen and reports the chosen index through
 * onItemSelected. Callers set items, selectedIndex, highlighted and onItemSelected before the
 * dialog is created, because onCreateDialog reads them once while it builds the wheel and colours.
 * OK reports the wheel's current position and leaves the picker open. Cancel dismisses the picker,
 * and BlockBackDialog ignores back.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory.usagestatement

import com.contrarywind.adapter.ArrayWheelAdapter
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.attrs.ViewIds
import com.contrarywind.view.WheelView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.base.DefaultDialogFragment

class UsageStatementFilterDialog : DefaultDialogFragment() {
    companion object {

    }

    /**
     * When true, the picker gets the boulder background and white OK and Cancel text.
     */
    var highlighted = false

    /**
     * Read only when the dialog is built, as the data of the wheel's adapter.
     */
    var items = mutableListOf<String>()

    /**
     * Initial wheel position; the default −1 is passed to the wheel unchanged.
     */
    var selectedIndex = -1

    /**
     * Receives the wheel position, a 0-based index into items.
     */
    var onItemSelected: (Int) -> Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val contexts = requireContext()
        // Back presses are ignored, so only Cancel or a caller's dismiss closes the picker.
        val dialog = BlockBackDialog(contexts)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            // requestFeature has to come before the setContentView call below.
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        dialog.setContentView(R.layout.layout_usage_statement_picker_view)
        // Both setup steps look up views, so they must run after setContentView.
        setupWheelView(dialog)
        bindPickerButtons(dialog)
        return dialog
    }

    private fun bindPickerButtons(dialog: Dialog) {
        dialog.findViewById<TextView>(ViewIds.tvPickerOk)?.onClickWithAvoidRapidAction {
            // onItemSelected is called only when adapter.itemsCount is positive and greater than
            // currentItem. OK does not dismiss the dialog here.
            if (dialog.findViewById<WheelView>(ViewIds.wheelView).adapter.itemsCount > 0 &&
                dialog.findViewById<WheelView>(ViewIds.wheelView).adapter.itemsCount > dialog.findViewById<WheelView>(
                    ViewIds.wheelView
                ).currentItem) {
                // Example: with 5 items and the wheel at position 2, onItemSelected(2) is called.
                onItemSelected.invoke(dialog.findViewById<WheelView>(ViewIds.wheelView)?.currentItem ?: 0)
            }
        }
        dialog.findViewById<TextView>(ViewIds.tvPickerCancel).apply {
            onClickWithAvoidRapidAction {
                // Closes the picker without calling onItemSelected.
                dismiss()
            }
        }

    }

    private fun setupWheelView(dialog: Dialog) {
        if (highlighted) {
            dialog.findViewById<ConstraintLayout>(ViewIds.pickerContainer)
                .setBackgroundColor(resources.getColor(R.color.colorBoulder, null))
            dialog.findViewById<TextView>(ViewIds.tvPickerCancel)
                .setTextColor(resources.getColor(R.color.colorWhite, null))
            dialog.findViewById<TextView>(ViewIds.tvPickerOk)
                .setTextColor(resources.getColor(R.color.colorWhite, null))
        }
        dialog.findViewById<WheelView>(ViewIds.wheelView)?.apply {
            // Non-cyclic, so scrolling stops at the first and last item.
            setCyclic(false)
            setTextSize(15f)
            adapter = ArrayWheelAdapter(items)
            currentItem = selectedIndex
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Full width with content height, applied to the window that onCreateDialog created.
        dialog?.let {
            it.window?.let { window ->
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private class BlockBackDialog(context: Context) : Dialog(context){
        override fun onBackPressed() {
            // no back.
        }
    }
}
