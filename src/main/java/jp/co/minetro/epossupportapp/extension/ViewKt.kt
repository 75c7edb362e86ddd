/*
 * Extension helpers that toggle View visibility and enabled state, throttle clicks, play a
 * one-shot animation, show money or point amounts in text views, measure vertical gaps between
 * views and set margins. The visibility helpers build on makeVisible, makeInVisible and makeGone,
 * and setMoneyOrPoint uses isSpecialCharsSkipDisplay to choose between raw and formatted text.
 */
package jp.co.minetro.epossupportapp.extension

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import kotlin.math.abs
import app.util.ClickThrottle
import app.util.NumberFormatter

val View.isGone: Boolean
    get() = visibility == View.GONE
/***
 * Marks a View to be disable
 */
fun View.makeDisable() {
    isEnabled = false
}

/**
 * Marks a View to be enabled
 */
fun View.makeEnable() {
    isEnabled = true
}

fun View.makeGone() {
    visibility = View.GONE
}

fun View.makeInVisible() {
    visibility = View.INVISIBLE
}

fun View.makeVisible() {
    visibility = View.VISIBLE
}

/**
 * Returns true when the last character of [amount] is neither '*' nor '＊';
 * false for null or empty input.
 */
fun isSpecialCharsSkipDisplay(amount: String?): Boolean {
    var hasSpecial = false
    val specialChars = listOf('*', '＊')
    // Each character overwrites the flag, so only the last one counts: "12*" gives false and "*12"
    // gives true.
    amount?.forEachIndexed { index, c ->
        hasSpecial = !specialChars.contains(c)
    }
    return hasSpecial
}

/**
 * Prevents rapid repeated clicks by handing the click to [ClickThrottle]
 * @param delayTime: throttle time passed to [ClickThrottle]
 * @param click: notify view click event
 *
 */
fun View.onClickWithAvoidRapidAction(
    delayTime: Int = 700,
    click: () -> Unit
) = setOnClickListener {
    ClickThrottle.throttleAction(delayTime, click)
}

fun View.disableMultipleClick(time: Int = 800, eventClick: () -> Unit) {
    // Each listener keeps its own timestamp of the last accepted click. Because it starts at 0,
    // the first click goes through once the device has been up longer than time ms.
    var timeNow = 0L
    setOnClickListener {
        val timeNext = SystemClock.elapsedRealtime()
        if (timeNext - timeNow < time) {
            return@setOnClickListener
        }
        eventClick()
        // The timestamp is updated only after an accepted click, so ignored taps do not push the
        // window forward.
        timeNow = timeNext
    }

}
fun View.handleVisibility(applyVisible: Boolean) {
    if (applyVisible) {
        makeVisible()
    } else {
        makeInVisible()
    }
}
fun View.handleVisibilityGone(applyVisible: Boolean, onViewVisible : (View) -> Unit = {}) {
    if (applyVisible) {
        makeVisible()
        onViewVisible(this)
    } else {
        makeGone()
    }
}
fun View.setUpAnimationResource(idRes : Int, onViewAnimationEnd : () -> Unit = {}) {
    val animation = AnimationUtils.loadAnimation(this.context,idRes)
    animation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
        }
        // Only the end event reaches the caller. Start and repeat events are ignored.
        override fun onAnimationEnd(animation: Animation?) {
            onViewAnimationEnd()
        }
        override fun onAnimationRepeat(animation: Animation?) {
        }
    })
    this.startAnimation(animation)
}
fun View.setMoneyOrPoint(totalMoneyPoint: String?, isShowPoint : Boolean? = false) {
    // When points are requested and the value ends in '*' or '＊', the raw text is shown without
    // formatting.
    if (isShowPoint == true && !isSpecialCharsSkipDisplay(totalMoneyPoint)) {
        makeVisible()
        (this as? TextView)?.text = totalMoneyPoint
        return
    }
    when {
        totalMoneyPoint.isNullOrBlank() -> makeGone()

        // This branch takes non-numeric strings, including digit strings too long for Long. "abc"
        // is hidden, while a 20-digit number fails toLongOrNull and, being at least 19 characters,
        // is shown through formatMoneyString.
        totalMoneyPoint.toLongOrNull() == null -> {
                if (totalMoneyPoint.length < DEFINED_GONE_NOT_INT_POINT) {
                    makeGone()
                } else {
                    makeVisible()
                    (this as? TextView)?.text = NumberFormatter.formatMoneyString(totalMoneyPoint)
                }
        }
        else -> {
            makeVisible()
            (this as? TextView)?.text =
                NumberFormatter.formatYen(totalMoneyPoint.toLongOrNull() ?: 0)
        }
    }
}

private const val DEFINED_GONE_NOT_INT_POINT = 19

/**
 * @param viewB : View B
 * @param viewA : View A
 * @return absolute distance on screen from the bottom of viewB to the top of viewA
 */
fun getDistanceBetweenViews(viewB: View?, viewA: View?): Int {
    val locationB = IntArray(2)
    val locationA = IntArray(2)
    viewB?.let {
        // Measuring with UNSPECIFIED gives viewB its unconstrained content height for the
        // calculation below.
        it.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
    }
    viewB?.getLocationOnScreen(locationB)
    viewA?.getLocationOnScreen(locationA)
    // Index 1 is the y coordinate. With viewB at y=100 and height 50, and viewA at y=200, the
    // result is |150-200| = 50. A null view counts as 0.
    return abs(locationB[1] + (viewB?.measuredHeight ?: 0) - locationA[1])
}
fun View.setMargin(left: Int, right: Int = 0) {
    val param = layoutParams
    (param as? ViewGroup.MarginLayoutParams)?.setMargins(0, left, 0, right)
    // Reassigning layoutParams triggers a new layout so the margins take effect. Params without
    // margin support are left unchanged.
    layoutParams = param
}
