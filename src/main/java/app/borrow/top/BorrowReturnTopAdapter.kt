/*
 * Builds the borrow/return top screen as a RecyclerView list. Each row's view type is its own
 * index, so one index gets the large info header and every other index gets a small tappable
 * option row. The header hides or reveals its ATM blocks from the two flags, which are fixed at
 * construction, and moves the search button under whichever block is left visible. Each click is
 * forwarded to a lambda property on the adapter. The screen sets these after creating the adapter.
 */
package app.borrow.top

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.attrs.ViewIds
import app.borrow.top.BorrowReturnSection.AVAILABLE_AMOUNT
import app.borrow.top.BorrowReturnSection.CASHING_AVAILABLE
import app.borrow.top.BorrowReturnSection.CASH_REPAYMENT_SIMULATION
import app.borrow.top.BorrowReturnSection.INFO
import app.borrow.top.BorrowReturnSection.SUBMISSION_CERTIFICATE
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.getString
import jp.co.minetro.epossupportapp.extension.inflate
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction

/**
 * The items list only supplies the row count; the row contents and layout are picked by comparing
 * the row index with BorrowReturnSection ordinals.
 */
class BorrowReturnTopAdapter(private val items: List<BorrowReturnSection>, private val debtEnabled: Boolean, private val repayEnabled: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each callback defaults to a no-op, so a click on an unassigned one does nothing. Listeners
     * read these properties at click time, so a callback assigned after the holders exist is still
     * used.
     */
    var onTransferLeftClick: () -> Unit = {}
    var onNetRepaymentRightClick: () -> Unit = {}
    var onBankLeftClick: () -> Unit = {}
    var onBankRightClick: () -> Unit = {}
    var onPaysleClick: () -> Unit = {}
    var onSearchClick: () -> Unit = {}
    var onAvailableAmountClick: () -> Unit = {}
    var onCashingAvailableClick: () -> Unit = {}
    var onCashRepaymentClick: () -> Unit = {}
    var onSubmissionCertificateClick: () -> Unit = {}

    /**
     * Using the position as the view type gives every row its own recycling pool, so a holder is
     * only ever rebound at the same index it was created for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount() = items.size

    /**
     * Because the view type equals the position, only the row at index INFO.ordinal gets the
     * header layout; any other index, including ones matching no section, gets the option layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == INFO.ordinal) {
            TopDetailViewHolder(parent.inflate(R.layout.item_borrow_top_detail, false))
        } else {
            OptionalDetailViewHolder(parent.inflate(R.layout.item_optional_detail_borrow_top, false))
        }
    }

    /**
     * The holder's class decides which bind runs; the option holder needs the position to pick its
     * text and icon.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OptionalDetailViewHolder) holder.bind(position)
        if (holder is TopDetailViewHolder) holder.bind()
    }

    /**
     * Header row: it wires its click listeners once at creation and sets visibility on each bind.
     */
    inner class TopDetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The safe calls skip any view missing from the inflated layout instead of failing.
         */
        init {
            view.findViewById<TextView>(ViewIds.tvTransferLeft)?.onClickWithAvoidRapidAction { onTransferLeftClick.invoke() }
            view.findViewById<TextView>(ViewIds.tvNetRePaymentRight)?.onClickWithAvoidRapidAction { onNetRepaymentRightClick.invoke() }

            view.findViewById<TextView>(ViewIds.tvBankLeft)?.onClickWithAvoidRapidAction { onBankLeftClick.invoke() }
            // tvDept and tvBankLeft both open the same left-bank callback, but through a different
            // click guard.
            view.findViewById<TextView>(ViewIds.tvDept)?.disableMultipleClick { onBankLeftClick.invoke() }

            view.findViewById<TextView>(ViewIds.tvBankRight)
                ?.onClickWithAvoidRapidAction { onBankRightClick.invoke() }
            // Like tvBankRight, this fires onBankRightClick, so both views lead to the same
            // action.
            view.findViewById<TextView>(ViewIds.tvRepay)
                ?.disableMultipleClick { onBankRightClick.invoke() }

            view.findViewById<TextView>(ViewIds.tvPaysle)?.onClickWithAvoidRapidAction { onPaysleClick.invoke() }
            view.findViewById<Button>(ViewIds.btnBgSearch)?.onClickWithAvoidRapidAction { onSearchClick.invoke() }
        }

        /**
         * Re-anchors the button's top to the bottom of the given view by changing its
         * ConstraintLayout constraint.
         */
        private fun Button.alignBelow(view: View) {
            val layoutParams = (layoutParams as? ConstraintLayout.LayoutParams)
            layoutParams?.topToBottom = view.id
            // The changed params are set back and a layout is requested so the new constraint is
            // applied.
            setLayoutParams(layoutParams)
            requestLayout()
        }

        /**
         * Every branch sets all three ATM blocks explicitly, so the result depends only on the two
         * flags. For example, debtEnabled=true and repayEnabled=false shows only the left block,
         * uses the Debt message and puts the search button under the left block.
         */
        fun bind() {
            if (debtEnabled || repayEnabled) {
                itemView.findViewById<TextView>(ViewIds.tvSubtitle2).makeVisible()
                itemView.findViewById<View>(ViewIds.viewLineSubtitle2).makeVisible()
                itemView.findViewById<TextView>(ViewIds.tvMessage2).makeVisible()
                itemView.findViewById<View>(ViewIds.viewAmt).makeVisible()
                // When both flags are true, the combined block replaces the two single blocks.
                if (debtEnabled && repayEnabled) {
                    itemView.findViewById<ConstraintLayout>(ViewIds.clSevenBankAtm).makeVisible()
                    itemView.findViewById<ConstraintLayout>(ViewIds.clSevenBankAtmLeft).makeGone()
                    itemView.findViewById<ConstraintLayout>(ViewIds.clSevenBankAtmRight).makeGone()
                    itemView.findViewById<TextView>(ViewIds.tvMessage2).text = getString(R.string.borrowReturnTopTextMessage2)
                    // The search button follows whichever ATM block is visible, so it never sits
                    // below a gone view.
                    itemView.findViewById<Button>(ViewIds.btnBgSearch).alignBelow(itemView.findViewById(ViewIds.clSevenBankAtm))
                } else if (debtEnabled) { //only debtEnabled
                    itemView.findViewById<ConstraintLayout>(ViewIds.clSevenBankAtmLeft).makeVisible()
                    itemView.findViewById<TextView>(ViewIds.tvMessage2).text = getString(R.string.borrowReturnTopTextMessage2Debt)
                    itemView.findViewById<ConstraintLayout>(ViewIds.clSevenBankAtmRight).makeGone()
                    itemView.findViewById<ConstraintLayout>(ViewIds.clSevenBankAtm).makeGone()
                    itemView.findViewById<Button>(ViewIds.btnBgSearch).alignBelow(itemView.findViewById(ViewIds.clSevenBankAtmLeft))
                } else { //repayEnabled TRUE
                    itemView.findViewById<ConstraintLayout>(ViewIds.clSevenBankAtmLeft).makeGone()
                    itemView.findViewById<ConstraintLayout>(ViewIds.clSevenBankAtmRight).makeVisible()
                    itemView.findViewById<TextView>(ViewIds.tvMessage2).text = getString(R.string.borrowReturnTopTextMessage2Repay)
                    itemView.findViewById<ConstraintLayout>(ViewIds.clSevenBankAtm).makeGone()
                    itemView.findViewById<Button>(ViewIds.btnBgSearch).alignBelow(itemView.findViewById(ViewIds.clSevenBankAtmRight))
                }
            } else {
                // With both flags false, the whole second subtitle section is hidden.
                itemView.findViewById<TextView>(ViewIds.tvSubtitle2).makeGone()
                itemView.findViewById<View>(ViewIds.viewLineSubtitle2).makeGone()
                itemView.findViewById<TextView>(ViewIds.tvMessage2).makeGone()
                itemView.findViewById<View>(ViewIds.viewAmt).makeGone()
                itemView.findViewById<ConstraintLayout>(ViewIds.clSevenBankAtm).makeGone()
                itemView.findViewById<ConstraintLayout>(ViewIds.clSevenBankAtmLeft).makeGone()
                itemView.findViewById<ConstraintLayout>(ViewIds.clSevenBankAtmRight).makeGone()
                // With no ATM block shown, the button is anchored under the Paysle area instead.
                itemView.findViewById<Button>(ViewIds.btnBgSearch).alignBelow(itemView.findViewById(ViewIds.clPaysle))
            }
        }

    }

    /**
     * Option row: one shared layout whose text, icon and click target all depend on the row index.
     */
    inner class OptionalDetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * A single listener on the whole row works out its section from the current adapter
         * position when it is clicked.
         */
        init {
            view.onClickWithAvoidRapidAction {
                // If the position is NO_POSITION (-1), or an index not listed here, nothing
                // matches and no callback runs.
                when (getItemViewType(adapterPosition)) {
                    AVAILABLE_AMOUNT.ordinal -> onAvailableAmountClick.invoke()
                    CASHING_AVAILABLE.ordinal -> onCashingAvailableClick.invoke()
                    CASH_REPAYMENT_SIMULATION.ordinal -> onCashRepaymentClick.invoke()
                    SUBMISSION_CERTIFICATE.ordinal -> onSubmissionCertificateClick.invoke()
                }
            }
        }

        /**
         * An index that matches none of the four sections leaves the text and icon as they were
         * inflated.
         */
        fun bind(position: Int) {
            if (position == AVAILABLE_AMOUNT.ordinal) {
                itemView.findViewById<TextView>(ViewIds.tvDescription).text = getString(R.string.borrowReturnTopTextDescAvailableAmount)
                itemView.findViewById<ImageView>(ViewIds.ivIcon).setImageResource(R.drawable.ic_right_green)
            } else if (position == CASHING_AVAILABLE.ordinal) {
                itemView.findViewById<TextView>(ViewIds.tvDescription).text = getString(R.string.borrowReturnTopTextDescCashingAvailable)
                itemView.findViewById<ImageView>(ViewIds.ivIcon).setImageResource(R.drawable.ic_right_green)
            } else if (position == CASH_REPAYMENT_SIMULATION.ordinal) {
                itemView.findViewById<TextView>(ViewIds.tvDescription).text = getString(R.string.borrowReturnTopTextDescCashRepayment)
                itemView.findViewById<ImageView>(ViewIds.ivIcon).setImageResource(R.drawable.ic_right_green)
            } else if (position == SUBMISSION_CERTIFICATE.ordinal) {
                itemView.findViewById<TextView>(ViewIds.tvDescription).text = getString(R.string.borrowReturnTopTextDescSubmissionCertificate)
                itemView.findViewById<ImageView>(ViewIds.ivIcon).setImageResource(R.drawable.ic_move_borrow_top)
            }
        }
    }

}
