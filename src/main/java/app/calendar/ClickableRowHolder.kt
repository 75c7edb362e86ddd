/*
 * Makes a whole row tappable: the item view must be a RelativeLayout or the cast throws, and taps
 * reach the callback through onClickWithAvoidRapidAction(500).
 */
package app.calendar

import android.view.View
import android.widget.RelativeLayout
import base.BaseViewHolder
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction

class ClickableRowHolder(view: View, private val eventOnTextViewClicked: () -> Unit = {}) :
    BaseViewHolder(view) {

    init {
        (view as RelativeLayout).onClickWithAvoidRapidAction(500) {
            eventOnTextViewClicked.invoke()
        }
    }
}
