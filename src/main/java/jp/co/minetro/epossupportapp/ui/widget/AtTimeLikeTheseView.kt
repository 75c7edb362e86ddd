/*
 * Inflates a fixed layout into itself and fills its title, image and margin view from XML
 * attributes that are read once, at construction.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import kotlinx.android.synthetic.main.view_at_time_like_these.view.*

class AtTimeLikeTheseView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Must come before the synthetic lookups below, because they resolve against the children
        // this call adds.
        inflate(context, R.layout.view_at_time_like_these, this)
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.AtTimeLikeTheseView)
        if (typedArray != null) {

            // Attribute indices within R.styleable.AtTimeLikeTheseView
            tvTitle.text =
                typedArray.getString(1)

            val resDrawableId =
                typedArray.getDrawable(0)

            imageView.setImageDrawable(resDrawableId)

            // An absent attribute reads as false.
            val hiddenInfo = typedArray.getBoolean(2, false)

            vMargin.handleVisibilityGone(hiddenInfo)

            // This is the last use of the array, which must not be read after recycling.
            typedArray.recycle()
        }
    }
}
