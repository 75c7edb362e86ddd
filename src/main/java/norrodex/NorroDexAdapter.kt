/*
 * Shows a list of NorroDexRelateType rows in a RecyclerView using two row layouts: SHOPPING and
 * CASHING rows use the top layout, and every other item uses the bottom layout. The view type for
 * a position is the ordinal of that row's NorroDexRelateItem. onCreateViewHolder maps that type to
 * a holder, and onBindViewHolder has the holder fill its views from revolvingItems at the bound
 * position. Each holder registers its click handler once, when it is created, and reports the
 * clicked row's NorroDexRelateItem through onItemClick.
 */
package norrodex

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.NorroDexRelateItem
import jp.co.minetro.epossupportapp.data.model.NorroDexRelateType
import jp.co.minetro.epossupportapp.data.model.RevolvingRegistFlg
import jp.co.minetro.epossupportapp.extension.getString
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import jp.co.minetro.epossupportapp.extension.inflate
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction

class NorroDexAdapter(revolvingItem: List<NorroDexRelateType>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    /**
     * Defaults to a no-op, so clicks before a handler is assigned do nothing. The holders read
     * this property at click time, so a handler assigned after the holders exist still takes
     * effect.
     */
    var onItemClick: (revolvingItem: NorroDexRelateItem) -> Unit = {}

    private var revolvingItems: List<NorroDexRelateType> = revolvingItem

    override fun getItemCount(): Int = revolvingItems.size

    /**
     * The view type is the ordinal of the row's enum value. onCreateViewHolder compares against
     * these ordinals, so reordering NorroDexRelateItem changes which layout a row gets.
     */
    override fun getItemViewType(position: Int): Int = revolvingItems[position].revolvingItem.ordinal

    /**
     * Every holder made by onCreateViewHolder extends BaseViewHolder, so the safe cast only skips
     * holders of some other type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? BaseViewHolder)?.bindItem(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Grouping by ordinal matches getItemViewType, which also returns ordinals.
            // RecyclerView rebinds a recycled view only to a row of the same view type, so a top
            // layout is only bound to SHOPPING or CASHING rows.
            NorroDexRelateItem.SHOPPING.ordinal, NorroDexRelateItem.CASHING.ordinal -> {
                TopViewHolder(
                    parent.inflate(
                        R.layout.item_revolving_payment_related_top,
                        false
                    )
                )
            }
            else -> {
                BottomViewHolder(
                    parent.inflate(
                        R.layout.item_revolving_payment_related_bottom,
                        false
                    )
                )
            }
        }
    }

    abstract class BaseViewHolder(
            view: View
    ) : RecyclerView.ViewHolder(view) {
        abstract fun bindItem(position: Int)
    }

    /**
     * リボルビング支払いタイプアイテム（上）
     *
     * @param view アイテムのビュー
     */
    inner class TopViewHolder(
            view: View
    ) : BaseViewHolder(view) {
        init {
            view.onClickWithAvoidRapidAction {
                // adapterPosition is -1 (RecyclerView.NO_POSITION) while the row is not bound, for
                // example during removal. The click is then ignored instead of indexing the list
                // with -1.
                if (adapterPosition > -1) {
                    onItemClick(revolvingItems[adapterPosition].revolvingItem)
                }
            }
        }

        override fun bindItem(position: Int) {
            with(itemView) {
                val revolvingType = revolvingItems[position]


                findViewById<TextView>(R.id.tv_centerTitle).text =
                    getString(revolvingType.titleResourceFirst)
                findViewById<LinearLayout>(R.id.layout_background).background =
                    resources.getDrawable(revolvingType.background, null)

                findViewById<ImageView>(R.id.iv_icon).setImageResource(revolvingType.iconResource)

                val topRoll = findViewById<View>(R.id.viewTop)
                // The top strip's visibility depends only on whether this row is SHOPPING.
                topRoll.handleVisibilityGone(
                    revolvingType.revolvingItem != NorroDexRelateItem.SHOPPING
                )
                if (revolvingType.revolvingItem == NorroDexRelateItem.SHOPPING || revolvingType.revolvingItem == NorroDexRelateItem.CASHING) {
                    val formatString = StringBuilder(revolvingType.titleFromApi)
                    val addString = "\n"
                    // Looks for a full-width '（' first and falls back to an ASCII '('. A newline
                    // goes right before the bracket unless the bracket is missing (index -1), sits
                    // at the very start, or is already preceded by a newline. For "Shopping
                    // (revolving)" the '(' is at 9 and char 8 is a space, which gives "Shopping
                    // \n(revolving)". Because the result is written back to titleFromApi, the next
                    // bind finds the newline and adds no second one.
                    val index = if (formatString.contains("（")) formatString.indexOf("（") else formatString.indexOf("(")
                    if (index > 0 && formatString[index - 1] != '\n') formatString.insert(index, addString)
                    revolvingType.titleFromApi = formatString.toString()

                    findViewById<TextView>(R.id.tv_titleFromApi).text =
                        revolvingType.titleFromApi
                }
            }
        }
    }

    /**
     * リボルビング支払いタイプアイテム（下）
     *
     * @param view アイテムのビュー
     */
    inner class BottomViewHolder(
            view: View
    ) : BaseViewHolder(view) {

        init {
            // Uses the same click handling as TopViewHolder: unbound rows are ignored, and bound
            // rows report their NorroDexRelateItem.
            view.onClickWithAvoidRapidAction {
                if (adapterPosition > -1) {
                    onItemClick(revolvingItems[adapterPosition].revolvingItem)
                }
            }
        }

        override fun bindItem(position: Int) {
            with(itemView) {
                val revolvingType = revolvingItems[position]

                findViewById<TextView>(R.id.tv_centerCashingTitle).text =
                    getString(revolvingType.titleResourceFirst)

                findViewById<View>(R.id.viewBottom).makeVisible()
                findViewById<ConstraintLayout>(R.id.layout_cashingBackground).background =
                    resources.getDrawable(revolvingType.background, null)
                findViewById<ImageView>(R.id.iv_icon).setImageResource(revolvingType.iconResource)

                findViewById<TextView>(R.id.tv_centerCashingSecondTitle).text =
                    getString(revolvingType.titleResourceSecond)

                val margin = if (position == NorroDexRelateItem.WITHDRAWAL.ordinal) {
                    resources.getDimension(R.dimen.marginNorroDex19dp).toInt()
                } else {
                    resources.getDimension(R.dimen.marginNorroDex11dp).toInt()
                }
                val alignParentRollCenterLayout = findViewById<LinearLayout>(R.id.rollCenterLayout)
                (alignParentRollCenterLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                    it.topMargin = margin
                    it.bottomMargin = margin
                }

                // A value of -1 means there is no resource, so the layout's own background and
                // text color are left as they are.
                if (revolvingType.backgroundItem != -1) {
                    findViewById<LinearLayout>(R.id.ll_background_right).background =
                        resources.getDrawable(revolvingType.backgroundItem, null)
                }

                if (revolvingType.colorItem != -1) {
                    findViewById<TextView>(R.id.tv_textRightFirst).setTextColor(resources.getColor(revolvingType.colorItem, null))
                }

                // The fourth title resource is used only when it equals neither the NEGATIVE_ONE
                // state value nor -1; otherwise the second right text is hidden.
                if (revolvingType.titleResourceFour != RevolvingRegistFlg.NEGATIVE_ONE.state.toInt() && revolvingType.titleResourceFour != -1) {
                    findViewById<TextView>(R.id.tvTextRightSecond).text =
                        getString(revolvingType.titleResourceFour)

                    findViewById<LinearLayout>(R.id.llRightText).makeVisible()
                    findViewById<TextView>(R.id.tvTextRightSecond).makeVisible()
                } else {
                    findViewById<TextView>(R.id.tvTextRightSecond).makeGone()
                }

                // This check runs last and decides llRightText's visibility from
                // titleResourceThurd alone. When there is no third title, it undoes the earlier
                // makeVisible, and the fourth title stays hidden along with its container.
                if (revolvingType.titleResourceThurd != RevolvingRegistFlg.NEGATIVE_ONE.state.toInt() && revolvingType.titleResourceThurd != -1) {
                    findViewById<TextView>(R.id.tv_textRightFirst).text =
                        getString(revolvingType.titleResourceThurd)

                    findViewById<LinearLayout>(R.id.llRightText).makeVisible()
                } else {
                    findViewById<LinearLayout>(R.id.llRightText).makeGone()
                }
            }
        }
    }
}
