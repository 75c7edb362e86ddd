/*
 * Adapter for a point-usage page list: the USE_A_PART page holds an amount field, and every other
 * page shows the all-usage layout. Typing updates the shared amount and validity and reports them
 * through amountValidityListener. validateAmount checks the amount against maxAmount, then rebinds
 * so refreshState shows or hides the warning; requestFocusOnBind also leaves focusing to the next
 * bind.
 */
package app.rallevio

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.NumberFormatter
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ERalleVioPage
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import jp.co.minetro.epossupportapp.extension.inflate
import jp.co.minetro.epossupportapp.extension.onTextChangeListener
import jp.co.minetro.epossupportapp.extension.showKeyboard
import jp.co.minetro.epossupportapp.ui.widget.CustomAutoAmountEditText

/**
 * ポイント利用のアダプター
 */
class RalleVioAdapter(
    private val maxAmount: Long,
    private val initialAmount: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Called with isAmountValid on each text change, and with false when validateAmount finds the
     * amount over maxAmount.
     */
    var amountValidityListener: (Boolean) -> Unit = { }
    var amountInput: View? = null
        private set
    private var focusRequested = false
    /**
     * Stays -1 until the first text change, so getInputAmount returns "-1" if the field was never
     * edited.
     */
    private var amount: Long = -1L
    /**
     * Read by refreshState to show the warning; only validateAmount sets or clears it.
     */
    private var amountOverLimit = false

    var isAmountValid: Boolean = false
        private set

    override fun getItemCount(): Int {
        // One page for each ERalleVioPage value, in ordinal order.
        return ERalleVioPage.values().size
    }

    /**
     * The view type equals the position, so onCreateViewHolder can compare it with page ordinals.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ERalleVioPage.USE_A_PART.ordinal) {
            AmountViewHolder(
                parent.inflate(
                    R.layout.item_point_usage_a_part, false
                )
            )
        } else {
            AllUsageViewHolder(parent.inflate(R.layout.item_point_usage_all, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == ERalleVioPage.USE_A_PART.ordinal) {
            (holder as? AmountViewHolder)?.refreshState()
        }
    }

    fun getInputAmount(): String {
        return amount.toString()
    }

    /**
     * Focus is not requested here: refreshState reads the flag during the rebind below, focuses
     * the field, opens the keyboard and clears the flag.
     */
    fun requestFocusOnBind() {
        focusRequested = true
        notifyDataSetChanged()
    }

    /**
     * With maxAmount 500, an amount of 800 sets the warning, reports false and rebinds; 300 passes
     * "300" to the callback and rebinds to hide the warning. The valid branch leaves isAmountValid
     * as the last text change set it.
     */
    fun validateAmount(handleWhenInputAmountCorrectly: (amount: String) -> Unit) {
        if (amount > maxAmount) {
            amountOverLimit = true
            isAmountValid = false
            amountValidityListener(isAmountValid)
            notifyDataSetChanged()
        } else {
            handleWhenInputAmountCorrectly(amount.toString())
            amountOverLimit = false
            notifyDataSetChanged()
        }
    }

    inner class AmountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<CustomAutoAmountEditText>(R.id.edtAmount)?.apply {
                amountInput = this
                // Any amount of zero or more counts as valid; a missing field reads as 0, which is
                // valid.
                onTextChangeListener(onTextChanged = {
                    this@RalleVioAdapter.amount =
                        findViewById<CustomAutoAmountEditText>(R.id.edtAmount)?.amount ?: 0L
                    isAmountValid =
                        (findViewById<CustomAutoAmountEditText>(R.id.edtAmount)?.amount ?: 0L) >= 0
                    amountValidityListener(isAmountValid)
                })
                // A null or non-numeric initialAmount parses to 0, and like zero it skips the
                // prefill.
                val amountPre = initialAmount?.toLongOrNull() ?: 0L
                if (amountPre > 0) {
                    setText(NumberFormatter.formatYen(amountPre))
                    requestFocus()
                    context.showKeyboard(this)
                    focusRequested = false
                }
            }
        }

        fun refreshState() {
            itemView.run {
                findViewById<TextView>(R.id.tvWarring)
                    ?.handleVisibilityGone(applyVisible = amountOverLimit)
                if (focusRequested) {
                    findViewById<CustomAutoAmountEditText>(R.id.edtAmount)?.apply {
                        requestFocus()
                        context.showKeyboard(this)
                        focusRequested = false
                    }
                }
            }
        }
    }

    inner class AllUsageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
