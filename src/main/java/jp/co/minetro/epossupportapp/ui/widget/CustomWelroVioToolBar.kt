/*
 * Toolbar with a left icon, a right icon-and-label area and a title. Clicks on either side pass
 * through onClickWithAvoidRapidAction to callbacks that can be replaced at any time. The callbacks
 * start as no-op objects. Setters change the icons and the right-hand label, and showTitleWithIcon
 * swaps the toolbar image for a text title.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction

/**
 * カスタムイーポスペイツールバー
 */
class CustomWelroVioToolBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var onLeftIconClick: () -> Unit = EmptyLeftIconClick
    /**
     * Reads and writes onLeftIconClick; the listener in init calls it at click time, so later
     * assignments take effect without rewiring.
     */
    var onToolbarLeftIconClick: () -> Unit
        set(value) {
            onLeftIconClick = value
        }
        get() = onLeftIconClick

    private var onRightIconClick: () -> Unit = EmptyRightIconClick

    /**
     * Works the same as the left callback, backed by onRightIconClick.
     */
    var onToolbarRightIconClick: () -> Unit
        set(value) {
            onRightIconClick = value
        }
        get() = onRightIconClick

    init {
        inflate(context, R.layout.custom_welrovio_toolbar, this)
        findViewById<ImageView>(ViewIds.imgLeft).onClickWithAvoidRapidAction {
            onToolbarLeftIconClick()
        }
        findViewById<RelativeLayout>(ViewIds.rlRight).onClickWithAvoidRapidAction {
            onToolbarRightIconClick()
        }
    }

    fun showTitleWithIcon(title: String, @DrawableRes iconResId: Int) {
        // Hides the image and shows the text title, with the icon at its left edge; the zeros
        // leave the other three sides without a drawable.
        findViewById<ImageView>(ViewIds.imgToolbar).makeGone()
        findViewById<TextView>(ViewIds.tvToolbarTitle).apply {
            makeVisible()
            text = title
            setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0)
        }
    }

    internal fun setLeftIcon(@DrawableRes resId: Int) {
        findViewById<ImageView>(ViewIds.imgLeft).setImageResource(resId)
    }

    internal fun setRightIcon(@DrawableRes resId: Int) {
        // Puts the icon in the top slot, above the label set by setRightText; the relative variant
        // places it by layout direction, but the top slot is the same in both directions.
        findViewById<TextView>(ViewIds.tvRight).setCompoundDrawablesRelativeWithIntrinsicBounds(0, resId, 0, 0)
    }

    internal fun setRightText(rightIconLabel: String) {
        findViewById<TextView>(ViewIds.tvRight).text = rightIconLabel
    }

    /**
     * A no-op default, so a tap before any callback is assigned does nothing.
     */
    private object EmptyLeftIconClick : () -> Unit {
        override fun invoke() { }
    }

    private object EmptyRightIconClick : () -> Unit {
        override fun invoke() { }
    }
}
