/*
 * Shows an animated character in a Lottie view and keeps it cycling between a resting pose and a
 * random blink or yawn. resetToNormal shows NORMAL and queues idleRestart on idleHandler after the
 * given delay. startIdleAnimation then plays BLINK or YAWN and calls resetToNormal again one
 * second later, so the loop continues until startTalking breaks it. Taps start the idle animation
 * at once, but only while isIdle is true. Attach and detach hold back or re-post the queued
 * idleRestart.
 */
package jp.co.minetro.epossupportapp.ui.widget

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.widget.RelativeLayout
import app.attrs.ViewIds
import app.keyboard.CharacterExpression
import kotlin.random.Random
import com.airbnb.lottie.LottieAnimationView
import io.karte.android.visualtracking.internal.VTHook
import jp.co.minetro.epossupportapp.R

class CustomEpokeQuest @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    companion object

    /**
     * Only callbacks posted on this handler are cancelled by removeCallbacksAndMessages(null). The
     * task callbacks use fresh Handlers, so they still run.
     */
    private val idleHandler = Handler()
    /**
     * A single Runnable instance, so removeCallbacks(idleRestart) cancels exactly this queued
     * restart and nothing else.
     */
    private val idleRestart = Runnable { startIdleAnimation() }
    /**
     * True from resetToNormal until the next idle animation or talk begins; onAttachedToWindow
     * checks it to decide whether to re-post the restart.
     */
    private var idleRestartPending = false
    /**
     * Remembers the delay last given to resetToNormal, so a re-attach and the one-second follow-up
     * in startIdleAnimation reuse it.
     */
    private var lastDelay = 0L
    // 待機中のみタップでアニメーションを再生する
    private var isIdle = true
    /**
     * Shared by every setType call: each loaded composition replaces the one shown and starts
     * playing.
     */
    private val compositionListener = LottieListener<LottieComposition> { composition ->
        findViewById<LottieAnimationView>(ViewIds.lottieEpoke).apply {
            setComposition(composition)
            playAnimation()
        }
    }

    init {
        inflate(context, R.layout.custom_epoke_quest, this)
        findViewById<LottieAnimationView>(ViewIds.lottieEpoke).setOnClickListener { view ->
            VTHook.hookDynamicInvoke(arrayOf<Any?>(this, view))
            if (isIdle) {
                startIdleAnimation()
            }
        }
    }

    fun resetToNormal(delay: Long) {
        isIdle = true
        lastDelay = delay
        setType(CharacterExpression.NORMAL)
        idleRestartPending = true
        // While detached only the flag and delay are recorded; onAttachedToWindow posts the
        // restart later.
        if (isAttachedToWindow) {
            idleHandler.postDelayed(idleRestart, delay)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (idleRestartPending) {
            // Removing first leaves at most one queued idleRestart if one was already waiting.
            idleHandler.removeCallbacks(idleRestart)
            idleHandler.postDelayed(idleRestart, lastDelay)
        }
    }

    override fun onDetachedFromWindow() {
        idleHandler.removeCallbacks(idleRestart)
        super.onDetachedFromWindow()
    }

    /**
     * BLINKまたはYAWNを再生し、1秒後にNORMALに戻す
     */
    private fun startIdleAnimation() {
        // アニメーション中はクリックを無効化
        isIdle = false
        // Drops any queued restart and earlier one-second resets, so only one idle loop runs at a
        // time.
        idleHandler.removeCallbacksAndMessages(null)
        idleRestartPending = false
        if (Random.nextBoolean()) {
            setType(CharacterExpression.BLINK)
        } else {
            setType(CharacterExpression.YAWN)
        }
        // 1秒後に再度NORMALに戻す
        idleHandler.postDelayed({ resetToNormal(lastDelay) }, 1000L)
    }

    /**
     * Unlike startTalking, this keeps the current expression and leaves the idle loop running;
     * after startDelay it calls the listener and then resets with resetDelay.
     */
    fun scheduleTask(startDelay: Long, resetDelay: Long, endTaskingListener: () -> Unit) {
        Handler().postDelayed({
            endTaskingListener()
            resetToNormal(resetDelay)
        }, startDelay)
    }

    fun startTalking(startDelay: Long, resetDelay: Long, endTaskingListener: () -> Unit) {
        isIdle = false
        idleHandler.removeCallbacksAndMessages(null)
        idleRestartPending = false
        setType(CharacterExpression.TALKING)
        Handler().postDelayed({
            endTaskingListener()
            resetToNormal(resetDelay)
        }, startDelay)
    }

    /**
     * The else branch maps YAWN and any other expression to the yawn animation.
     */
    private fun setType(type: CharacterExpression) {
        val resId = when (type) {
            CharacterExpression.NORMAL -> R.raw.epoke_hand
            CharacterExpression.BLINK -> R.raw.epoke_blink
            CharacterExpression.TALKING -> R.raw.epoke_talk
            else -> R.raw.epoke_yawn
        }
        // The composition is delivered to compositionListener, which applies it and calls playAnimation().
        LottieCompositionFactory.fromRawRes(context, resId).addListener(compositionListener)
    }
}
