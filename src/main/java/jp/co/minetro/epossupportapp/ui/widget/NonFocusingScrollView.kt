/*
 * NestedScrollView whose onRequestFocusInDescendants always returns false, so a focus request made
 * on it is not passed down to a child view.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

class NonFocusingScrollView : NestedScrollView {

    constructor(context: Context) : super(context)

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean = false

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
}
