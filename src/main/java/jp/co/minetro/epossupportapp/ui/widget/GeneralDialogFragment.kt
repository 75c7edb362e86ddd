/*
 * Shows a centred alert with a title, an optional message and up to two buttons. A caller sets the
 * texts and callbacks on the public properties before calling show. onCreateDialog removes the
 * window's title and background and blocks cancelling by an outside touch. onViewCreated fills the
 * views from the properties and wires the buttons, and onStart sizes the window to 80% of the
 * screen width. show turns KarteTracker's enableIamDisplay off before adding the fragment, and
 * onDismiss turns it back on.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.analytics.KarteTracker
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.getWidthScreen
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction

class GeneralDialogFragment : DialogFragment() {

    companion object

    var message:String? = null

    /**
     * Starts empty rather than null; the title view is never hidden and gets this text as it is.
     */
    var title:String? = ""

    var rightText:String? = null

    /**
     * Null or empty hides the left button and the divider, and gives the right button the
     * bottom-rounded background, so the dialog has a single button.
     */
    var leftText:String? = null

    /**
     * Runs before dismiss when the left button is tapped; by default it does nothing.
     */
    var leftAction:() -> Unit = {}

    var rightAction:() -> Unit = {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_fragment_general, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        populateViews()
        setupButtons()
    }

    private fun populateViews() {
        requireView().findViewById<TextView>(R.id.tvDialogTitle).text = title
        requireView().findViewById<TextView>(R.id.tvDialogMessage).run {
            // The view is gone for null, so the "null" text that toString gives in that case is
            // never seen.
            visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
            text = message.toString()
        }
        requireView().findViewById<View>(R.id.viewDialogButtonDivider).visibility =
            if (leftText.isNullOrEmpty()) View.GONE else View.VISIBLE

        requireView().findViewById<Button>(R.id.btnDialogLeft).run {
            visibility = if (leftText.isNullOrEmpty()) View.GONE else View.VISIBLE
            text = leftText.toString()
        }

        requireView().findViewById<Button>(R.id.btnDialogRight).run {
            visibility = if (rightText.isNullOrEmpty()) View.GONE else View.VISIBLE
            // With no left button the right button fills the bottom row alone, so it takes the
            // background rounded at the bottom.
            if (leftText.isNullOrEmpty()) {
                background = this@GeneralDialogFragment.resources.getDrawable(
                    R.drawable.bg_btn_dialog_bottom_round,
                    this@GeneralDialogFragment.resources.newTheme()
                )
            }
            text = rightText.toString()
        }
    }

    private fun setupButtons() {
        // The caller's action runs first, then the dialog closes, which leads to onDismiss
        // re-enabling in-app display.
        requireView().findViewById<Button>(R.id.btnDialogRight).onClickWithAvoidRapidAction {
            rightAction()
            dismiss()
        }

        requireView().findViewById<Button>(R.id.btnDialogLeft).onClickWithAvoidRapidAction {
            leftAction()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // For example, a screen 1080 px wide gives a window 864 px wide, and the height follows
        // the content.
        val screenWidth = requireContext().getWidthScreen()
        dialog?.window?.apply {
            with(attributes) {
                width = (screenWidth * 0.8f).toInt()
                height = WindowManager.LayoutParams.WRAP_CONTENT
                attributes = this
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            // The transparent window background lets the layout's own background shapes show at
            // their edges.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            requestFeature(Window.FEATURE_NO_TITLE)
            dialog.setCanceledOnTouchOutside(false)
        }
        return dialog
    }

    override fun show(manager: FragmentManager, tag: String?) {
        KarteTracker.enableIamDisplay(false)
        // The display flag is switched off before the transaction, so it is already off when the
        // dialog appears.
        manager.beginTransaction().add(this, tag).commit()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Restores what show turned off; this runs on both button taps and on any other dismissal.
        KarteTracker.enableIamDisplay(true)
    }

}
