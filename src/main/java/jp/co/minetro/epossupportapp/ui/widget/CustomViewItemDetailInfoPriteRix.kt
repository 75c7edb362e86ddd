/*
 * A labelled row whose content line shows either the real text or a placeholder text read from
 * XML, with a copy button that always copies the real text. Init inflates the layout, reads the
 * styled attributes and wires the copy click. updateText stores new content, and toggleContent
 * flips which of the two texts is on screen. The click handler reads contentText, spaceSeparated
 * and showContent when tapped, so it follows the latest update or toggle.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.copyToClipboard
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import me.grantland.widget.AutofitTextView

class CustomViewItemDetailInfoPriteRix
@JvmOverloads
@SuppressLint("ResourceType")
constructor(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayout(context, attrs) {
    // Real content, set only by updateText; shown only while showContent is true, but copied
    // whatever is on screen.
    private var contentText: String = ""
    private var maskedText: String = ""
    // When true, every space is stripped before copying, e.g. "1234 5678" is copied as "12345678".
    private var spaceSeparated = false

    private var showContent = false

    // Runs after each copy tap, once the clipboard write has been requested.
    internal var onIconCopyClicked: () -> Unit = {}
    private val viewCache = mutableMapOf<Int, View>()

    init {

        LayoutInflater.from(context)
            .inflate(R.layout.custom_view_item_detail_info_digital_card, this, true)
        // Attributes are read by position in the styleable array: 3 is the title, 1 the initial
        // show flag, 2 copy-button visibility (visible by default), 0 the placeholder text.
        val typeArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.CustomViewItemDetailInfoPriteRix)
        val title: String? = typeArray.getString(3)
        this.findCachedView<TextView>(R.id.tvTitle)!!.text = title ?: ""
        showContent = typeArray.getBoolean(1, false)
        this.findCachedView<TextView>(R.id.tvCopy)!!.isVisible = typeArray.getBoolean(2, true)
        this.maskedText = typeArray.getString(0) ?: ""
        setupCopyClick()
        // Recycled only after every read; the TypedArray must not be touched afterwards.
        typeArray.recycle()


    }

    // Leaves showContent unchanged, and omitting the second argument resets spaceSeparated to
    // false.
    fun updateText(text: String,spaceSeparated: Boolean = false) {
        contentText = text
        this.spaceSeparated = spaceSeparated
        this.findCachedView<AutofitTextView>(R.id.tvContent)!!.text = if (showContent) contentText else maskedText
    }

    private fun setupCopyClick() {
        findCachedView<TextView>(R.id.tvCopy)!!.apply {
            onClickWithAvoidRapidAction(1500) {
               if(spaceSeparated) {
                   this@CustomViewItemDetailInfoPriteRix.context?.copyToClipboard(contentText.replace(" ",""),showContent)
               } else{
                   this@CustomViewItemDetailInfoPriteRix.context?.copyToClipboard(contentText,showContent)
               }
                onIconCopyClicked()
            }
        }
    }

    //To force show or hide
    internal fun setShowContent(isShow: Boolean) {
        showContent = isShow
        toggleContent()
    }

    // Only swaps which stored text is displayed; contentText and maskedText are untouched.
    fun toggleContent() {
        showContent = showContent.not()
        this.findCachedView<AutofitTextView>(R.id.tvContent)!!.text = if (showContent) contentText else maskedText
    }


    // Memoizes lookups by id; a missing id returns null without being cached, so a later call
    // searches again.
    fun <T : View> findCachedView(id: Int): T? {
        return viewCache.getOrPut(id) { findViewById<View>(id) ?: return null } as T
    }
}
