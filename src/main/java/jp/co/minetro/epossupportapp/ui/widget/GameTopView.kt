/*
 * A custom RelativeLayout for the game's top screen. It inflates a fixed layout at construction
 * and then, each time it is attached to a window, adds six views built in code: a rule button, a
 * high/low image, the character view and three text views used for messages. Each code-built view
 * is created lazily. Some views position themselves by reading another view's id, which forces
 * that view to be created first. Sizes scale with the screen width against a 375 px base. The
 * public methods start the character's animations and the message animations, and
 * playMessageFadeOut chains a fade-out into a text swap.
 */
package jp.co.minetro.epossupportapp.ui.widget

import androidx.core.content.ContextCompat
import kotlin.random.Random
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import app.keyboard.GameEpokeView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.getWidthScreen
import jp.co.minetro.epossupportapp.extension.makeInVisible
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.setUpAnimationResource

class GameTopView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    // This box's text is drawn transparent, so only the message-box drawable is visible. The zoom
    // animations play on this view, while tvMessageBox shows the text at the same size and
    // position.
    private val tvBackGroundMessageBox by lazy {
        TextView(ContextThemeWrapper(context, R.style.textGameMessageBox)).apply {
            makeInVisible()
            applySizeRatio(
                readFloatResource(R.dimen.gameMessageBoxWidth),
                readFloatResource(R.dimen.gameMessageBoxRatio)
            )
            setTextColor(Color.TRANSPARENT)
            setBackgroundResource(R.drawable.ic_message_box)
            (layoutParams as LayoutParams).apply {
                setMargins(
                    0, 0, 0, context.resources.getDimensionPixelOffset(
                        R.dimen.gameMessageBoxMarginBottom
                    )
                )
                addRule(CENTER_HORIZONTAL, TRUE)
                // Reading imgEpokeGame.id here creates the character view first, so the rule uses
                // its random id rather than an unset one.
                addRule(ABOVE, imgEpokeGame.id)
            }
        }
    }

    // Its background tint is a transparent color state list. With the default tint mode this hides
    // the drawable, so only the colored text shows over tvBackGroundMessageBox.
    private val tvMessageBox by lazy {
        TextView(ContextThemeWrapper(context, R.style.textGameMessageBox)).apply {
            makeInVisible()
            applySizeRatio(
                readFloatResource(R.dimen.gameMessageBoxWidth),
                readFloatResource(R.dimen.gameMessageBoxRatio)
            )
            setTextColor(ContextCompat.getColor(context, R.color.colorBorrowReturnText))
            setBackgroundResource(R.drawable.ic_message_box)
            backgroundTintList = ContextCompat.getColorStateList(context, R.color.zxing_transparent)
            (layoutParams as LayoutParams).apply {
                setMargins(
                    0, 0, 0, context.resources.getDimensionPixelOffset(
                        R.dimen.gameMessageBoxMarginBottom
                    )
                )
                addRule(CENTER_HORIZONTAL, TRUE)
                addRule(ABOVE, imgEpokeGame.id)
            }
        }
    }

    // Wraps its text and sits between the high/low image and the character view. Both of those get
    // created here for their ids.
    private val tvGameMessage by lazy {
        TextView(ContextThemeWrapper(context, R.style.textGameMessage)).apply {
            makeInVisible()
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            (layoutParams as LayoutParams).apply {
                addRule(CENTER_HORIZONTAL, TRUE)
                addRule(RelativeLayout.BELOW, imgHighAndLow.id)
                addRule(ABOVE, imgEpokeGame.id)
            }
            setTextColor(ContextCompat.getColor(context, R.color.colorBorrowReturnText))
        }
    }

    private val imgEpokeGame by lazy {
        GameEpokeView(context).apply {
            // An id is needed so that sibling ABOVE rules can refer to this view. Random.nextInt
            // gives a value from 0 up to, but not including, Int.MAX_VALUE.
            id = Random.Default.nextInt(Integer.MAX_VALUE)
            applySizeRatio(
                readFloatResource(R.dimen.gameEpokeWidth),
                readFloatResource(R.dimen.gameEpokeRatio)
            )
            (layoutParams as LayoutParams).apply {
                setMargins(
                    0, 0, 0, context.resources.getDimensionPixelOffset(
                        R.dimen.gameEpokeIconMarginBottom
                    )
                )
                addRule(CENTER_HORIZONTAL, TRUE)
                addRule(ALIGN_PARENT_BOTTOM, TRUE)
            }
        }
    }

    private val imageRule by lazy {
        ImageView(context).apply {
            setImageResource(R.drawable.ic_game_tutorial)
            applySizeRatio(
                readFloatResource(R.dimen.gameRuleWidth),
                readFloatResource(R.dimen.gameRuleRatio)
            )
            (layoutParams as LayoutParams).apply {
                setMargins(
                    0, 0,
                    context.resources.getDimensionPixelOffset(R.dimen.gameRuleMargin), 0
                )
                addRule(ALIGN_PARENT_END, TRUE)
                // RelativeLayout rules resolve only against siblings, so this depends on a
                // toolbarGame view being a child of this layout.
                addRule(RelativeLayout.BELOW, R.id.toolbarGame)
            }
        }
    }

    private val imgHighAndLow by lazy {
        ImageView(context).apply {
            // Given an id so that tvGameMessage can be placed BELOW it.
            id = Random.Default.nextInt(Integer.MAX_VALUE)
            setImageResource(R.drawable.ic_game_high_low)
            applySizeRatio(
                readFloatResource(R.dimen.gameHighLowWidth),
                readFloatResource(R.dimen.gameHighLowRatio)
            )
            (layoutParams as LayoutParams).apply {
                setMargins(
                    0,
                    context.resources.getDimensionPixelOffset(R.dimen.gameHighLowMarginTop),
                    0, 0
                )
                addRule(CENTER_HORIZONTAL, TRUE)
                addRule(RelativeLayout.BELOW, R.id.toolbarGame)
            }
        }
    }

    private fun addEpokeGame() {
        addView(imgEpokeGame)
    }

    private fun addImgHighAndLow() {
        addView(imgHighAndLow)
    }

    private fun addMessageBoxes() {
        addView(tvBackGroundMessageBox)
        addView(tvMessageBox)
    }

    private fun addTvGameMessage() {
        addView(tvGameMessage)
    }

    private fun addRuleButton() {
        // The lambda reads onGameRuleClicked when the click happens, so a handler assigned after
        // attach is still used.
        imageRule.onClickWithAvoidRapidAction { onGameRuleClicked() }
        addView(imageRule)
    }

    // Reads a dimen resource as a raw float instead of a pixel size, resolving references. The
    // values it returns are design-pixel widths and unitless ratios.
    private fun readFloatResource(@DimenRes attrId: Int): Float {
        return TypedValue().apply {
            resources.getValue(attrId, this, true)
        }.float
    }

    // Width scales with the screen width; height is width * ratio
    private fun View.applySizeRatio(weight: Float, ratio: Float) {
        // Example: on a 750 px wide screen, baseWidthRatio is 2.0. A weight of 100 gives a width
        // of 200 px, and a ratio of 0.5 gives a height of 100 px. Because this replaces the layout
        // params, callers add margins and rules afterwards.
        val baseWidthRatio = context.getWidthScreen() / BASE_SCREEN_WIDTH.toFloat()
        val width = baseWidthRatio * weight
        val layoutParams = RelativeLayout.LayoutParams(width.toInt(), (ratio * width).toInt())
        this.layoutParams = layoutParams
    }

    // Does nothing until the owner assigns a handler.
    internal var onGameRuleClicked: () -> Unit = {}

    init {
        // The inflated children come before the views added in onAttachedToWindow, so the
        // code-built views draw on top of them.
        LayoutInflater.from(context).inflate(R.layout.view_game_top, this, true)
    }

    // The order of the addView calls sets the drawing order. tvMessageBox is added after
    // tvBackGroundMessageBox, so its text draws above the background box.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        addRuleButton()
        addImgHighAndLow()
        addEpokeGame()
        addMessageBoxes()
        addTvGameMessage()
    }

    // prepareEpokeGame, startEpokeGame and stopEpokeGame only forward to the character view's
    // win-then-loop, lose and win animations.
    fun prepareEpokeGame() {
        imgEpokeGame.playWinThenLoop()
    }

    fun playZoomIn() {
        tvBackGroundMessageBox.setUpAnimationResource(R.anim.zoom_in)
    }

    fun playZoomInStart() {
        tvBackGroundMessageBox.setUpAnimationResource(R.anim.zoom_in_start)
    }

    fun playFadeInStart() {
        tvMessageBox.setUpAnimationResource(R.anim.game_fade_in_start)
    }

    fun startEpokeGame() {
        imgEpokeGame.playLoseAnimation()
    }

    fun stopEpokeGame() {
        imgEpokeGame.playWinAnimation()
    }

    // Both boxes take the same text so they stay in step. One provides the visible box and the
    // other the visible text.
    internal fun setTextMessageBox(text: String) {
        tvBackGroundMessageBox.text = text
        tvMessageBox.text = text
    }

    // If isMessageBox is true, only tvMessageBox fades out; then both boxes get the new string and
    // it fades back in. If false, the background box also fades out, and the string goes to
    // tvGameMessage with fade_in, while the boxes keep their old text.
    fun playMessageFadeOut(@StringRes stringRes: Int, isMessageBox: Boolean = true) {
        if (!isMessageBox) tvBackGroundMessageBox.setUpAnimationResource(R.anim.game_fade_out)
        // The follow-up runs in the block passed to the slow fade-out, so the text changes only
        // through that callback.
        tvMessageBox.setUpAnimationResource(R.anim.game_fade_out_slow) {
            if (isMessageBox) {
                val message = context.getString(stringRes)
                setTextMessageBox(message)
                tvMessageBox.setUpAnimationResource(R.anim.game_message_fade_in)
            } else {
                tvGameMessage.text = context.getString(stringRes)
                tvGameMessage.setUpAnimationResource(R.anim.fade_in)
            }
        }
    }

    private companion object {
        // 調整済スクリーンの横幅(px)
        private const val BASE_SCREEN_WIDTH = 375
    }
}
