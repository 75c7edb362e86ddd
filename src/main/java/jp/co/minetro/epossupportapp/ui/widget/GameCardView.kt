/*
 * Lays out seven MineTroView cards in a fixed, rotated fan and animates them for a card game. The
 * constructor scales a table of positions to the screen width and places each card, and toScreenX
 * and toScreenY do the same conversion for every later move. The table uses a design space 375
 * units wide. playShuffle slides the cards in from both sides. dealCards and shuffleCards gather
 * the cards at design point (206, 21) and flip cardView7 over to (66, 21). cardView7 and cardView6
 * hold the first and second card values set by setFirstCard and setSecondCard.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.MineTro
import jp.co.minetro.epossupportapp.extension.getWidthScreen

class GameCardView : RelativeLayout {

    /**
     * Filled in the constructor in the same order as cards, so index i of this list and index i of
     * cards describe the same card. The code reads cards[index] for every view, so cards must have
     * at least as many entries as this list.
     */
    private val cardViews = ArrayList<MineTroView>()

    /**
     * Card positions for games
     */
    private val cards: List<MineTro> = listOf(
        MineTro(-17,133,-16),
        MineTro(34,11,-3),
        MineTro(65,55,12),
        MineTro(196,17,-13),
        MineTro(107,146,9),
        MineTro(193,133,-20),
        MineTro(274,102,21)
    )

    /**
     * Half the gap between a card's square box (cardHeight + 100) and the card width, subtracted
     * from every screen X. At a screen width of 375: cardWidth = 112, cardHeight ≈ 171, and (171 -
     * 112 + 100) / 2 = 79 with integer division.
     */
    private var xOffset: Int = 0
    /**
     * In playShuffle each card calls this at the end of its own slide-in, so it runs seven times
     * per shuffle. dealCards and shuffleCards never call it.
     */
    internal var onShuffleCardsFinish: () -> Unit = {}

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.view_game_card, this)

        cardViews.addAll(listOf(
            findViewById<MineTroView>(ViewIds.cardView1),
            findViewById<MineTroView>(ViewIds.cardView2),
            findViewById<MineTroView>(ViewIds.cardView3),
            findViewById<MineTroView>(ViewIds.cardView4),
            findViewById<MineTroView>(ViewIds.cardView5),
            findViewById<MineTroView>(ViewIds.cardView6),
            findViewById<MineTroView>(ViewIds.cardView7)
        ))

        // With a null context the container is not sized and no card is placed, because the screen
        // width cannot be read.
        if (context != null) {

            /**
             * Set Card Container size
             */
            findViewById<RelativeLayout>(ViewIds.cardContainer).layoutParams = LayoutParams(context.getWidthScreen(), ((context.getWidthScreen()) / 1.1363636f).toInt())

            /**
             * Calculate card size base on screen width
             */
            val cardWidth = (context.getWidthScreen() / 375f) * 112
            val cardHeight = cardWidth * 1.5267857f
            // The card is scaled by the same screen-width/375 factor as the positions. At a width
            // of 750 the card is 224 wide and about 342 tall.
            xOffset = (cardHeight-cardWidth + 100).toInt() / 2

            /**
             * Layout cards
             */
            cardViews.forEachIndexed { index, mineTroView ->
                mineTroView.setPosition(toScreenX(this.cards[index].x,context), toScreenY(this.cards[index].y,context))
                mineTroView.rotation = this.cards[index].rotate.toFloat()
                mineTroView.setCardSize(cardWidth.toInt(), cardHeight.toInt())
                // Each card gets a square box that is 100 px larger than its height; xOffset
                // compensates for the extra width.
                mineTroView.layoutParams = LayoutParams(cardHeight.toInt() + 100, cardHeight.toInt() + 100)
            }

        }
    }

    /**
     * Animate card to a position
     */
    private fun animateCardTo(view: View, x: Int, y: Int, duration: Long, callback: () -> Unit) {
        view.animate().apply {
            // Passing -1 leaves the animator's current duration unchanged.
            if (duration != -1L) {
                setDuration(duration)
            }
        }.x(toScreenX(x, context)).y(toScreenY(y,context)).setListener(object : Animator.AnimatorListener {
            // Only a finished animation runs the callback; a cancelled one never calls it.
            override fun onAnimationEnd(animation: Animator) {
                callback()
            }

            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }
        })
    }

    /**
     * Hides every card, clears its faces and puts it back at its table position and rotation,
     * ready for playShuffle to slide it in.
     */
    private fun resetCardPositions() = cardViews.forEachIndexed() { index, card ->
        card.resetFaces()
        card.visibility = View.INVISIBLE
        card.x = toScreenX(this.cards[index].x, context)
        card.y = toScreenY(this.cards[index].y,context)
        card.rotation = this.cards[index].rotate.toFloat()
    }

    private fun toScreenX(x: Int, context: Context): Float {
        return x / 375f * context.getWidthScreen() - xOffset
    }

    private fun toScreenY(y: Int, context: Context): Float {
        // Y uses the same width-based scale as X, then shifts up 50 px. At a width of 375, design
        // y 21 becomes 21 - 50 = -29.
        return ((context.getWidthScreen() / (375f)) * y) - 50
    }

    /**
     * Translate card
     */
    private fun translateView(view: View, xFrom: Float = 0f, xTo: Float = 0f, yFrom: Float = 0f, yTo: Float = 0f, callback: (View) -> Unit) {
        // TranslateAnimation values are offsets from the view's current place. So xFrom = ±2000
        // with xTo = 0 slides the card in to where it already sits.
        val transAnimation = TranslateAnimation(xFrom, xTo, yFrom, yTo)
        transAnimation.duration = 1000
        transAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                callback(view)
            }

            override fun onAnimationStart(animation: Animation?) {

            }

        })
        view.startAnimation(transAnimation)
    }

    fun resetSecondCard() {
        findViewById<MineTroView>(ViewIds.cardView6).startFlip()
    }

    fun hideCards() = cardViews.forEach { it.visibility = View.GONE }

    /**
     * Every card starts its own 400 ms move with rotation cleared. Only the callback of the last
     * card (index 6, cardView7) continues the deal.
     */
    fun dealCards() {
        var called = false

        cardViews.forEachIndexed { index, card ->
            card.rotation = 0f

            animateCardTo(card, x = 206, y = 21, duration = 400) {
                if (index == cardViews.size - 1){
                    // Guards against the flip-and-move running twice if that end callback fires
                    // more than once.
                    if (!called) {
                        called = true
                        Handler().postDelayed({
                            card.startFlip() //Flip card
                            animateCardTo(card, x = 66, y = 21, duration = 1000){}

                        }, 500)
                    }
                }
            }
        }
    }

    fun shuffleCards() {
        // Every card is set GONE while cardView6 and cardView7 get fresh faces and cardView7 is
        // moved to the deal point, then all cards are made visible again.
        cardViews.forEach { it.visibility = View.GONE }

        // Set position for flip
        findViewById<MineTroView>(ViewIds.cardView6).resetFaces()
        findViewById<MineTroView>(ViewIds.cardView7).resetFaces()
        findViewById<MineTroView>(ViewIds.cardView7).setPosition(posX = toScreenX(206, context), posY = toScreenY(21,context))

        cardViews.forEach { it.visibility = View.VISIBLE }

        Handler().postDelayed({
            findViewById<MineTroView>(ViewIds.cardView7).startFlip() //Flip card
            animateCardTo(findViewById<MineTroView>(ViewIds.cardView7), x = 66, y = 21, duration = 1000){}
        }, 500)
    }

    fun playShuffle() {

        resetCardPositions()

        cardViews.forEachIndexed { index, view ->
            view.spinIcon()

            // Prepare direction
            val direction = if (index < 3) {
                -2000f
            } else {
                2000f
            }

            // Start times are staggered by 50 ms per index, so the last card starts 300 ms after
            // the first.
            Handler().postDelayed(Runnable { translateView(view, xFrom = direction) {
                it.visibility = View.VISIBLE
                onShuffleCardsFinish()
            }},(50 * index).toLong())
        }
    }

    /**
     * The first card is cardView7, the card that dealCards and shuffleCards flip.
     */
    internal fun setFirstCard(content: Int) {
        findViewById<MineTroView>(ViewIds.cardView7).setCard(content)
    }

    internal fun setSecondCard(content: Int) {
        findViewById<MineTroView>(ViewIds.cardView6).setCard(content)
    }
}
