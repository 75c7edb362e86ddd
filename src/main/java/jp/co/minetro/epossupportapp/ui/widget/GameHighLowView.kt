/*
 * Shows the high and low buttons of the guessing game plus three win stars. A tap on either button
 * blocks a second choice, plays a zoom on the tapped button and reports the choice through
 * onHighLowButtonClicked. enableButtons must then be called before the next guess can be made.
 * showGameWinStar turns one star yellow with a zoom animation.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.setUpAnimationResource

class GameHighLowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Receives true for the high button and false for the low one. It does nothing until the owner
     * assigns it.
     */
    internal var onHighLowButtonClicked: (isHighButton: Boolean) -> Unit = {}

    init {
        LayoutInflater.from(context).inflate(R.layout.view_game_high_low, this, true)
        setupClickListeners()
    }

    private fun setupClickListeners() {
        findViewById<ImageView>(ViewIds.imgGameHigh).onClickWithAvoidRapidAction {
            // The tapped button is only made unclickable, while the other button is disabled.
            // enableButtons restores both properties on both buttons.
            findViewById<ImageView>(ViewIds.imgGameHigh).isClickable = false
            findViewById<ImageView>(ViewIds.imgGameLow).isEnabled = false
            findViewById<ImageView>(ViewIds.imgGameHigh).setUpAnimationResource(R.anim.game_high_low_zoom)
            onHighLowButtonClicked(true)
        }

        findViewById<ImageView>(ViewIds.imgGameLow).onClickWithAvoidRapidAction {
            findViewById<ImageView>(ViewIds.imgGameLow).isClickable = false
            findViewById<ImageView>(ViewIds.imgGameHigh).isEnabled = false
            findViewById<ImageView>(ViewIds.imgGameLow).setUpAnimationResource(R.anim.game_high_low_zoom)
            onHighLowButtonClicked(false)
        }
    }

    /**
     * Changes only isEnabled and leaves isClickable as it is.
     */
    fun disableButtons() {
        findViewById<ImageView>(ViewIds.imgGameLow).isEnabled = false
        findViewById<ImageView>(ViewIds.imgGameHigh).isEnabled = false
    }

    fun enableButtons() {
        findViewById<ImageView>(ViewIds.imgGameHigh).isEnabled = true
        findViewById<ImageView>(ViewIds.imgGameLow).isEnabled = true
        findViewById<ImageView>(ViewIds.imgGameHigh).isClickable = true
        findViewById<ImageView>(ViewIds.imgGameLow).isClickable = true
    }

    /**
     * A value of 1 or 2 lights the first or second star. Any other value, including 0, negatives
     * or counts above 3, lights the third star.
     */
    fun showGameWinStar(turns: Int) {
        when (turns) {
            1 -> {
                findViewById<ImageView>(ViewIds.imgFirstGameWin).setImageResource(R.drawable.ic_game_star_yellow)
                findViewById<ImageView>(ViewIds.imgFirstGameWin).setUpAnimationResource(R.anim.game_star_zoom)
            }
            2 -> {
                findViewById<ImageView>(ViewIds.imgSecondGameWin).setImageResource(R.drawable.ic_game_star_yellow)
                findViewById<ImageView>(ViewIds.imgSecondGameWin).setUpAnimationResource(R.anim.game_star_zoom)
            }
            else -> {
                findViewById<ImageView>(ViewIds.imgThirdGameWin).setImageResource(R.drawable.ic_game_star_yellow)
                findViewById<ImageView>(ViewIds.imgThirdGameWin).setUpAnimationResource(R.anim.game_star_zoom)
            }
        }
    }
}
