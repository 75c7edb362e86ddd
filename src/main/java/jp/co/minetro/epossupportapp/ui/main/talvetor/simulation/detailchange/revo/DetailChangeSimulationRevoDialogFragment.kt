/*
 * Shows a non-cancellable explanation dialog holding one checkbox and a Next button, and reports
 * the user's choice through the onCheckedChange callback. The flag from newInstance travels
 * through the fragment arguments. restoreCheckState shows it inverted on the checkbox, and the
 * Next handler inverts the box state again before calling the callback and dismissing. Views are
 * looked up with requireView, so both helpers only run from onViewCreated onward.
 */
package jp.co.minetro.epossupportapp.ui.main.talvetor.simulation.detailchange.revo

import app.analytics.KarteTracker
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.TextView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.base.DefaultDialogFragment

class DetailChangeSimulationRevoDialogFragment : DefaultDialogFragment() {


    companion object Factory {
        /**
         * Argument key, shared by newInstance and restoreCheckState.
         */
        private const val KEY_IS_CHECK_BOX_CHECKED = "key_is_check_box_checked"
        fun newInstance(isChecked : Boolean): DetailChangeSimulationRevoDialogFragment {
            return DetailChangeSimulationRevoDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_IS_CHECK_BOX_CHECKED, isChecked)
                }
            }
        }
    }

    /**
     * Set by the host before the dialog is shown; the no-op default means an unset callback
     * silently drops the result.
     */
    var onCheckedChange: (Boolean) -> Unit = {}

    private fun setupNextClick() {
        requireView().findViewById<TextView>(R.id.tvNext).onClickWithAvoidRapidAction {


            // The box shows the opposite of the passed flag, so this negation undoes it:
            // newInstance(true) shows an unchecked box, and tapping Next without touching it
            // passes true back.
            onCheckedChange(!requireView().findViewById<CheckBox>(R.id.checkBox).isChecked)
            dismiss()
        }
    }

    private fun restoreCheckState() {
        arguments?.let { args ->
            val checked = args.getBoolean(KEY_IS_CHECK_BOX_CHECKED)
            // Missing arguments leave the layout's default check state; a missing key reads as
            // false, so the box ends up checked.
            requireView().findViewById<CheckBox>(R.id.checkBox).isChecked = checked != true

        }
    }

    override fun onStart() {
        super.onStart()
        // Applied in onStart, once the dialog window exists, so the dialog spans the screen width
        // while its height follows the content.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        KarteTracker.trackScreenViewWithIam(
            "epos_lifeapp_pinch_InformationCourseChange",
            "epos_lifeapp_ピンチ回避_コース変更説明ダイアログ"
        )
        // Must come before setupNextClick is used, since the click handler reads the box state
        // this sets.
        restoreCheckState()
        setupNextClick()
    }

    //region Lifecycle
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return NonCancellableDialog(requireContext()).apply {
            window?.apply {
                // requestFeature has to run before the window's content is set, which is why it
                // happens here in onCreateDialog.
                requestFeature(Window.FEATURE_NO_TITLE)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // Marks the fragment as not cancelable as well, so outside touches do not close it
                // and only the Next button dismisses.
                this@DetailChangeSimulationRevoDialogFragment.isCancelable = false
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.dialog_detai_change_screen_simulation_revo, container, false)

        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    //endregion

    /** バックキーで閉じないダイアログ */
    class NonCancellableDialog(context: Context) : Dialog(context) {
        /**
         * Left empty so the back key does nothing and the dialog stays open.
         */
        override fun onBackPressed() {
        }
    }
}
