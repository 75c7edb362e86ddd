/*
 * Gives empty bodies to six SwipeLayout.SwipeListener callbacks, covering open, close, their start
 * events, hand release and offset updates, so a subclass overrides only the ones it uses.
 */
package app.housedetail

import com.daimajia.swipe.SwipeLayout

abstract class SwipeListenerAdapter : SwipeLayout.SwipeListener {

    override fun onUpdate(layout: SwipeLayout, leftOffset: Int, topOffset: Int) {

    }

    override fun onStartClose(layout: SwipeLayout) {

    }

    override fun onHandRelease(layout: SwipeLayout, xvel: Float, yvel: Float) {

    }

    override fun onOpen(layout: SwipeLayout) {

    }

    override fun onClose(layout: SwipeLayout) {

    }

    override fun onStartOpen(layout: SwipeLayout) {

    }
}
