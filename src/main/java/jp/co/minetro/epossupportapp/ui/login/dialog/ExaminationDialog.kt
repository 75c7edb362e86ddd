/*
 * A full-width dialog that cannot be cancelled, showing a description and one or two buttons whose
 * click callbacks the caller assigns. newInstance stores the text and button options in arguments.
 * onViewCreated fills the views from them and binds both buttons, and each button runs its
 * callback and then dismisses. show and onDismiss share isDismissing: a repeated show while the
 * flag is set is ignored, and super.onDismiss runs only while the flag is set. KarteTracker in-app
 * display is turned off in show and back on in every onDismiss call.
 */
package jp.co.minetro.epossupportapp.ui.login.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.analytics.KarteTracker
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import kotlinx.android.synthetic.main.dialog_examination_completion.*

class ExaminationDialog : DialogFragment() {

    // Volatile so that writes are visible across threads. The flag is true from a successful show
    // until the next onDismiss, and false otherwise.
    @Volatile
    private var isDismissing: Boolean = false
    var upperAction: () -> Unit = {}
    var bottomAction: () -> Unit = {}

    override fun onStart() {
        super.onStart()
        // Stretches the window to the parent's width. The height is left as the dialog sets it.
        dialog?.window?.let {
            val params: WindowManager.LayoutParams = it.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateViews()
        bindButtons()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_examination_completion, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Removes the title bar. The next lines stop the back key and outside touches from
            // closing the dialog.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setStyle(STYLE_NO_FRAME, android.R.style.Theme)
            isCancelable = false
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        KarteTracker.enableIamDisplay(true)
        // super.onDismiss is reached only when the flag is true. The flag is then cleared so the
        // same instance can be shown again.
        if (isDismissing) {
            super.onDismiss(dialog)
            isDismissing = false
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        KarteTracker.enableIamDisplay(false)
        // A second show before dismissal is dropped, so the same instance is not added twice.
        if (!isDismissing) {
            isDismissing = true
            super.show(manager, tag)
        }
    }

    private fun populateViews() {
        arguments?.let { bundle ->
            tvContent.text =
                bundle.getString("key_description")?.replace("\\n", System.lineSeparator())
            // The upper button is made visible and named only when the flag is true. Otherwise it
            // is gone, and only the bottom button remains.
            bundle.getBoolean("key_has_upper_bottom_button", false).let {
                if (it) {
                    btnUpper.run {
                        makeVisible()
                        text = bundle.getString("key_upper_button_name")
                    }
                } else {
                    btnUpper.makeGone()
                }
            }
            // When the stored name is absent or null, the button falls back to the
            // errorAlertCloseTitle string.
            btConfirmBottom.text = bundle.getString("key_bottom_button_name", resources.getString(R.string.errorAlertCloseTitle))
        }
    }

    private fun bindButtons() {
        // Rapid repeat taps are filtered with an interval argument of 500. The bottom button uses
        // a plain listener instead.
        btnUpper.onClickWithAvoidRapidAction(500) {
            upperAction()
            dismiss()
        }
        btConfirmBottom.setOnClickListener {
            bottomAction()
            dismiss()
        }
    }

    companion object {
        /**
         * upperButtonName matters only when isAddUpperBottomButton is true. A null
         * bottomButtonName gives the default close label.
         */
        fun newInstance(
            description: String,
            isAddUpperBottomButton: Boolean = false,
            upperButtonName: String? = null,
            bottomButtonName: String? = null
        ): ExaminationDialog {
            val fragment = ExaminationDialog()
            val args = Bundle().apply {
                putString("key_description", description)
                putBoolean("key_has_upper_bottom_button", isAddUpperBottomButton)
                putString("key_upper_button_name", upperButtonName)
                putString("key_bottom_button_name", bottomButtonName)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
