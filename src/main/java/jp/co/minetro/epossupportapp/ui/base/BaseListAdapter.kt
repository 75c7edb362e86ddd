/*
 * Base for RecyclerView list adapters: ListAdapter diffs each submitted list with a
 * DiffItemCallback, and every bind just calls the holder's bindItem, so subclasses supply holders
 * that bind themselves.
 */
package jp.co.minetro.epossupportapp.ui.base

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

abstract class BaseListAdapter<T>(
    diffCallBack: DiffItemCallback<T>
) : ListAdapter<T, BaseListAdapter.ItemViewHolder>(
    diffCallBack
) {
    /**
     * Neither the position nor the item is passed to bindItem, so each holder has to reach its
     * data by other means.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bindItem()
    }

    open abstract class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        open fun bindItem() {}
    }

    @SuppressLint("DiffUtilEquals")
    abstract class DiffItemCallback<T> : DiffUtil.ItemCallback<T>() {
        /**
         * Both checks use equals, so an item whose content changed counts as a different item and
         * is removed and reinserted rather than updated in place.
         */
        override fun areItemsTheSame(oldItem: T & Any, newItem: T & Any): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: T & Any, newItem: T & Any): Boolean {
            return oldItem == newItem
        }
    }
}
