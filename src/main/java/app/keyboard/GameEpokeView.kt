/*
 * Shows a game result as one of two Lottie views, win or lose, keeping only the matching one
 * visible. playWinAnimation and playLoseAnimation start playback at once. playWinThenLoop only
 * prepares the win view, setting a single run and registering winEndListener, without calling
 * playAnimation itself.
 */
package app.keyboard

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieDrawable
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import kotlinx.android.synthetic.main.view_game_epoke.view.*

class GameEpokeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater
            .from(context)
            .inflate(R.layout.view_game_epoke, this, true)
    }

    // Stays registered across runs; when a win run ends, it switches the win view to endless
    // repetition.
    private val winEndListener = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            imgGameWin.repeatCount = LottieDrawable.INFINITE
        }
    }

    private fun setResultVisibility(isWin: Boolean) {
        imgGameWin.handleVisibilityGone(isWin)
        imgGameLose.handleVisibilityGone(!isWin)
    }

    fun playWinThenLoop() {
        setResultVisibility(isWin = true)
        // Zero repeats lets the run reach its end, which is what fires winEndListener.
        imgGameWin.repeatCount = 0
        // A single end listener is kept registered across calls.
        imgGameWin.removeAnimatorListener(winEndListener)
        imgGameWin.addAnimatorListener(winEndListener)
    }

    fun playLoseAnimation(){
        setResultVisibility(isWin = false)
        imgGameLose.playAnimation()
    }

    fun playWinAnimation(){
        setResultVisibility(isWin = true)
        imgGameWin.playAnimation()
    }
}
