/*
 * Shows one DrameToData in a popup that covers the screen and cannot be cancelled. newInstance
 * parcels the data into the arguments, and onCreate reads it back under the same key.
 * onViewCreated records a screen view, turns Iam display off, wires the Next button and binds the
 * data to the gauge view, the background and the arrow. onDismiss turns Iam display back on, so
 * the two enableIamDisplay calls bracket the popup. The caller must assign onNextAction before
 * Next is tapped, because the default does nothing.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.togold.tutorial

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import app.analytics.KarteTracker

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.DrameToData
import jp.co.minetro.epossupportapp.data.model.DrameToGoldType
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import jp.co.minetro.epossupportapp.ui.widget.DrameToView
import androidx.core.content.ContextCompat

/**
 * Full-screen tutorial popup for a DrameToData. It cannot be cancelled, and Next dismisses it
 * before running onNextAction.
 */
class FirstToGoldTutorialDialogFragment : DialogFragment() {

    /**
     * Stays null until onCreate reads it, and also when no argument was stored; in that case
     * bindTutorialData binds nothing.
     */
    private var bonusData: DrameToData? = null
    /**
     * Held only in memory, not in the arguments, so a fragment the system recreates starts again
     * with the empty default.
     */
    var onNextAction: () -> Unit = {}

    companion object FACTORY {
        private const val KEY_TO_GOLD = "KEY_TO_GOLD"

        fun newInstance(data: DrameToData): FirstToGoldTutorialDialogFragment =
            FirstToGoldTutorialDialogFragment().apply {
                arguments = Bundle().apply {
                    // Read back in onCreate under the same key, so both places must use
                    // KEY_TO_GOLD.
                    putParcelable(KEY_TO_GOLD, data)
                }
            }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        dialog?.window?.let {
            // Matching the parent in both directions makes the window fill the screen, in line
            // with the fullscreen theme chosen in onCreateDialog.
            it.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Sets the DialogFragment's own flag in addition to the Dialog flags set in
            // onCreateDialog; this runs only when a window exists.
            isCancelable = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        KarteTracker.trackScreenViewNoIam(
            "epos_lifeapp_ToGold_GaugeDisplayPOPUP",
            "epos_lifeapp_ToGold_ゲージ出現POPUP"
        )
        // Turned back on in onDismiss, so Iam display stays off only while this popup is up.
        KarteTracker.enableIamDisplay(false)
        setupNextButton()
        bindTutorialData()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen) {}.also { dialog ->
            dialog.window?.run {
                // Called before any content is set, which Window.requestFeature requires.
                requestFeature(Window.FEATURE_NO_TITLE)
                setGravity(Gravity.TOP)
                dialog.setCancelable(false)
                // A transparent window background lets the rlBackground drawable chosen in
                // bindTutorialData show through.
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.setCanceledOnTouchOutside(false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bonusData = arguments?.getParcelable(KEY_TO_GOLD)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_togold_tutorial_first, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        KarteTracker.enableIamDisplay(true)
    }

    private fun bindTutorialData() {
        bonusData?.let {
            requireView().findViewById<DrameToView>(R.id.drameToView).setViewType(it)
            // BONUS_PLATINUM_GAUGE and BONUS_PLATINUM_COMPLETE get the platinum background, and
            // every other type, for example TO_GOLD_99, gets the gold one.
            requireView().findViewById<RelativeLayout>(R.id.rlBackground)
                .background = ContextCompat.getDrawable(requireContext(),
                if (it.type != DrameToGoldType.BONUS_PLATINUM_GAUGE &&
                    it.type != DrameToGoldType.BONUS_PLATINUM_COMPLETE)
                    R.drawable.bg_to_gold_background
                else
                    R.drawable.bg_to_platinum_background)

            // The visibility comes from shouldShowArrow, so the four types listed there decide it.
            requireView().findViewById<ImageView>(R.id.imgArrowBlue).handleVisibilityGone(shouldShowArrow(it.type))
        }
    }

    /**
     * Returns true only for the four listed types, so BONUS_GOLD_GAUGE gives true and
     * BONUS_PLATINUM_COMPLETE gives false.
     */
    private fun shouldShowArrow(type: DrameToGoldType) = when (type) {
        DrameToGoldType.TO_GOLD_99,
        DrameToGoldType.TO_GOLD_100,
        DrameToGoldType.BONUS_GOLD_GAUGE,
        DrameToGoldType.BONUS_PLATINUM_GAUGE -> true
        else -> false
    }

    private fun setupNextButton() {
        requireView().findViewById<TextView>(R.id.tvNext).apply {
            disableMultipleClick {
                dismiss()
                // Runs whatever the caller assigned after requesting the dismiss; with the default
                // nothing happens.
                onNextAction.invoke()
            }
        }
    }
}
