/*
 * Builds a toolbar from the custom_normal_toolbar layout. The layout has a title text, a left and
 * a right icon, and a tappable area on each side. Taps on those areas are forwarded to two
 * replaceable callbacks. The internal setters change the title text, color and font, and each
 * icon's image and visibility, by looking up the inflated child views by ID on every call. No
 * views are cached, so any setter works as soon as construction has finished.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.FontRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import app.attrs.ViewIds

class CustomNormalToolBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Both callbacks start as no-ops. The click handlers call whichever lambda is stored at tap
     * time, so callers can assign these before or after the view is laid out.
     */
    var onToolbarLeftIconClick: (() -> Unit) = {}
    var onToolbarRightIconClick: (() -> Unit) = {}

    init {
        // The inflate must come before the findViewById lookups below, which would otherwise
        // return null and throw on apply.
        inflate(context, R.layout.custom_normal_toolbar, this)
        findViewById<RelativeLayout>(ViewIds.rlLeft).apply {
            // The listener goes on the whole RelativeLayout, not just the ImageView, so taps on
            // the padded area around the icon also count. It is registered through
            // onClickWithAvoidRapidAction, not a plain click listener.
            onClickWithAvoidRapidAction { onToolbarLeftIconClick() }
        }
        findViewById<RelativeLayout>(ViewIds.rlRight).apply {
            onClickWithAvoidRapidAction { onToolbarRightIconClick() }
        }
    }

    @Suppress("unused")
    internal fun setTitle(@StringRes strId: Int) {
        findViewById<TextView>(ViewIds.tvTitle).apply {
            // Resolves the string resource through the toolbar's own context, so the title follows
            // the same resources and locale as the hosting view.
            text = this@CustomNormalToolBar.context?.getString(strId)
        }
    }

    @Suppress("unused")
    internal fun setColor(@ColorRes color: Int) {
        findViewById<TextView>(ViewIds.tvTitle).apply {
            // Resolves the color resource to an ARGB int before applying it, because setTextColor
            // expects a color value, not a resource ID.
            setTextColor(ContextCompat.getColor(this@CustomNormalToolBar.context, color))
        }
    }

    @Suppress("unused")
    internal fun setFontFamily(@FontRes fontFamily: Int) {
        findViewById<TextView>(ViewIds.tvTitle).apply {
            // Fetches the font resource and assigns it as the title's typeface.
            typeface = ResourcesCompat.getFont(this@CustomNormalToolBar.context, fontFamily)
        }
    }

    @Suppress("unused")
    internal fun setLeftIcon(@DrawableRes icon: Int) {
        findViewById<ImageView>(ViewIds.ivLeft).apply {
            setImageResource(icon)
        }
    }

    @Suppress("unused")
    internal fun setLeftIconVisible(visibility: Int) {
        findViewById<ImageView>(ViewIds.ivLeft).apply {
            // Expects one of the View visibility constants (VISIBLE, INVISIBLE, GONE). Hiding the
            // image leaves the surrounding rlLeft area and its click listener in place.
            setVisibility(visibility)
        }
    }

    @Suppress("unused")
    internal fun setRightIcon(@DrawableRes icon: Int) {
        findViewById<ImageView>(ViewIds.ivRight).apply {
            setImageResource(icon)
        }
    }

    @Suppress("unused")
    internal fun setRightIconVisible(visibility: Int) {
        findViewById<ImageView>(ViewIds.ivRight).apply {
            // Hides only the image; the rlRight area still receives taps and still fires
            // onToolbarRightIconClick.
            setVisibility(visibility)
        }
    }

    /**
     * Pairs each icon type with a drawable, so a caller can pass resource straight to setLeftIcon
     * or setRightIcon.
     */
    enum class ToolBarIconType(@DrawableRes val resource: Int) {
        TYPE_BACK_GRAY(R.drawable.ic_back_gray), TYPE_BACK_GREEN(R.drawable.ic_back_green), TYPE_CLOSE(
            R.drawable.ic_close
        )
    }
}
