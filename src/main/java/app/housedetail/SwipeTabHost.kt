/*
 * Supplies default swipe-tab behaviour: every header lookup resolves to one fixed middle view ID,
 * and setUp does nothing.
 */
package app.housedetail

import jp.co.minetro.epossupportapp.R
import swipe.SwipeTabBase
import swipe.SwipeTabSupport

interface SwipeTabHost : SwipeTabBase, SwipeTabSupport {

	override fun getSwipeHeaderId(childAdapterPosition: Int): Int =
		SwipeTabHostDefaults.getSwipeFixedMiddleId(this, childAdapterPosition)

	object SwipeTabHostDefaults {
		fun setUp(host: SwipeTabHost) {
			// Nothing to set up by default.
		}

		// The host and index are ignored, so every adapter position maps to R.id.swipeFixedMiddle.
		fun getSwipeFixedMiddleId(host: SwipeTabHost, index: Int) = R.id.swipeFixedMiddle
	}
}
