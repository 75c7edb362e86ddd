/*
 * Shows a full-width warning dialog that back cannot dismiss, logs a screen view to KarteTracker,
 * and wires its single action button. Setup runs in this order: onCreateDialog builds an untitled
 * dialog with a transparent window, onCreateView inflates the layout, onViewCreated handles
 * tracking and button setup, and onStart sets the window size. Pressing the button records the
 * division-delete tutorial flag in local storage and then calls onTutorialClick.
 */
package jp.co.minetro.epossupportapp.ui.main.talvetor.disappearancewarning

import app.analytics.KarteTracker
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
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.base.DefaultDialogFragment
import app.attrs.ViewIds
import tutorial.LocalTutorialFlagStore
import tutorial.TutorialFlagStore

class DisappearanceWarningDialogFragment : DefaultDialogFragment() {

    companion object Factory {
        fun create(): DisappearanceWarningDialogFragment {
            return DisappearanceWarningDialogFragment()
        }
    }

    /**
     * The caller sets this after create(). It is a plain property, so after the fragment is
     * recreated it goes back to doing nothing.
     */
    var onTutorialClick: () -> Unit = NoOpCallback

    /**
     * Built on the first button press, so requireContext runs while the fragment is attached.
     */
    private val presenter: TutorialFlagStore by lazy {
        val context = requireContext()
        val localRepository = LocalRepository(context)
        LocalTutorialFlagStore(localRepository)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_pinch_InformationForDorveLinUser",
            "epos_lifeapp_ピンチ回避_エポ家計をご覧の方へ")

        setupTutorialButton()
    }

    override fun onStart() {
        super.onStart()

        // Sized here because the window exists by onStart: full width, and height fitted to the
        // content.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = BackBlockingDialog(requireContext())
        .apply {
            window?.let {
                // A window feature must be requested before content is set on the window, which is
                // why this happens here.
                it.requestFeature(Window.FEATURE_NO_TITLE)
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_disappearance_warning, container, false)
    }

    private fun setupTutorialButton() {
        view?.findViewById<TextView>(ViewIds.actionButton)?.apply {
            onClickWithAvoidRapidAction {
                // The flag is stored before the callback, so the callback already sees it. This
                // handler never dismisses the dialog itself.
                presenter.setDivisionDeleteTutorialFlag(true)
                onTutorialClick()
            }
        }
    }
}
