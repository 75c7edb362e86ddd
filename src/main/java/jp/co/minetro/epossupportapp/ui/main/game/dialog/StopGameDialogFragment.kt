/*
 * Shows a non-cancelable confirmation dialog for leaving a game, with continue and end buttons.
 * onCreateDialog removes the title and makes the window background transparent, and onCreateView
 * inflates the layout. onViewCreated wires both buttons, and onStart sets the width. Each button
 * dismisses the dialog, runs its callback and then logs an analytics action, so the callback runs
 * before the event is sent.
 */
package jp.co.minetro.epossupportapp.ui.main.game.dialog

import app.analytics.FirebaseAnalyticsTracker
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.convertDpToPx
import jp.co.minetro.epossupportapp.extension.getWidthScreen
import jp.co.minetro.epossupportapp.ui.base.DefaultDialogFragment

class StopGameDialogFragment : DefaultDialogFragment() {
    /**
     * Assigned by the owner after newInstance; it is not stored in arguments, so it reverts to a
     * no-op after the system recreates the fragment.
     */
    var finishCallback: (() -> Unit) = {}
    private var continueCallback: (() -> Unit) = {}

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.let { window ->
                val screenWidth = context.getWidthScreen() - 30.convertDpToPx(context)
                window.setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.btn_continue).setOnClickListener {
            dismiss()
            continueCallback()
            // analysis
            FirebaseAnalyticsTracker.trackAction(
                "epos_lifeapp_game",
                "epos_lifeapp_ゲーム",
                "epos_lifeapp_game_GameNonFinish",
                "ゲーム離脱画面で続けるをタップ"
            )
        }

        // Same order as the continue button: dismiss, callback, then the tracking call with the
        // end-game event name.
        requireView().findViewById<TextView>(R.id.btn_end).setOnClickListener {
            dismiss()
            finishCallback()
            // analysis
            FirebaseAnalyticsTracker.trackAction(
                "epos_lifeapp_game",
                "epos_lifeapp_ゲーム",
                "epos_lifeapp_game_Gamefinish",
                "ゲーム離脱画面で終了するをタップ"
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.apply {
                setFlags(
                    /* flags = */ WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    /* mask = */ WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                requestFeature(Window.FEATURE_NO_TITLE)
                // With cancel turned off, back presses and outside taps do not close it, so only
                // the two buttons end the dialog.
                this@StopGameDialogFragment.isCancelable = false
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_fragment_game_stop, container, false)
    }

    companion object {
        fun newInstance(): StopGameDialogFragment {
            return StopGameDialogFragment()
        }
    }
}
