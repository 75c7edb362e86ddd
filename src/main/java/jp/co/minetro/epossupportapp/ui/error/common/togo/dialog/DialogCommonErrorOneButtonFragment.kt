/*
 * Feeds the base error dialog's content from its arguments Bundle, which newInstance fills under
 * string keys. Because every hook reads the Bundle, the values come back when the framework
 * recreates the fragment. It keeps its own view cache, which it uses in place of the base one.
 */
package jp.co.minetro.epossupportapp.ui.error.common.togo.dialog

import android.os.Bundle
import android.view.View

class DialogCommonErrorOneButtonFragment : DialogCommonErrorFragment() {

    /**
     * Used in place of the base cache because findCachedView and clearViewCache are both
     * overridden to point here.
     */
    var oneButtonViewCache: MutableMap<Int, View> = mutableMapOf()

    override fun clearViewCache() {
        oneButtonViewCache.clear()
    }

    override fun findCachedView(id: Int): View?{
        val cache = oneButtonViewCache
        var view = cache[id]

        if (view == null) {
            view = getView()?.findViewById(id)

            if (view != null) {
                cache[id] = view
            }
        }

        return view
    }

    override fun isDisplayIcon(): Boolean {
        // Missing arguments give false, so no icon is shown.
        return arguments?.getBoolean("KEY_IS_DISPLAY_ICON") ?: false
    }

    override fun getMessageError(): String? {
        return arguments?.getString("KEY_MESSAGE_ERROR")
    }

    override fun getBelowButtonTitle(): String? {
        return arguments?.getString("KEY_TITLE_BUTTON_BELOW")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object {
        fun newInstance(
            errorTitle: String?,
            messageError: String?,
            belowButtonTitle: String?,
            isDisplayIcon: Boolean
        ): DialogCommonErrorOneButtonFragment {
            // Each value is stored under the key its getter reads; a null string is stored and
            // read back as null, which leaves the layout's default text.
            val dialogFragment = DialogCommonErrorOneButtonFragment()
            val args = Bundle()
            args.putString("KEY_TITLE_ERROR", errorTitle)
            args.putString("KEY_MESSAGE_ERROR", messageError)
            args.putString("KEY_TITLE_BUTTON_BELOW", belowButtonTitle)
            args.putBoolean("KEY_IS_DISPLAY_ICON", isDisplayIcon)
            dialogFragment.arguments = args

            return dialogFragment
        }
    }

    override fun getErrorTitle(): String? {
        return arguments?.getString("KEY_TITLE_ERROR")
    }
}
