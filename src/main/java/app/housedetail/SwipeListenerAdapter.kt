package app.housedetail

import com.daimajia.swipe.SwipeLayout

/**
 * Empty bodies let subclasses override only the swipe callbacks they need.
 */
abstract class SwipeListenerAdapter : SwipeLayout.SwipeListener {

    override fun onUpdate(p0: SwipeLayout, p1: Int, p2: Int) {

    }

    override fun onStartClose(p0: SwipeLayout) {

    }

    override fun onHandRelease(p0: SwipeLayout, p1: Float, p2: Float) {

    }

    override fun onOpen(p0: SwipeLayout) {

    }

    override fun onClose(p0: SwipeLayout) {

    }

    override fun onStartOpen(p0: SwipeLayout) {

    }
}
