/*
 * A card view with front and back faces that startFlip animates together, a spinning icon, and
 * setters for position, size and card image. The two flip animators are inflated once per view and
 * retargeted on each flip. resetFaces restores the opacities with the front transparent and the
 * back opaque.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.animation.Animator
import android.animation.AnimatorInflater
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import jp.co.minetro.epossupportapp.R

class MineTroView @JvmOverloads constructor(context: Context, set: AttributeSet?) :
    FrameLayout(context, set) {
    /**
     * Loaded once and reused; startFlip sets the targets again on each call.
     */
    private val flipInAnimator: Animator =
        AnimatorInflater.loadAnimator(context, R.animator.card_flip_in)
    private val flipOutAnimator: Animator =
        AnimatorInflater.loadAnimator(context, R.animator.card_flip_out)

    private val viewCache = mutableMapOf<Int, View>()
    init {
        inflate(context, R.layout.custom_epos_card_view, this)
        setupCameraDistance()
    }

    private fun setupCameraDistance() {
        // Scaled by screen density so the flip perspective looks the same across screens; at
        // density 2.0 this is 100000.
        val distance = 50000 * resources.displayMetrics.density
        findCachedView<RelativeLayout>(R.id.rlCardFront)!!.cameraDistance = distance
        findCachedView<RelativeLayout>(R.id.rlCardBack)!!.cameraDistance = distance
    }

    fun <T : View> findCachedView(id: Int): T? {
        return viewCache.getOrPut(id) { findViewById<View>(id) ?: return null } as T
    }

    /**
     * Both animators start in the same call, so the front and back animate at once.
     */
    fun startFlip() {
        flipInAnimator.setTarget(findCachedView<RelativeLayout>(R.id.rlCardFront))
        flipOutAnimator.setTarget(findCachedView<RelativeLayout>(R.id.rlCardBack))
        flipInAnimator.start()
        flipOutAnimator.start()
    }

    fun resetFaces() {
        findCachedView<RelativeLayout>(R.id.rlCardFront)!!.alpha = 0.0f
        findCachedView<RelativeLayout>(R.id.rlCardBack)!!.alpha = 1.0f
    }

    /**
     * One full turn around the icon's own centre (0.5 of its width and height) over 1100 ms, run
     * once.
     */
    fun spinIcon() {
        val rotation = RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotation.duration = 1100
        findCachedView<ImageView>(R.id.imgCardSpin)!!.startAnimation(rotation)
    }

    /**
     * Sets x and y relative to the parent, not layout parameters.
     */
    fun setPosition(posX: Float, posY: Float) {
        this.x = posX
        this.y = posY
    }

    /**
     * Only the layout parameter fields change; the new size is applied on the next layout pass.
     */
    fun setCardSize(width: Int, height: Int) {
        findCachedView<ImageView>(R.id.imgCard)!!.layoutParams.width = width
        findCachedView<ImageView>(R.id.imgCard)!!.layoutParams.height = height
        findCachedView<ImageView>(R.id.imgCardSpin)!!.layoutParams.width = width
        findCachedView<ImageView>(R.id.imgCardSpin)!!.layoutParams.height = height
    }

    /**
     * card is a drawable resource id passed to setImageResource.
     */
    internal fun setCard(card: Int) {
        findCachedView<ImageView>(R.id.imgCard)!!.setImageResource(card)
    }

    private companion object {
    }


}
