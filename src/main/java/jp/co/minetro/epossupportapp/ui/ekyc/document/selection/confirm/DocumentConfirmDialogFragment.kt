/*
 * Shows a two-choice dialog: the upper text dismisses it and then runs the onConfirm callback,
 * while the lower text only dismisses it. Views are found through a per-id cache that
 * findCachedViewById fills on first lookup and onDestroyView empties, so a recreated layout never
 * gets views from an old one.
 */
package jp.co.minetro.epossupportapp.ui.ekyc.document.selection.confirm

import android.view.View
import android.widget.TextView
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.base.BaseDialogFragment

class DocumentConfirmDialogFragment : BaseDialogFragment() {
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override val layoutRes: Int get() = R.layout.dialog_fragment_document_confirm

    /**
     * Defaults to a no-op, so the caller must set this before the upper text is tapped for
     * confirming to have any effect.
     */
    var onConfirm: () -> Unit = {}

    override fun onPostViewSetup() {
        super.onPostViewSetup()

        val upperText = findCachedViewById(ViewIds.tvUpper) as TextView

        upperText.onClickWithAvoidRapidAction {
            // The dialog is dismissed before onConfirm runs, so the callback can start other UI
            // without this dialog still showing.
            dismiss()
            onConfirm.invoke()
        }

        val belowText = findCachedViewById(ViewIds.tvBelow) as TextView

        belowText.onClickWithAvoidRapidAction {
            dismiss()
        }
    }

    // Looks a view up once and keeps it until the view is destroyed
    fun findCachedViewById(id: Int): View? {
        viewCache[id]?.let { return it }
        // Nothing is cached while the fragment has no view, so a later call after the view exists
        // can still find it.
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object {
        fun newInstance(): DocumentConfirmDialogFragment {
            return DocumentConfirmDialogFragment()
        }
    }

}
