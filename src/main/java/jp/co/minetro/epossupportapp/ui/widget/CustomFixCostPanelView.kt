/*
 * Builds a fixed-cost panel from a home-button layout and sets it up from styled attributes.
 * Title, text size and background go to the nested CustomEpoHomeView; the button text and
 * background go to the AutofitTextView. Callers then fill in the cost and pinning texts, toggle
 * the pinning row and set a click action. Clicks pass through onClickWithAvoidRapidAction to
 * whatever onClick holds at that moment.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.attrs.AttributeIds
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import me.grantland.widget.AutofitTextView

/**
 * カスタム固定費パネル View
 */
class CustomFixCostPanelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Starts as a no-op; the listener set in init calls through this field, so setOnClick can
     * replace it without registering again.
     */
    private var onClick: () -> Unit = EmptyClick

    init {
        inflate(context, R.layout.layout_epo_home_button, this)
        // Attributes are read by index from AttributeIds.FixCostPanel, with defaults
        // bg_home_dash_purple, text size 12 and empty strings. recycle() must come after the last
        // read.
        context.obtainStyledAttributes(attrs, AttributeIds.FixCostPanel).apply {
            setFixCostBackGround(getResourceId(1, R.drawable.bg_home_dash_purple))
            // A missing drawable arrives as null, and setButtonFixCostBackGround then keeps the
            // layout's own button background.
            setButtonFixCostBackGround(getDrawable(0))
            setTitleTextSize(getInt(5, 12))
            setFixCostButtonTitle(getString(2) ?: "")
            // Passing null as the font sets only the title and leaves the font unchanged.
            setTitleAndFont(getString(3) ?: "", null)
            setImageArrow(getDrawable(4))
            recycle()
        }
        onClickWithAvoidRapidAction { onClick() }
    }

    internal fun setFixCostValue(content: SpannableString) {
        findViewById<AutofitTextView>(ViewIds.tvFixCostValue).text = content
    }

    internal fun setPinningValue(content: SpannableString) {
        findViewById<TextView>(ViewIds.tvPinningValue).text = content
    }

    fun setPinningVisible(isVisible: Boolean) {
        findViewById<RelativeLayout>(ViewIds.llPinning).handleVisibilityGone(isVisible)
    }

    internal fun setTitleTextSize(size: Int) {
        findViewById<CustomEpoHomeView>(ViewIds.customEpoHome).setTitleTextSize(size)
    }

    fun setOnClick(onClick: () -> Unit) {
        this.onClick = onClick
    }

    fun setTitleAndFont(title: String, font: Int?) {
        findViewById<CustomEpoHomeView>(ViewIds.customEpoHome).apply {
            setTitle(title)
            font?.let { setFont(it) }
        }
    }

    private fun setImageArrow(drawable: Drawable?) {
        // A null drawable removes the arrow's background.
        findViewById<ImageView>(ViewIds.imgArrow).background = drawable
    }

    internal fun setButtonFixCostBackGround(drawable: Drawable?) {
        drawable?.let { findViewById<AutofitTextView>(ViewIds.tvFixCostButton).background = it }
    }

    /**
     * Nullable, but the only call shown, in init, always passes a resource id.
     */
    internal fun setFixCostBackGround(resId: Int?) {
        resId?.let { findViewById<CustomEpoHomeView>(ViewIds.customEpoHome).setEpoHomeItemBackGround(it) }
    }

    internal fun setFixCostButtonTitle(title: String) {
        findViewById<AutofitTextView>(ViewIds.tvFixCostButton).text = title
    }

    private object EmptyClick : () -> Unit {
        override fun invoke() { }
    }
}
