/*
 * Shows a bottom-anchored picker dialog whose wheel lists the strings in items, starts at
 * initialIndex and, on confirm, passes the wheel position to onSelected before dismissing. The
 * caller sets items, initialIndex and onSelected on the instance before the dialog is created,
 * because onCreateDialog reads them only once, when it builds the wheel. The back key does
 * nothing, so the confirm button is the in-dialog way to close it.
 */
package jp.co.minetro.epossupportapp.ui.main.talvetor.simulation.change

import com.contrarywind.adapter.ArrayWheelAdapter
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import app.analytics.KarteTracker
import com.contrarywind.view.WheelView
import io.karte.android.visualtracking.internal.VTHook
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.base.DefaultDialogFragment

class SimulationInstallmentChangeDialog : DefaultDialogFragment() {

    // キャッシュ
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    // 初期選択インデックス
    var initialIndex: Int = -1
    // 選択されたインデックス
    var selectedIndex: Int = 0
    // 選択肢
    var items: List<String> = ArrayList()
    // 選択コールバック
    var onSelected: (Int) -> Unit = { }

    companion object {
        fun newInstance() =
            SimulationInstallmentChangeDialog()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val dialog = object : Dialog(context) {
            override fun onBackPressed() {
                // バックキーを無効
            }
        }
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            // requestFeature has to run before content is added, which is why the window is
            // configured before setContentView below.
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        dialog.setContentView(R.layout.layout_installment_change_picker_view)
        setupWheel(dialog)
        bindConfirmButton(dialog)
        return dialog
    }

    private fun setupWheel(dialog: Dialog) {
        val wheel = dialog.findViewById<WheelView>(R.id.wheelView) ?: return
        wheel.setCyclic(false)
        wheel.setTextSize(15f)
        wheel.adapter = ArrayWheelAdapter(items)
        wheel.currentItem = initialIndex
    }

    private fun bindConfirmButton(dialog: Dialog) {
        val button = dialog.findViewById<TextView>(R.id.tvConfirm) ?: return
        button.setOnClickListener {
            // Hands the dialog, this fragment and the tapped view to the visual-tracking hook
            // before the selection is read.
            VTHook.hookDynamicInvoke(arrayOf(dialog, this@SimulationInstallmentChangeDialog, it))
            val view = dialog.findViewById<WheelView>(R.id.wheelView)
            // The callback fires only when the wheel has items and its position is below the item
            // count; with 3 items, positions 0 to 2 are passed on, and otherwise the dialog just
            // closes without a selection.
            if (view.adapter.itemsCount > 0 && view.adapter.itemsCount > view.currentItem) {
                onSelected(view?.currentItem ?: 0)
            }
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 高さの調整
        dialog?.window?.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        // Passes true to KarteTracker.enableIamDisplay whenever this fragment is destroyed,
        // whether or not an item was chosen.
        KarteTracker.enableIamDisplay(true)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }
}
