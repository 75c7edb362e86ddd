/*
 * Shows a full-width error dialog that back press and outside taps cannot cancel, with its title,
 * message, below-button label and icon choice taken from four hooks that subclasses supply.
 * onCreateView inflates the shared layout and turns in-app message display off through
 * KarteTracker. onViewCreated then binds the content and wires the below button, and dismiss or
 * onDestroyView turns in-app messages back on. A companion flag shared by every instance of every
 * subclass blocks a second show while one dialog is open. Views are looked up through an
 * overridable id cache that is cleared when the view is destroyed.
 */
package jp.co.minetro.epossupportapp.ui.error.common.togo.dialog

import app.analytics.KarteTracker
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction

abstract class DialogCommonErrorFragment : DialogFragment() {

    /**
     * Filled by findCachedView and emptied by clearViewCache when the view is destroyed.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Runs after the dialog dismisses itself on a below-button tap, and does nothing by default.
     */
    var belowClickAction: () -> Unit = {}

    abstract fun getErrorTitle(): String?

    abstract fun getMessageError(): String?

    abstract fun getBelowButtonTitle(): String?

    open fun isDisplayIcon(): Boolean {
        // When true, bindErrorContent hides the title text and shows the error image instead.
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Set dialog display type
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back press cannot cancel and, with the next line, neither can an outside tap, so the
        // dialog closes only through dismiss.
        isCancelable = false
        dialog?.setCanceledOnTouchOutside(false)

        // Disable display iam in dialog display
        KarteTracker.enableIamDisplay(false)


        return inflater.inflate(R.layout.fragment_common_error_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()

        // The width is set in onStart because the dialog window exists by then; only the width is
        // changed, so the height stays as the layout gives it.
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val window = dialog?.window
        val layoutParams = window?.attributes
        layoutParams?.width = width
        window?.attributes = layoutParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding happens here, after inflation, because findCachedView reads through getView(),
        // which is null before onCreateView returns.
        bindErrorContent(
            getErrorTitle(),
            getMessageError(),
            getBelowButtonTitle(),
            isDisplayIcon()
        )

        setupBelowButton()
    }

    private fun setupBelowButton() {
        (findCachedView(R.id.tvBelow) as TextView).onClickWithAvoidRapidAction {
            // Dismiss runs first, so in-app messages are re-enabled and the shared open flag is
            // cleared before the caller's action runs, for example when that action shows another
            // error dialog.
            dismiss()
            belowClickAction()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Only one error dialog is shown at a time
        if (!isDialogOpen && !isStateSaved) {
            // The flag is set before showing and cleared only by dismiss or onDestroyView, so a
            // show call on any instance is ignored until then; show is also skipped once this
            // fragment's state is saved.
            isDialogOpen = true
            try {
                super.show(manager, tag)
            } catch (ex: Exception) {
                // If the normal show throws, the fragment is added through a plain transaction
                // under the same tag.
                val transaction = manager.beginTransaction()
                transaction.add(this, tag)
                transaction.commit()
            }
        }
    }

    override fun dismiss() {
        // Runs even when the fragment is not added, so every dismiss call restores in-app message
        // display.
        KarteTracker.enableIamDisplay(true)

        // When the fragment is not added, super.dismiss is skipped and the open flag keeps its
        // value.
        if (isAdded) {
            super.dismiss()
            isDialogOpen = false
        }
    }

    override fun onDestroyView() {

        // Clearing the flag here as well means a dialog whose view is destroyed without dismiss
        // does not keep later dialogs blocked.
        isDialogOpen = false
        KarteTracker.enableIamDisplay(true)
        super.onDestroyView()

        // Cached views belong to the destroyed view hierarchy, so they are dropped.
        clearViewCache()
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    // Looks up a view of the fragment's layout by id, caching the result
    open fun findCachedView(@IdRes id: Int): View? {
        val cache = viewCache
        var view = cache[id]

        // Only non-null results are cached, so an id absent from the layout is searched again on
        // every call.
        if (view == null) {
            view = getView()?.findViewById(id)

            if (view != null) {
                cache[id] = view
            }
        }

        return view
    }

    protected open fun bindErrorContent(
        errorTitle: String?,
        messageError: String?,
        belowButtonTitle: String?,
        isDisplayIcon: Boolean
    ) {
        // A null argument leaves the layout's own text in place.
        errorTitle?.let { (findCachedView(R.id.tvTitle) as TextView).text = it }

        // Each two-character backslash-and-n sequence in the message becomes a real line break, so
        // a message sent as one line with that sequence in the middle shows as two lines.
        messageError?.let {
            (findCachedView(R.id.tvMessage) as TextView).text = it.replace(
                oldValue = "\\n",
                newValue = System.lineSeparator()
            )
        }

        belowButtonTitle?.let { (findCachedView(R.id.tvBelow) as TextView).text = it }

        // With the icon, the title text is hidden even if a title was given; without it, a null or
        // blank title hides the title text, and the image is always hidden.
        if (isDisplayIcon) {
            (findCachedView(R.id.tvTitle) as TextView).makeGone()
            (findCachedView(R.id.imgError) as ImageView).makeVisible()
        } else {
            if (errorTitle == null || errorTitle.isBlank()) {
                (findCachedView(R.id.tvTitle) as TextView).makeGone()
            } else {
                (findCachedView(R.id.tvTitle) as TextView).makeVisible()
            }
            (findCachedView(R.id.imgError) as ImageView).makeGone()
        }
    }

    companion object {
        @Volatile
        private var isDialogOpen = false
    }
}
