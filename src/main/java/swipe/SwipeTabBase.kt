package swipe

/**
 * An adapter whose rows hold a SwipeLayout: gives the id of the SwipeLayout in the row at a position.
 */
interface SwipeTabBase {
    fun getSwipeHeaderId(childAdapterPosition: Int): Int
}
