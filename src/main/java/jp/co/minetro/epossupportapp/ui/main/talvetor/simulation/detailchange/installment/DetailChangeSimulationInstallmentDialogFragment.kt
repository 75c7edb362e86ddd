/*
 * Shows an explanatory dialog with a checkbox and a next button. It restores the checkbox from a
 * boolean argument and reports a boolean through onCheckChanged when next is tapped. Both the
 * stored argument and the reported value are the inverse of the checkbox's visible state, so
 * tapping next without touching the box reports the same value that newInstance received. Views
 * are looked up through findCachedViewById, whose cache holds entries only until onDestroyView
 * clears it.
 */
package jp.co.minetro.epossupportapp.ui.main.talvetor.simulation.detailchange.installment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import app.analytics.KarteTracker
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.base.DefaultDialogFragment

class DetailChangeSimulationInstallmentDialogFragment : DefaultDialogFragment() {

    // キャッシュ
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    // 次へタップ時のコールバック
    var onCheckChanged: (isChecked: Boolean) -> Unit = {}

    companion object {
        fun newInstance(isCheckBoxChecked: Boolean) =
            DetailChangeSimulationInstallmentDialogFragment().apply {
                setArguments(Bundle().apply {
                    // This key must match the one read in restoreCheckStage.
                    putBoolean("key_is_check_box_checked", isCheckBoxChecked)
                })
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_detai_change_screen_simulation_installment, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Applied in onStart, when the dialog window exists, so the dialog spans the screen width
        // and wraps its content height.
        dialog?.window?.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Records a screen view with two fixed identifiers each time the view is created,
        // including after recreation.
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_pinch_InformationAdjustmentSplitsCount",
            "epos_lifeapp_\u30d4\u30f3\u30c1\u56de\u907f_\u5206\u5272\u56de\u6570\u8abf\u6574\u8aac\u660e\u30c0\u30a4\u30a2\u30ed\u30b0"
        )

        restoreCheckStage()

        setupNextButton()
    }

    private fun setupNextButton() {
        // 次へボタンタップ時
        (findCachedViewById(R.id.tvNext) as TextView).onClickWithAvoidRapidAction {
            // Inverts the visible state: a checked box reports false, an unchecked one true.
            onCheckChanged(!(findCachedViewById(R.id.checkBox) as CheckBox).isChecked)
            // ダイアログ閉じる
            dismiss()
        }
    }

    private fun restoreCheckStage() {
        arguments?.let { bundle ->
            val checkBoxState = bundle.getBoolean("key_is_check_box_checked")
            (findCachedViewById(R.id.checkBox) as CheckBox).apply {
                // Example: newInstance(true) shows the box unchecked.
                this.isChecked = checkBoxState.not()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val dialog = object : Dialog(context) {
            override fun onBackPressed() {
                // バックキーを無効
            }
        }
        dialog.window?.apply {
            requestFeature(Window.FEATURE_NO_TITLE)
            // 背景を透過
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // No content view is set here; the layout from onCreateView becomes the dialog's content.
        return dialog
    }

    // キャッシュからViewを取得し、なければ検索してキャッシュする
    fun findCachedViewById(id: Int): View? {
        val map = viewCache
        var view = map[id]
        // Only non-null results are cached, so a lookup made before the view exists is retried on
        // the next call; the result is null while this.view is null.
        if (view == null) {
            view = this.view?.findViewById(id)
            if (view != null) {
                map[id] = view
            }
        }
        return view
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after the view is destroyed keeps the cache from returning views of a discarded
        // hierarchy once the view is recreated.
        clearViewCache()
    }
}
