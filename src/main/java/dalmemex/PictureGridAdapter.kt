/*
 * Fills a three-column RecyclerView grid from a fixed list of Picture items. getItemViewType
 * routes position 0 to a camera tile, every position in the last row to a line-end cell, and all
 * other positions to a picture cell, and onCreateViewHolder and onBindViewHolder follow the same
 * mapping. Each bind asks computeItemRect for per-side line thicknesses, which come from the
 * item's own selection and its neighbours' selection. The picture and camera holders write the
 * adapter-wide spacing fields while they are being created, so rects read those values at bind
 * time. Clicks go out through the onItemClick and onCameraClick lambdas.
 */
package dalmemex

import com.bumptech.glide.request.RequestOptions
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import io.karte.android.visualtracking.internal.VTHook

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.Picture
import jp.co.minetro.epossupportapp.extension.convertDpAsFloatToPx
import jp.co.minetro.epossupportapp.extension.getWidthScreen
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction


/**
 * pictureList is only read here and is never copied or changed, so any change to a Picture's
 * isSelected shows up the next time its cell and its neighbours are bound.
 */
class PictureGridAdapter(
    private val pictureList: List<Picture>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These view-type values come only from position, not from data: 0 is the first cell, 2 is the
     * last row, and 1 is everything else.
     */
    companion object {
        const val VIEW_TYPE_PICTURE = 0
        const val VIEW_TYPE_PADDING = 1
        const val VIEW_TYPE_LINE_END = 2
    }

    /**
     * Receives adapterPosition, and only for picture cells below itemCount - 3. Both callbacks
     * default to doing nothing.
     */
    var onItemClick: (Int) -> Unit = {}
    var onCameraClick: (Int) -> Unit = {}
    /**
     * Set to 1.5dp converted to pixels each time a picture or camera holder is created. Until one
     * of them exists the value stays 0, and then every rect side comes out 0.
     */
    private var spacing = 0
    /**
     * Always twice spacing. It is used for outer sides, so a shared inner side, which gets spacing
     * from each of its two neighbours, looks as thick as an outer one.
     */
    private var edgeSpacing = 0

    // Border widths (left, top, right, bottom) of the item at the given position in a 3-column grid
    private fun computeItemRect(position: Int): Rect {
        // For a selected item, a side facing another item gets spacing and a side with no item
        // beyond it gets edgeSpacing. For an unselected item, a side gets spacing only if the
        // neighbour across it is selected, and 0 otherwise. For example, with spacing s, a
        // selected item 0 in a list of 7 gives Rect(2s, 2s, s, s).
        val left: Int
        val top: Int
        val right: Int
        val bottom: Int
        // Row index is position / 3. A list of three items or fewer has a single row, so this
        // first-row branch is taken ahead of the last-row one.
        if(position / 3 == 0) {
            if(position % 3 == 0) {
                // In the first column, left and top face outside the grid, so they are drawn only
                // when the item is selected.
                val isPositionSelected = pictureList[position].isSelected

                // 1. right
                val positionX = if (isPositionSelected) {
                    // The size check sends a selected item with no right neighbour to edgeSpacing
                    // and keeps the lookup of position + 1 in range.
                    if (pictureList.size > position + 1) spacing else edgeSpacing
                } else {
                    if (pictureList.size > position + 1 && pictureList[position + 1].isSelected) spacing else 0
                }

                // 2. bottom
                val positionY = if (isPositionSelected) {
                    // position + 3 is the item directly below. With a list of 2, item 0 has
                    // nothing below, so a selected item 0 gets bottom = edgeSpacing.
                    if (pictureList.size > position + 3) spacing else edgeSpacing
                } else {
                    if (pictureList.size > position + 3 && pictureList[position + 3].isSelected) spacing else 0
                }
                val positionWidthHeight = if(isPositionSelected) edgeSpacing else 0
                left = positionWidthHeight
                top = positionWidthHeight
                right = positionX
                bottom = positionY
            } else if(position % 3 == 2) {
                // In the third column, position - 1 is always at least 1, so the left neighbour is
                // read without a bounds check.
                val isPositionSelected = pictureList[position].isSelected

                // 1. left
                val positionX = if (isPositionSelected) spacing else if (pictureList[position - 1].isSelected) spacing else 0
                // 2. bottom
                val positionY = if (isPositionSelected) {
                    if (pictureList.size > position + 3) spacing else edgeSpacing
                } else {
                    if (pictureList.size > position + 3 && pictureList[position + 3].isSelected) spacing else 0
                }
                val positionWidthHeight = if(isPositionSelected) edgeSpacing else 0
                left = positionX
                top = positionWidthHeight
                right = positionWidthHeight
                bottom = positionY
            } else {
                // In the middle column, top is the only outer side, because both horizontal
                // neighbours may exist and the item below is checked like any other.
                val isPositionSelected = pictureList[position].isSelected

                // 1. left
                val positionX = if (isPositionSelected) spacing else if (pictureList[position - 1].isSelected) spacing else 0

                // 2. right
                val positionY = if (isPositionSelected) {
                    if (pictureList.size > position + 1) spacing else edgeSpacing
                } else {
                    if (pictureList.size > position + 1 && pictureList[position + 1].isSelected) spacing else 0
                }

                // 3. bottom
                val positionZ = if (isPositionSelected) {
                    if (pictureList.size > position + 3) spacing else edgeSpacing
                } else {
                    if (pictureList.size > position + 3 && pictureList[position + 3].isSelected) spacing else 0
                }

                // 4. top
                val positionWidthHeight = if(isPositionSelected) edgeSpacing else 0

                left = positionX
                top = positionWidthHeight
                right = positionY
                bottom = positionZ
            }
        } else if(position / 3 == (pictureList.size - 1) / 3) {
            // For the last row, the row above always exists, so position - 3 can be read without a
            // check, and bottom is treated as an outer edge.
            if(position % 3 == 0) {
                val isPositionSelected = pictureList[position].isSelected

                // 1. right
                val positionX = if (isPositionSelected) {
                    if (pictureList.size > position + 1) spacing else edgeSpacing
                } else {
                    if (pictureList.size > position + 1 && pictureList[position + 1].isSelected) spacing else 0
                }

                // 2. top
                val positionY = if (isPositionSelected) spacing else if (pictureList[position - 3].isSelected) spacing else 0

                // 3. left and bottom
                val positionZ = if (isPositionSelected) edgeSpacing else 0

                right = positionX
                top = positionY
                left = positionZ
                bottom = positionZ
            } else if(position % 3 == 2) {
                // For example, in a list of 9 with item 8 selected: left = s, top = s, and right =
                // bottom = 2s.
                val isPositionSelected = pictureList[position].isSelected

                // 1. left
                val positionX = if (isPositionSelected) spacing else if (pictureList[position - 1].isSelected) spacing else 0

                // 2. top
                val positionY = if (isPositionSelected) spacing else if (pictureList[position - 3].isSelected) spacing else 0

                // 3. right and bottom
                val positionZ = if (isPositionSelected) edgeSpacing else 0

                left = positionX
                top = positionY
                bottom = positionZ
                right = positionZ
            } else {
                // Only the right side needs a size check here, because in a last row of two items,
                // position + 1 does not exist.
                val isPositionSelected = pictureList[position].isSelected

                // 1. left
                val positionX = if (isPositionSelected) spacing else if (pictureList[position - 1].isSelected) spacing else 0

                // 2. right
                val positionY = if (isPositionSelected) {
                    if (pictureList.size > position + 1) spacing else edgeSpacing
                } else {
                    if (pictureList.size > position + 1 && pictureList[position + 1].isSelected) spacing else 0
                }

                // 3. top
                val positionZ = if (isPositionSelected) spacing else if (pictureList[position - 3].isSelected) spacing else 0

                // 4. bottom
                val positionWidthHeight = if (isPositionSelected) edgeSpacing else 0

                left = positionX
                top = positionZ
                right = positionY
                bottom = positionWidthHeight
            }
        } else {
            if(position % 3 == 0) {
                // For middle rows, both the row above and the row below exist, so only the outer
                // left or right column edge can take edgeSpacing.
                val isPositionSelected = pictureList[position].isSelected

                // 1. right
                val positionX = if (isPositionSelected) spacing else if (pictureList.size > position + 1 && pictureList[position + 1].isSelected) spacing else 0

                // 2. top
                val positionY = if (isPositionSelected) spacing else if (pictureList[position - 3].isSelected) spacing else 0

                // 3. bottom
                val positionZ = if (isPositionSelected) {
                    if (pictureList.size > position + 3) spacing else edgeSpacing
                } else {
                    if (pictureList.size > position + 3 && pictureList[position + 3].isSelected) spacing else 0
                }

                // 4. left
                val positionWidthHeight = if (isPositionSelected) edgeSpacing else 0

                left = positionWidthHeight
                right = positionX
                top = positionY
                bottom = positionZ
            } else if(position % 3 == 2) {
                val isPositionSelected = pictureList[position].isSelected

                // 1. left
                val positionX = if (isPositionSelected) spacing else if (pictureList[position - 1].isSelected) spacing else 0

                // 2. top
                val positionY = if (isPositionSelected) spacing else if (pictureList[position - 3].isSelected) spacing else 0

                // 3. bottom
                val positionZ = if (isPositionSelected) {
                    if (pictureList.size > position + 3) spacing else edgeSpacing
                } else {
                    if (pictureList.size > position + 3 && pictureList[position + 3].isSelected) spacing else 0
                }

                // 4. right
                val positionWidthHeight = if (isPositionSelected) edgeSpacing else 0

                left = positionX
                top = positionY
                bottom = positionZ
                right = positionWidthHeight
            } else {
                // In the middle column of a middle row, all four sides face other cells, so
                // edgeSpacing comes up only on the bottom, when there is no item below.
                val isPositionSelected = pictureList[position].isSelected

                // 1. left
                val positionX = if (isPositionSelected) spacing else if (pictureList[position - 1].isSelected) spacing else 0

                // 2. right
                val positionY = if (isPositionSelected) spacing else if (pictureList.size > position + 1 && pictureList[position + 1].isSelected) spacing else 0

                // 3. top
                val positionZ = if (isPositionSelected) spacing else if (pictureList[position - 3].isSelected) spacing else 0

                // 4. bottom
                val positionWidthHeight = if (isPositionSelected) {
                    if (pictureList.size > position + 3) spacing else edgeSpacing
                } else {
                   if (pictureList.size > position + 3 && pictureList[position + 3].isSelected) spacing else 0
                }

                left = positionX
                right = positionY
                top = positionZ
                bottom = positionWidthHeight
            }
        }
        // Rect is used only as a four-int carrier here: left, top, right and bottom hold
        // thicknesses, not coordinates.
        return Rect(left, top, right, bottom)
    }

    override fun getItemCount(): Int {
        return pictureList.size
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // This is checked first, so position 0 is the camera tile even when it sits in the
            // last row. For example, with 2 items, item 0 is type 0 and item 1 is type 2.
            position == 0 -> VIEW_TYPE_PICTURE
            // For a list of 8, (8 - 1) / 3 = 2, so positions 6 and 7 become line-end cells and
            // positions 1 to 5 are picture cells.
            position / 3 == (itemCount - 1) / 3 -> VIEW_TYPE_LINE_END
            else -> VIEW_TYPE_PADDING
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The safe casts mean a holder of the wrong class is skipped silently. onCreateViewHolder
        // keeps the same type-to-class mapping, so the classes normally match.
        when (getItemViewType(position)) {
            VIEW_TYPE_PICTURE -> {
                (holder as? CameraViewHolder)?.bindPadding(position)
            }
            VIEW_TYPE_PADDING -> {
                (holder as? PictureViewHolder)?.bindPicture(position)
            }
            VIEW_TYPE_LINE_END -> {
                (holder as? LineEndViewHolder)?.bindLineEnd(position)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_PICTURE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_camera, parent, false)
                CameraViewHolder(view)
            }
            VIEW_TYPE_LINE_END -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_cameraroll_line_end, parent, false)
                LineEndViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_picture, parent, false)
                PictureViewHolder(view)
            }
        }
    }

    inner class PictureViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val requestOptions = RequestOptions()
        private val itemSize: Int

        /**
         * The cell is a square a third of the screen width wide, and Glide is told to load at that
         * size with centre cropping.
         */
        init {
            itemSize = itemView.context.getWidthScreen() / 3
            requestOptions.override(itemSize, itemSize).centerCrop()
            itemView.setOnClickListener {
                onItemClicked(this, this@PictureGridAdapter, it)
            }
            itemView.layoutParams.height = itemSize
            // This writes the adapter-level fields, not holder fields, so each new holder resets
            // them to the same value.
            spacing = 1.5F.convertDpAsFloatToPx(itemView.context)
            edgeSpacing = spacing * 2
        }

        private fun onItemClicked(holder: PictureViewHolder, adapter: PictureGridAdapter, view: View) {
            // The holder, adapter and view are handed to VTHook.hookDynamicInvoke before the
            // position is checked.
            VTHook.hookDynamicInvoke(arrayOf<Any?>(holder, adapter, view))
            // Only values of adapterPosition below itemCount - 3 reach onItemClick, so the last three items
            // never fire it; NO_POSITION is filtered out too.
            if(holder.adapterPosition < adapter.itemCount - 3 && holder.adapterPosition != RecyclerView.NO_POSITION) {
                adapter.onItemClick(holder.adapterPosition)
            }
        }

        fun bindPicture(position: Int) {
            // The rect is recomputed on every bind because it depends on the selection state of
            // neighbouring items, which can change between binds.
            val rect = computeItemRect(position)

            // Each side is either hidden or shown and resized on every bind, so a recycled holder
            // keeps no line left over from its previous position.
            if(rect.top == 0) {
                itemView.findViewById<View>(R.id.viewLineTop)?.makeGone()
            } else {
                itemView.findViewById<View>(R.id.viewLineTop)?.let {
                    it.makeVisible()
                    // Top and bottom lines take the thickness as height, while the left and right
                    // lines further down take it as width.
                    it.layoutParams = (it.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                        height = rect.top
                    }
                }
            }

            if(rect.bottom == 0) {
                itemView.findViewById<View>(R.id.viewLineBottom)?.makeGone()
            } else {
                itemView.findViewById<View>(R.id.viewLineBottom)?.let {
                    it.makeVisible()
                    it.layoutParams = (it.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                        height = rect.bottom
                    }
                }
            }

            if(rect.left == 0) {
                itemView.findViewById<View>(R.id.viewLineLeft)?.makeGone()
            } else {
                itemView.findViewById<View>(R.id.viewLineLeft)?.let {
                    it.makeVisible()
                    it.layoutParams = (it.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                        width = rect.left
                    }
                }
            }

            if(rect.right == 0) {
                itemView.findViewById<View>(R.id.viewLineRight)?.makeGone()
            } else {
                itemView.findViewById<View>(R.id.viewLineRight)?.let {
                    it.makeVisible()
                    it.layoutParams = (it.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                        width = rect.right
                    }
                }
            }

            // Picture cells at itemCount - 3 or later show white instead of a picture. For a list
            // of 8, that means position 5, the only picture cell from 5 up.
            if (position < itemCount - 3) {
                val picture = pictureList[position]
                Glide.with(itemView).asBitmap().load(picture.path).apply(requestOptions)
                    .into(itemView.findViewById(R.id.picture_image_view))
                // 選択状態を表示する
                if (picture.isSelected) {
                    // INVISIBLE is used instead of GONE, so the marker's space in the layout stays
                    // put when it is hidden.
                    itemView.findViewById<ImageView>(R.id.selected_order_view)
                        .visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ImageView>(R.id.selected_order_view)
                        .visibility = View.INVISIBLE
                }
                // isSelectedAll controls a second marker separately from isSelected, so both
                // markers can show at once.
                if (picture.isSelectedAll) {
                    itemView.findViewById<ImageView>(R.id.total_selected_order_view)
                        .visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ImageView>(R.id.total_selected_order_view)
                        .visibility = View.INVISIBLE
                }
            } else {
                // Both markers are cleared here because a recycled holder may still be showing
                // them from a picture bound earlier.
                itemView.findViewById<ImageView>(R.id.selected_order_view)
                    .visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(R.id.total_selected_order_view)
                    .visibility = View.INVISIBLE
                Glide.with(itemView).load(R.color.colorWhite).apply(requestOptions)
                    .into(itemView.findViewById(R.id.picture_image_view))
            }
        }
    }

    inner class CameraViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val itemSize: Int = itemView.context.getWidthScreen() / 3

        /**
         * The height matches the picture cells. The spacing is set here as well, so rects are
         * right even if a camera holder is the first one created.
         */
        init {
            itemView.layoutParams.height = itemSize
            spacing = 1.5F.convertDpAsFloatToPx(itemView.context)
            edgeSpacing = spacing * 2
            // NO_POSITION is filtered out, so onCameraClick only ever receives a real adapter
            // position.
            itemView.onClickWithAvoidRapidAction {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onCameraClick(adapterPosition)
                }
            }
        }


        fun bindPadding(position: Int) {
            val rect = computeItemRect(position)
            // The camera tile shows its border as padding rather than as line views, so the rect
            // sides shrink its content.
            itemView.setPadding(rect.left, rect.top, rect.right, rect.bottom)
        }
    }

    inner class LineEndViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Only the width is fixed at a third of the screen. The height is left to bindLineEnd.
         * This holder never sets spacing.
         */
        private val itemSize: Int = itemView.context.getWidthScreen() / 3

        init {
            itemView.layoutParams.width = itemSize
        }

        fun bindLineEnd(position: Int) {
            // Only rect.top is used, so a line-end cell draws just the line it shares with the row
            // above.
            val rect = computeItemRect(position)
            if(rect.top == 0) {
                // Alpha hides the cell but keeps its layout space, so the row stays three columns
                // wide.
                itemView.alpha = 0.0F
            } else {
                itemView.alpha = 1.0F
                // The height is written only when top is nonzero, so a recycled cell bound with
                // top 0 keeps the height it had before while invisible.
                itemView.layoutParams.height = rect.top
            }
        }
    }
}
