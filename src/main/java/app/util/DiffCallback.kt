/*
 * Adapts two lists to DiffUtil.Callback, comparing items by position with two swappable
 * comparators that both default to equals. Callers chain withItemsComparator and
 * withContentsComparator, which return this, before calling calculateDiff2; a comparator set
 * afterwards does not change a result already computed. The lists are read in place, so they must
 * not change during the diff.
 */
package app.util

import androidx.recyclerview.widget.DiffUtil

/**
 * DiffUtil callback with configurable item and content comparators.
 * @param oldList Old list
 * @param newList New list
 * @param <T> Type of item in RecyclerView
 */
class DiffCallback<T>
constructor(private val oldList: List<T>, private val newList: List<T>) : DiffUtil.Callback() {
    private var itemsComparator: (oldItem: T, newItem: T) -> Boolean =
        { oldItem, newItem -> oldItem == newItem }
    private var contentsComparator: (oldItem: T, newItem: T) -> Boolean =
        { oldItem, newItem -> oldItem == newItem }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return itemsComparator(oldItem, newItem)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return contentsComparator(oldItem, newItem)
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }

    fun withItemsComparator(areItemsTheSame: (oldItem: T, newItem: T) -> Boolean) = apply {
        this.itemsComparator = areItemsTheSame
    }

    fun withContentsComparator(areItemsTheSame: (oldItem: T, newItem: T) -> Boolean) = apply {
        this.contentsComparator = areItemsTheSame
    }

    /**
     * Uses calculateDiff's default of detecting moves and runs on the calling thread, so a large
     * list blocks that thread until the diff finishes.
     */
    fun calculateDiff2(): DiffUtil.DiffResult {
        return DiffUtil.calculateDiff(this)
    }
}
