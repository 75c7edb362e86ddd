/*
 * Shows a fixed list of items in a RecyclerView. Each row has a name and an image loaded with
 * basic auth through Glide. For selected items a second image is also loaded and set as the image
 * view's background. Unselected rows get a transparent background instead. The adapter keeps no
 * selection state of its own and reads isSelected from each item whenever a row is bound. Row
 * clicks are reported as positions through onItemClick.
 */
package merchant

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.MoveToFixedCostItem
import jp.co.minetro.epossupportapp.extension.loadWithBasicAuth
import kotlinx.android.synthetic.main.item_move_to_fixed_cost.view.imageView3
import kotlinx.android.synthetic.main.item_move_to_fixed_cost.view.textView2

class MoveToFixedCostAdapter(
    private val items: List<MoveToFixedCostItem>
) : RecyclerView.Adapter<MoveToFixedCostAdapter.ItemViewHolder>() {

    /**
     * Defaults to a no-op. The received value can be RecyclerView.NO_POSITION (-1) when the holder
     * has no current adapter position, so the handler must check before indexing items.
     */
    var onItemClick: (Int) -> Unit = {}

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Holds the background load from this holder's last bind so it can be cancelled when the
         * holder is reused. Otherwise a late result for an earlier item could set the background
         * of the new row.
         */
        private var selectedTarget: CustomTarget<Drawable>? = null

        init {
            itemView.setOnClickListener {
                // The handler receives the value of adapterPosition, not the item.
                onItemClick(adapterPosition)
            }
        }

        fun bind(item: MoveToFixedCostItem) {
            val view = itemView
            // Clears the previous background load before binding, so a selected image from the old
            // item cannot land on this row.
            selectedTarget?.let { Glide.with(view).clear(it) }
            view.textView2.text = item.name

            // Loading into the ImageView itself lets Glide cancel any earlier request on that same
            // view.
            Glide.with(view)
                .loadWithBasicAuth(item.imgUrl)
                .apply(
                    RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                )
                .into(view.imageView3)

            if (item.isSelected) {
                // A CustomTarget is used because the result goes to the view's background, not its
                // image. onLoadCleared is empty, so clearing leaves the current background in
                // place.
                val holder = object : CustomTarget<Drawable>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        view.imageView3.background = resource
                    }

                }
                // Stored before the load starts so that the next bind can clear it.
                selectedTarget = holder
                Glide.with(view)
                    .loadWithBasicAuth(item.imgUrlSelected)
                    .apply(
                        RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                    )
                    .into(holder)
            } else {
                // Resets the background, because a recycled row may still show a selected
                // background from an earlier bind.
                view.imageView3.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Indexes the list directly. position must be within 0 until items.size.
        holder.bind(items[position])
    }

    /**
     * Inflates without attaching to parent, because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_move_to_fixed_cost,
                    parent,
                    false,
                )
        )
    }
}
