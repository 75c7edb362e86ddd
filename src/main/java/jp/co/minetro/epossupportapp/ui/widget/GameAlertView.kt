/*
 * A game alert overlay: showAlert picks the message-box colour from the alert level, the title
 * image and its animation from the result, and a label for each of three buttons. It also records
 * a GameState, which every button callback receives and which isDismissable and the end of the
 * entry animation both check. Any button tap starts a fade-out, sets the view to GONE and then
 * calls that button's callback. Taps while the view is gone do nothing.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.keyboard.AlertLevel
import app.keyboard.GameResult
import app.keyboard.GameState
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import jp.co.minetro.epossupportapp.extension.isGone
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.setUpAnimationResource

class GameAlertView
@JvmOverloads
@SuppressLint("ResourceType")
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    // Set by showAlert or setType; read only when a button is tapped, an entry animation ends, or
    // isDismissable is called.
    private var state: GameState = GameState.START
    private val viewCache = mutableMapOf<Int, View>()
    internal var onLeftButtonClicked: (GameState) -> Unit = {}
    internal var onCenterButtonClicked: (GameState) -> Unit = {}
    internal var onRightButtonClicked: (GameState) -> Unit = {}
    // Fired only when an entry animation ends while state is WIN or END.
    internal var onAlertAnimationEnd: () -> Unit = {}


    init {
        LayoutInflater.from(context).inflate(R.layout.view_game_alert, this, true)
        setupButtonClicks()
    }

    fun <T : View> findCachedView(id: Int): T? {
        return viewCache.getOrPut(id) { findViewById<View>(id)?: return null } as T
    }
    // True only for CLOSE or START; every other state reports not dismissable.
    fun isDismissable(): Boolean = (state == GameState.CLOSE || state == GameState.START)

    // Changes state without redrawing, so it only affects what later taps and animation ends see.
    internal fun setType(type: GameState) {
        state = type
    }

    fun showAlert(
        gameAlertTitleType: GameResult,
        gameAlertType: AlertLevel,
        rightText: String? = null,
        leftText: String? = null,
        centerText: String? = null,
        type: GameState = GameState.START
    ) {
        // Set before the entry animation starts so its end callback checks this alert's state, not
        // the previous one.
        state = type
        val alertView: View? = findCachedView(R.id.imgGameMessageBox)
        // This when has no else branch, so it must cover every AlertLevel value to compile.
        val layoutRes = when (gameAlertType) {
            AlertLevel.BLUE_ALERT -> R.drawable.ic_game_message_box_blue
            AlertLevel.YELLOW_ALERT -> R.drawable.ic_game_message_box_yellow
            AlertLevel.RED_ALERT -> R.drawable.ic_game_message_box_red
        }
        (alertView as ImageView).setImageResource(layoutRes)
        // Makes the whole view visible before the title and buttons are filled in.
        playEntryAnimation(gameAlertTitleType)
        setAlertTitle(gameAlertTitleType)
        setTextButtonRight(rightText)
        setTextButtonLeft(leftText)
        setTextButtonCenter(centerText)
    }

    // Visibility follows whether a label was given, and text is replaced only when it was; e.g.
    // rightText "Next" with leftText null labels tvNextGame "Next" and switches tvGameStop off.
    private fun setTextButtonRight(text: String?) {

        findCachedView<TextView>(R.id.tvNextGame)!!.handleVisibilityGone(text != null)
        if ((text == null).not()) {
            findCachedView<TextView>(R.id.tvNextGame)!!.text = text
        }
    }

    private fun setTextButtonLeft(text: String?) {

        findCachedView<TextView>(R.id.tvGameStop)!!.handleVisibilityGone(text != null)
        if ((text == null).not()) {
            findCachedView<TextView>(R.id.tvGameStop)!!.text = text
        }
    }

    private fun setTextButtonCenter(text: String?) {

        findCachedView<TextView>(R.id.tvGameClose)!!.handleVisibilityGone(text != null)
        if ((text == null).not()) {
            findCachedView<TextView>(R.id.tvGameClose)!!.text = text
        }
    }

    private fun setupButtonClicks() {
        findCachedView<TextView>(R.id.tvGameClose)!!.onClickWithAvoidRapidAction {
            // The view is hidden before the callback runs, so a callback that calls showAlert
            // again leaves the new alert visible; after the first tap, further taps are ignored
            // until then.
            if (!isGone) {
                hideWithAnimation()
                onCenterButtonClicked.invoke(state)
            }
        }
        findCachedView<TextView>(R.id.tvGameStop)!!.onClickWithAvoidRapidAction {
            if (!isGone) {
                hideWithAnimation()
                onLeftButtonClicked.invoke(state)
            }
        }
        findCachedView<TextView>(R.id.tvNextGame)!!.onClickWithAvoidRapidAction {
            if (!isGone) {
                hideWithAnimation()
                onRightButtonClicked.invoke(state)
            }
        }
    }


    private fun playEntryAnimation(titleType: GameResult) {
        visibility = View.VISIBLE
        // ARE_YOU_READY fades in with game_alert_fade_in; every other result uses the slow
        // fade-in.
        val animId = if (titleType == GameResult.ARE_YOU_READY) {
            R.anim.game_alert_fade_in
        } else {
            R.anim.game_alert_fade_in_slow
        }

        setUpAnimationResource(
            animId
        ) {
            // state is read when the animation ends, so a setType call made during the animation
            // decides whether onAlertAnimationEnd fires.
            if (state == GameState.WIN || state == GameState.END) {
                onAlertAnimationEnd.invoke()
            }
        }
    }

    private fun hideWithAnimation() {
        setUpAnimationResource(R.anim.game_fade_out)
        // Set straight after the fade-out starts, so isGone checks pass at once.
        visibility = View.GONE
    }

    private fun setAlertTitle(titleType: GameResult) {
        // Results other than the six listed fall to the see-you-tomorrow image; only ARE_YOU_READY
        // fades in, and all the others move in from the right.
        val (title: Int, animId: Int) = when (titleType) {
            GameResult.TIME_OVER -> R.drawable.ic_game_time_over to R.anim.move_right_to_center
            GameResult.ARE_YOU_READY -> R.drawable.ic_game_are_you_ready to R.anim.game_alert_fade_in
            GameResult.WIN -> R.drawable.ic_game_win to R.anim.move_right_to_center
            GameResult.LOSE -> R.drawable.ic_game_lost to R.anim.move_right_to_center
            GameResult.DRAW -> R.drawable.ic_game_draw to R.anim.move_right_to_center
            GameResult.BAD_CONNECTION -> R.drawable.ic_game_bad_connection to R.anim.move_right_to_center
            else -> R.drawable.ic_game_see_you_tomorrow to R.anim.move_right_to_center
        }
        findCachedView<ImageView>(R.id.imgGameAlert)!!.setImageResource(title)
        findCachedView<ImageView>(R.id.imgGameAlert)!!.setUpAnimationResource(animId)
    }

}
