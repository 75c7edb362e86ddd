package swipe

import android.view.View
import com.daimajia.swipe.SwipeLayout

/**
 * Keeps at most one swiped row open: remembers the open position across rebinds and closes the
 * other shown rows when one opens.
 */
class SwipeManager(private val host: SwipeTabBase) {
    private var openPosition = -1
    private val shownLayouts = mutableSetOf<SwipeLayout>()

    fun updateItemStatus(view: View, position: Int) {
        val layout = view.findViewById<View>(host.getSwipeHeaderId(position)) as? SwipeLayout ?: return
        layout.tag = position
        shownLayouts.add(layout)
        if (position == openPosition) layout.open(false) else layout.close(false)
    }

    fun onOpen(layout: SwipeLayout) {
        openPosition = layout.tag as? Int ?: -1
        shownLayouts.filter { it !== layout }.forEach { it.close() }
    }

    fun closeAllItems() {
        openPosition = -1
        shownLayouts.forEach { it.close() }
    }
}
