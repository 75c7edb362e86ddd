/*
 * Extends the base error dialog with an upper button whose label, colours and dismiss behaviour
 * come from arguments set by newInstance. onViewCreated runs the base binding, which this class
 * extends to style and show the upper button, and then attaches the upper click handler. Like the
 * one-button variant, it keeps its own view cache. A tap on the upper button dismisses only when
 * the stored flag allows it, and upperClickAction runs on every tap.
 */
package jp.co.minetro.epossupportapp.ui.error.common.togo.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import model.UpperBtnType

class DialogCommonErrorTwoButtonFragment : DialogCommonErrorFragment() {

    /**
     * Used in place of the base cache because findCachedView and clearViewCache are both
     * overridden to point here.
     */
    var twoButtonViewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Runs on every upper-button tap, after the dismiss when one happens, and does nothing by
     * default.
     */
    var upperClickAction: () -> Unit = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This has to come after super, because it needs the inflated view and the finished base
        // binding.
        setupUpperButton()
    }

    override fun clearViewCache() {
        twoButtonViewCache.clear()
    }

    override fun findCachedView(id: Int): View? {
        val cache = twoButtonViewCache
        var view = cache[id]

        if (view == null) {
            view = getView()?.findViewById(id)

            if (view != null) {
                cache[id] = view
            }
        }

        return view
    }

    private fun setupUpperButton() {
        (findCachedView(R.id.tvUpper) as TextView).onClickWithAvoidRapidAction {
            // When the flag is false, the dialog stays open, in-app messages stay off, the shared
            // open flag stays set, and the action runs with the dialog still showing.
            if (isDismissButtonUpper()) {
                dismiss()
            }
            upperClickAction()
        }
    }

    override fun bindErrorContent(
        errorTitle: String?,
        messageError: String?,
        belowButtonTitle: String?,
        isDisplayIcon: Boolean
    ) {
        // The base content is bound first, then the upper button is styled, labelled and made
        // visible.
        super.bindErrorContent(errorTitle, messageError, belowButtonTitle, isDisplayIcon)

        (findCachedView(R.id.tvUpper) as TextView).background = resources.getDrawable(
            when (arguments?.getSerializable("KEY_UPPER_TYPE_BACKGROUND")) {
                // Only PINK selects the pink background; DEFAULT, any other value or a missing
                // argument falls through to the gray one.
                UpperBtnType.PINK -> {
                    R.drawable.bg_btn_borrow_return
                }
                else -> {
                    R.drawable.bg_btn_joining_login_gray
                }
            },
            null
        )

        (findCachedView(R.id.tvUpper) as TextView).setTextColor(
            resources.getColor(
                when (arguments?.getSerializable("KEY_UPPER_TYPE_BACKGROUND")) {
                    // The text colour follows the same rule: PINK gets its own text colour, and
                    // anything else gets white.
                    UpperBtnType.PINK -> {
                        R.color.colorBorrowReturnText
                    }
                    else -> {
                        R.color.colorWhite
                    }
                },
                null
            )
        )
        (findCachedView(R.id.tvUpper) as TextView).text = arguments?.getString("KEY_TITLE_BUTTON_UPPER")
        (findCachedView(R.id.tvUpper) as TextView).makeVisible()
    }

    override fun isDisplayIcon(): Boolean {
        return arguments?.getBoolean("KEY_IS_DISPLAY_ICON") ?: false
    }

    override fun getMessageError(): String? {
        return arguments?.getString("KEY_MESSAGE_ERROR")
    }

    override fun getBelowButtonTitle(): String? {
        return arguments?.getString("KEY_TITLE_BUTTON_BELOW")
    }

    open fun isDismissButtonUpper(): Boolean {
        // Missing arguments give true, matching the newInstance default; unlike the other keys
        // this one is lowercase, so writers and readers must use this exact spelling.
        return arguments?.getBoolean("key_is_dismiss_button_upper") ?: true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object {
        fun newInstance(
            errorTitle: String?,
            messageError: String?,
            upperButtonTitle: String?,
            belowButtonTitle: String?,
            isDisplayIcon: Boolean = false,
            isDismissButtonUpper: Boolean = true,
            upperBtnTypeBackground: UpperBtnType = UpperBtnType.DEFAULT
        ): DialogCommonErrorTwoButtonFragment {
            // With the defaults, no icon is shown, the upper button dismisses, and the gray
            // DEFAULT style is used; the button type is stored as a Serializable that
            // bindErrorContent compares against PINK.
            val dialogFragment = DialogCommonErrorTwoButtonFragment()
            val args = Bundle()
            args.putString("KEY_TITLE_ERROR", errorTitle)
            args.putString("KEY_MESSAGE_ERROR", messageError)
            args.putString("KEY_TITLE_BUTTON_UPPER", upperButtonTitle)
            args.putString("KEY_TITLE_BUTTON_BELOW", belowButtonTitle)
            args.putBoolean("KEY_IS_DISPLAY_ICON", isDisplayIcon)
            args.putBoolean("key_is_dismiss_button_upper", isDismissButtonUpper)
            args.putSerializable("KEY_UPPER_TYPE_BACKGROUND", upperBtnTypeBackground)
            dialogFragment.arguments = args

            return dialogFragment
        }
    }

    override fun getErrorTitle(): String? {
        return arguments?.getString("KEY_TITLE_ERROR")
    }
}
