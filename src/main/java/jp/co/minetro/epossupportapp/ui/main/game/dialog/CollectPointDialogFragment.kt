/*
 * Shows a non-cancelable dialog, with a transparent background and no title, that reports a total
 * game win count and closes through one button. newInstance stores the count in the fragment
 * arguments. onCreateDialog configures the window, and onCreateView inflates the layout.
 * onViewCreated formats the message from the arguments and wires the button, and onStart sizes the
 * window. The owner sets closeCallback, which runs right after the dialog is dismissed.
 */
package jp.co.minetro.epossupportapp.ui.main.game.dialog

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
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.base.DefaultDialogFragment

class CollectPointDialogFragment : DefaultDialogFragment() {
    /**
     * Defaults to a no-op and is not kept in the arguments, so a fragment the system recreates
     * gets the empty lambda again until the owner reassigns it.
     */
    var closeCallback: (() -> Unit) = {}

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
        arguments?.apply {
            // getInt yields 0 if the key is missing.
            val totalGameWinCount = getInt(KEY_TOTAL_GAME_WIN_COUNT)
            requireView().findViewById<TextView>(R.id.txt_collect_point_message).text =
                getString(R.string.gameCollectPointDialogMessage, totalGameWinCount)
        }

        requireView().findViewById<TextView>(R.id.btnClose).onClickWithAvoidRapidAction {
            dismiss()
            closeCallback()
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
                // requestFeature must run before content is attached, which is why the title is
                // removed here rather than after the view exists.
                requestFeature(Window.FEATURE_NO_TITLE)
                this@CollectPointDialogFragment.isCancelable = false
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_fragment_collect_point, container, false)
    }

    companion object {
        private const val KEY_TOTAL_GAME_WIN_COUNT = "KEY_TOTAL_GAME_WIN_COUNT"

        fun newInstance(totalGameWinCount: Int): CollectPointDialogFragment {
            val fragment = CollectPointDialogFragment()
            val args = Bundle()
            args.putInt(KEY_TOTAL_GAME_WIN_COUNT, totalGameWinCount)
            fragment.arguments = args
            return fragment
        }
    }
}
