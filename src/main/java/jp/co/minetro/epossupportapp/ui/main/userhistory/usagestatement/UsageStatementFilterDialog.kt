package jp.co.minetro.epossupportapp.ui.main.userhistory.usagestatement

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
import o2.a_2

class UsageStatementFilterDialog : DefaultDialogFragment() {
    companion object {

    }

    /**
     * highlighted, items and selectedIndex are read only when the dialog is built, so set them
     * before it is shown.
     */
    var highlighted = false

    var items = mutableListOf<String>()

    /**
     * -1 means no item is preselected.
     */
    var selectedIndex = -1

    /**
     * This receives the wheel's currentItem, an index into items.
     */
    var onItemSelected: (Int) -> Unit = {}

    override fun U2(savedInstanceState: Bundle?): Dialog {
        val contexts = l2()
        // BlockBackDialog ignores back presses.
        val dialog = BlockBackDialog(contexts)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            // This must precede setContentView, or Android throws.
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        dialog.setContentView(R.layout.layout_usage_statement_picker_view)
        setupWheelView(dialog)
        bindPickerButtons(dialog)
        return dialog
    }

    private fun bindPickerButtons(dialog: Dialog) {
        dialog.findViewById<TextView>(ViewIds.tvPickerOk)?.onClickWithAvoidRapidAction {
            // onItemSelected is called only when adapter.a() is positive and greater than
            // currentItem. OK does not dismiss the dialog here.
            if (dialog.findViewById<WheelView>(ViewIds.wheelView).adapter.a() > 0 &&
                dialog.findViewById<WheelView>(ViewIds.wheelView).adapter.a() > dialog.findViewById<WheelView>(
                    ViewIds.wheelView
                ).currentItem) {
                onItemSelected.invoke(dialog.findViewById<WheelView>(ViewIds.wheelView)?.currentItem ?: 0)
            }
        }
        dialog.findViewById<TextView>(ViewIds.tvPickerCancel).apply {
            onClickWithAvoidRapidAction {
                P2()
            }
        }

    }

    private fun setupWheelView(dialog: Dialog) {
        if (highlighted) {
            dialog.findViewById<ConstraintLayout>(ViewIds.pickerContainer)
                .setBackgroundColor(x0().getColor(R.color.colorBoulder, null))
            dialog.findViewById<TextView>(ViewIds.tvPickerCancel)
                .setTextColor(x0().getColor(R.color.colorWhite, null))
            dialog.findViewById<TextView>(ViewIds.tvPickerOk)
                .setTextColor(x0().getColor(R.color.colorWhite, null))
        }
        dialog.findViewById<WheelView>(ViewIds.wheelView)?.apply {
            setCyclic(false)
            setTextSize(15f)
            // The adapter is set before currentItem so the index applies to these items.
            adapter = a_2(items)
            currentItem = selectedIndex
        }
    }

    override fun k1(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        S2()?.let {
            it.window?.let { window ->
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            }
        }
        return super.k1(inflater, container, savedInstanceState)
    }

    override fun n1() {
        super.n1()
    }

    private class BlockBackDialog(context: Context) : Dialog(context){
        override fun onBackPressed() {
            // no back.
        }
    }
}
