/*
 * Shows a list of LorleVioDetailInfo entries in a RecyclerView with two row kinds: an edit banner
 * for entries whose typeLorleVioList is 0, and a detail row for all others. onCreateViewHolder
 * picks the layout from the type that getItemViewType returns, and onBindViewHolder fills only
 * detail rows. A detail row shows date, place, amount, favorite state, a pending badge, up to
 * three decoded images, joined comments and a wallet-division label. User actions never change the
 * list; they go out through the public listener properties as positions and string event codes
 * chosen from editFlag, image count and comments.
 */
package app.alvoro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.attrs.ViewIds
import io.karte.android.visualtracking.internal.VTHook
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.LorleVioCardUsageDiv
import jp.co.minetro.epossupportapp.data.model.LorleVioDetailInfo
import jp.co.minetro.epossupportapp.data.model.LorleVioImg
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.decodeBase64ToImage
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.toNumberWithCommas

class LorleVioAdapter(private val epoList: List<LorleVioDetailInfo>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The callbacks are mutable properties that are read when a click happens, so the owner can
     * assign them after rows are bound. Each one defaults to a lambda that ignores its arguments.
     */
    var registerImageListener: (position: Int, event: String) -> Unit = { _, _ -> }
    var editCommentListener: (position: Int, event: String) -> Unit = { _, _ -> }
    var longClickListener: (position: Int, event: String) -> Unit = { _, _ -> }
    var editLorleVioListener: () -> Unit = { }
    /**
     * Receives adapterPosition, the bound entry, whether editFlag is "0", and whether heartFlag is
     * "1". Both flags are read from the entry when the click happens.
     */
    var favoriteListener: (position: Int, lorleVio: LorleVioDetailInfo, isOverHalfYears: Boolean, isHeartSelected: Boolean) -> Unit =
        { _, _, _, _ -> }
    /**
     * Receives the row's adapterPosition and the image slot index, 0 to 2.
     */
    var imageClickListener: (position: Int, index: Int) -> Unit = { _, _ -> }

    override fun getItemCount(): Int {
        return epoList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only typeLorleVioList == 0 gives the edit banner. Any other value, including unexpected
        // ones, is treated as a normal row.
        return if (epoList[position].typeLorleVioList == 0) {
            TYPE_EDIT_BANNER
        } else {
            TYPE_ROW
        }
    }

    /**
     * Banners need no per-position data, so only detail rows are bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RowViewHolder) {
            holder.bind(position)
        } else if (holder is EditViewHolder) {

        }
    }

    /**
     * With attachToRoot false, RecyclerView attaches the view itself, and the parent's layout
     * params still shape the inflated root.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_EDIT_BANNER) {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_editing_epo_log, parent, false)
            EditViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_epo_log_list, parent, false)
            RowViewHolder(view)
        }
    }

    /**
     * The holder is inner so that bind can read epoList and the adapter's listener properties.
     */
    inner class RowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Every handler is set again on each bind, so it closes over the entry this view now shows
         * and not one from an earlier use of the recycled view.
         */
        fun bind(position: Int) {
            val lorleVio = epoList[position]
            with(itemView) {
                // A null cardUseDate sets the text to null, which a TextView shows as empty.
                findViewById<TextView>(ViewIds.tvCardUseDate).text =
                    lorleVio.cardUseDate?.convertStringDateToAnotherFormat(
                        "yyyy/M/d EEE",
                        "yyyyMMdd"
                    )
                findViewById<TextView>(ViewIds.tvUsagePlace).text = lorleVio.usagePlace

                // The amount gets comma grouping before it goes into the unit string resource.
                findViewById<TextView>(ViewIds.tvUsageAmount).text =
                    context.getString(
                        R.string.homeAmountWithUnitText,
                        lorleVio.usageAmount?.toNumberWithCommas()
                    )

                // Only the exact string "1" selects the heart. Null or any other value leaves it
                // unselected.
                findViewById<ImageView>(ViewIds.imgFavorite).isSelected = lorleVio.heartFlag == "1"
                if (lorleVio.undeterminedFlag == "1") {
                    findViewById<TextView>(ViewIds.tvUndetermined).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(ViewIds.tvUndetermined).visibility = View.GONE
                }
                // A null list and an empty list both hide the image card, and bindImages runs only
                // when at least one image exists.
                if (lorleVio.imageList.isNullOrEmpty()) {
                    findViewById<CardView>(ViewIds.cardViewEpoList).makeGone()
                } else {
                    findViewById<CardView>(ViewIds.cardViewEpoList).makeVisible()
                    bindImages(itemView, lorleVio.imageList)
                }

                bindUsageDiv(itemView, lorleVio.lorleVioCarUseDiv)

                // Slot indexes follow the order bindImages fills the views. adapterPosition is
                // read when the click happens, so it tracks moves, and it is
                // RecyclerView.NO_POSITION (-1) while the row is being removed.
                itemView.findViewById<ImageView>(ViewIds.imgLorleVioFirst).onClickWithAvoidRapidAction {
                    imageClickListener.invoke(adapterPosition, 0)
                }
                itemView.findViewById<ImageView>(ViewIds.imgLorleVioSecond).onClickWithAvoidRapidAction {
                    imageClickListener.invoke(adapterPosition, 1)
                }
                itemView.findViewById<ImageView>(ViewIds.imgLorleVioThird).onClickWithAvoidRapidAction {
                    imageClickListener.invoke(adapterPosition, 2)
                }
                if (lorleVio.comments.isNullOrEmpty()) {
                    findViewById<TextView>(ViewIds.tvComment).visibility = View.GONE
                } else {
                    lorleVio.comments?.let { comments ->
                        findViewById<TextView>(ViewIds.tvComment).visibility = View.VISIBLE
                        // Example: comments "", "A", null, "B" give firstIndexAvailableComment 1
                        // and the text "A\nB". If every comment is blank, the TextView stays
                        // visible with empty text.
                        var holderCm = ""
                        // The first non-blank comment is written without a leading line break
                        val firstIndexAvailableComment =
                            comments.firstOrNull { !it.comment.isNullOrBlank() }?.let {
                                comments.indexOf(it)
                            } ?: -1
                        comments.forEachIndexed { index, data ->
                            if (!comments[index].comment.isNullOrBlank()) {
                                val avoidNewLineComment =
                                    if (index == firstIndexAvailableComment) {
                                        data.comment.toString()
                                    } else {
                                        "\n${data.comment}"
                                    }
                                holderCm += avoidNewLineComment
                            }
                        }
                        findViewById<TextView>(ViewIds.tvComment).text = holderCm.toString()
                    }
                }
                // editFlag "0" sends the over-half-year code. Otherwise more than two images sends
                // the three-image code, and fewer sends the camera-roll code. When imageList is
                // null and editFlag is not "0", no event fires. This handler passes the bind-time
                // position, not adapterPosition.
                findViewById<TextView>(ViewIds.tvRegisterImage).onClickWithAvoidRapidAction {
                    if (lorleVio.editFlag == "0") {
                        registerImageListener.invoke(position, "FLAG_EVENT_OVER_HALF_YEAR")
                    } else {
                        lorleVio.imageList?.let {
                            if (it.size > 2) {
                                registerImageListener.invoke(position, "FLAG_EVENT_HAVE_THREE_IMAGE")
                            } else {
                                registerImageListener.invoke(
                                    position,
                                    "FLAG_EVENT_MOVE_TO_CAMERA_ROLL"
                                )
                            }
                        }
                    }
                }
                // The four codes come from two checks: whether comments is empty and whether
                // editFlag is "1". Here only "1" counts as below half a year, so any other value,
                // null included, gives an OVER code.
                findViewById<TextView>(ViewIds.tvEditComment).onClickWithAvoidRapidAction {
                    if (lorleVio.comments.isNullOrEmpty()) {
                        if (lorleVio.editFlag == "1") {
                            editCommentListener.invoke(
                                position,
                                "FLAG_EVENT_BELOW_HALF_YEAR_AND_DONT_HAVE_COMMENT"
                            )
                        } else {
                            editCommentListener.invoke(
                                position,
                                "FLAG_EVENT_OVER_HALF_YEAR_AND_DONT_HAVE_COMMENT"
                            )
                        }
                    } else {
                        if (lorleVio.editFlag == "1") {
                            editCommentListener.invoke(
                                position,
                                "FLAG_EVENT_BELOW_HALF_YEAR_AND_HAVE_COMMENT"
                            )
                        } else {
                            editCommentListener.invoke(
                                position,
                                "FLAG_EVENT_OVER_HALF_YEAR_AND_HAVE_COMMENT"
                            )
                        }
                    }
                }
                // The long-press target is visible only when comments exist, so this handler
                // always reports a HAVE_COMMENT code: "0" gives OVER, and any other value gives
                // BELOW. The entry, adapter, position and view go to VTHook before the listener
                // runs. Returning true consumes the long press.
                findViewById<TextView>(ViewIds.tvComment).setOnLongClickListener { view ->
                    VTHook.hookDynamicInvoke(arrayOf<Any?>(lorleVio, this@LorleVioAdapter, position, view))
                    if (lorleVio.editFlag == "0") {
                        longClickListener.invoke(
                            position,
                            "FLAG_EVENT_OVER_HALF_YEAR_AND_HAVE_COMMENT"
                        )
                    } else {
                        longClickListener.invoke(
                            position,
                            "FLAG_EVENT_BELOW_HALF_YEAR_AND_HAVE_COMMENT"
                        )
                    }
                    return@setOnLongClickListener true
                }
                // adapterPosition is read at click time, as with the image slots.
                findViewById<ImageView>(ViewIds.imgFavorite).onClickWithAvoidRapidAction {
                    favoriteListener(
                        adapterPosition,
                        lorleVio,
                        lorleVio.editFlag == "0",
                        lorleVio.heartFlag == "1"
                    )
                }
            }
        }

        /**
         * The first image fills the left slot, and llImageListRight stays hidden until a second
         * image arrives. The third view stays hidden until a third image arrives. Example: two
         * images show the first view and the right column with the second, and the third view is
         * gone.
         */
        private fun bindImages(view: View, images: List<LorleVioImg>?) {
            // At most three images are shown, one per slot. An image whose data is null or fails
            // to decode still takes its slot, which is left empty.
            images?.take(3)?.forEachIndexed { index, it ->
                it.image.let {
                    it?.decodeBase64ToImage().let { bitmap ->
                        when (index) {
                            0 -> {
                                view.findViewById<ImageView>(ViewIds.imgLorleVioFirst).makeVisible()
                                view.findViewById<LinearLayout>(ViewIds.llImageListRight).makeGone()
                                view.findViewById<ImageView>(ViewIds.imgLorleVioFirst).setImageBitmap(bitmap)
                            }

                            1 -> {
                                view.findViewById<LinearLayout>(ViewIds.llImageListRight).makeVisible()
                                view.findViewById<ImageView>(ViewIds.imgLorleVioSecond).makeVisible()
                                view.findViewById<ImageView>(ViewIds.imgLorleVioThird).makeGone()
                                view.findViewById<ImageView>(ViewIds.imgLorleVioSecond).setImageBitmap(bitmap)
                            }

                            2 -> {
                                view.findViewById<ImageView>(ViewIds.imgLorleVioThird).makeVisible()
                                view.findViewById<ImageView>(ViewIds.imgLorleVioThird).setImageBitmap(bitmap)
                            }
                        }
                    }
                }
            }
        }

        /**
         * USAGE_DIV_ONE and USAGE_DIV_FOUR share a title. Null or an unrecognised value falls back
         * to that same title, so the label is never left unset.
         */
        private fun bindUsageDiv(view: View, data: String?) {
            val context = view.context
            view.findViewById<TextView>(ViewIds.tvWalletDivision).text =
                context?.getString(
                    if (data == LorleVioCardUsageDiv.USAGE_DIV_ONE.value || data == LorleVioCardUsageDiv.USAGE_DIV_FOUR.value) {
                        R.string.titleWalletDivisionOneAndFour
                    } else if (data == LorleVioCardUsageDiv.USAGE_DIV_TWO.value) {
                        R.string.titleWalletDivisionTwo
                    } else if (data == LorleVioCardUsageDiv.USAGE_DIV_THREE.value) {
                        R.string.titleWalletDivisionThree
                    } else {
                        R.string.titleWalletDivisionOneAndFour
                    }
                )
        }
    }

    /**
     * The banner has no per-entry data, so its single click handler is set once at creation and
     * not on each bind.
     */
    inner class EditViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<RelativeLayout>(ViewIds.rlEditLorleVio).onClickWithAvoidRapidAction {
                editLorleVioListener.invoke()
            }
        }
    }

    /**
     * getItemViewType returns these values, and onCreateViewHolder reads them back to choose the
     * layout.
     */
    companion object {
        private const val TYPE_EDIT_BANNER = 0
        private const val TYPE_ROW = 1
    }

}
