/*
 * A one-button dialog with an optional title and a body text that the user cannot cancel.
 * newInstance packs the body, header flag, title and gravity into arguments. onCreate unpacks them
 * into fields, onViewCreated binds them to the views, and onStart sizes the window. A body set
 * through setCustomDescription before the view exists takes precedence over the argument body.
 * KarteTracker in-app display is turned off when the view is created and turned back on in
 * onDismiss.
 */
package jp.co.minetro.epossupportapp.ui.error.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import app.analytics.KarteTracker
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.convertDpToPx
import jp.co.minetro.epossupportapp.extension.getWidthScreen
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import kotlinx.android.synthetic.main.dialog_description_one_button.*

class DialogTitleDescriptionFragment : DialogFragment() {

    private var description: String? = null
    private var customDescription: String? = null
    private var showHeader = true
    private var titleHeader: String? = null
    // Assigned directly to tvContent.gravity. The default of 0 from newInstance means no gravity
    // flags are set.
    private var descriptionGravity = 0
    // Runs after dismiss when the confirm button is tapped. By default it does nothing.
    private var confirmAction: () -> Unit = {}

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            isCancelable = false
            val params = window.attributes
            // The width is the screen width minus twice the converted 16dp, which leaves an equal
            // margin on each side. For example, if the conversion gives 48px, a 1080px screen
            // gives 1080 - 96 = 984px.
            params.width = requireContext().getWidthScreen() - 16.convertDpToPx(requireContext()) * 2
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        KarteTracker.enableIamDisplay(false)

        // Handle description and other text fields
        tvContent.apply {
            // customDescription wins when it is set. Otherwise the argument description is used,
            // and if both are null the layout's own text stays.
            customDescription?.let {
                text = it
            } ?: description?.let {
                text = it
            }
        }
        tvTitle.apply {
            // The title's visibility follows showHeader. Because newInstance defaults showHeader
            // to false, a caller must pass true to see the title.
            handleVisibilityGone(showHeader)
            text = titleHeader
        }
        tvContent.apply {
            gravity = descriptionGravity
        }

        // Handle confirm button
        btConfirm?.setOnClickListener {
            // The dialog is dismissed first, so confirmAction runs while the dialog is already
            // closing.
            dismiss()
            confirmAction()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.apply {
            // A transparent window background lets only the inflated layout's own shape show. This
            // step is skipped if the dialog is null at this point.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCanceledOnTouchOutside(false)
        }
        return inflater.inflate(R.layout.dialog_description_one_button, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        KarteTracker.enableIamDisplay(true)
    }

    // Takes effect only if called before onViewCreated, because that is the only place the text is
    // read. The value is not stored in arguments.
    fun setCustomDescription(description: String) {
        this.customDescription = description
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            description = args.getString("key_message")
            showHeader = args.getBoolean("key_is_show_header")
            titleHeader = args.getString("key_title_header")
            descriptionGravity = args.getInt("key_description_gravity")
        }
    }

    companion object {
        /**
         * Every parameter has a default, so newInstance() alone gives an empty body, no header and
         * gravity 0.
         */
        fun newInstance(
            description: String = "",
            showHeader: Boolean = false,
            titleHeader: String = "",
            gravity: Int = 0,
        ): DialogTitleDescriptionFragment {
            val fragment = DialogTitleDescriptionFragment()
            val args = Bundle().apply {
                putString("key_message", description)
                putBoolean("key_is_show_header", showHeader)
                putString("key_title_header", titleHeader)
                putInt("key_description_gravity", gravity)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
