/*
 * Builds a tab label from a title and a new-notification image, setting both once at construction.
 * isNotificationShown and hideNotification let the owner check and clear that image later.
 * Children are found through a lazily filled viewCache.
 */
package app.keyboard

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.handleVisibility
import jp.co.minetro.epossupportapp.extension.makeInVisible
import me.grantland.widget.AutofitTextView

@SuppressLint("ViewConstructor")
class TabWithBadgeView(
    idTab: Int,
    context: Context,
    title: String,
    isShowBadge: Boolean,
) : LinearLayout(context) {

    val viewCache = mutableMapOf<Int, View>()

    /**
     * Caches each child on its first successful lookup; a missing id is looked up again on every
     * call.
     */
    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }

    init {
        // Inflates the layout into this view before bindTitle, so its lookups find the title and
        // notification children.
        inflate(context, R.layout.item_tab_custom_view, this)
        bindTitle(title, isShowBadge)
    }

    private fun bindTitle(title: String, isShowBadge: Boolean) {
        (findCachedView(ViewIds.tvTitle) as AutofitTextView).text = title
        val imgNewNotification = findCachedView(ViewIds.imgNewNotification) as ImageView
        imgNewNotification.handleVisibility(isShowBadge)
    }

    /**
     * True only while the image is VISIBLE, so after hideNotification makes it invisible, this
     * returns false.
     */
    fun isNotificationShown(): Boolean {
        return (findCachedView(ViewIds.imgNewNotification) as ImageView).visibility == View.VISIBLE
    }

    fun hideNotification() {
        (findCachedView(ViewIds.imgNewNotification) as ImageView).makeInVisible()
    }
}
