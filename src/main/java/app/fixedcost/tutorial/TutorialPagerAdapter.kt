/*
 * Supplies a fixed set of four tutorial pages to a RecyclerView-based pager; each page is inflated
 * from its own static layout, and nothing is bound afterwards.
 */
package app.fixedcost.tutorial

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.inflate

class TutorialPagerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Using the position as the view type gives every page its own type, so onCreateViewHolder can
     * pick one layout per page.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount() = 4

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Position 3, or any type above 2, falls through to page four.
        val resId = when (viewType) {
            0 -> R.layout.item_fixed_cost_tutorial_page_one
            1 -> R.layout.item_fixed_cost_tutorial_page_two
            2 -> R.layout.item_fixed_cost_tutorial_page_three
            else -> R.layout.item_fixed_cost_tutorial_page_four
        }
        val inflated = parent.inflate(resId, attachToRoot = false)
        return PageHolder(inflated)
    }

    inner class PageHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object
}
