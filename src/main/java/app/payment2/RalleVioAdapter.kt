/*
 * Drives a RecyclerView list with one page per ERalleVioPage value, where only the USE_A_PART page
 * holds an amount field. That page's holder checks the amount against pointBalance and pointLimit,
 * shows or hides a warning, sets isValid and canUse, and reports validity through onValueChanged.
 * setUsedPoint pushes a value into the field by rebinding, and a text listener copies the field's
 * amount into inputAmount.
 */
package app.payment2

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.NumberFormatter
import io.karte.android.visualtracking.internal.VTHook
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ERalleVioPage
import jp.co.minetro.epossupportapp.extension.inflate
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.onTextChangeListener
import jp.co.minetro.epossupportapp.ui.widget.CustomAutoAmountEditText

class RalleVioAdapter constructor(private val pointBalance: Long, private val pointLimit: Long) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Set only by updateWarning; it is false when the amount exceeds the balance or the limit.
     */
    private var isValid :Boolean = false
    var amountInput: View? = null
    /**
     * True only when the amount equals pointLimit without exceeding pointBalance.
     */
    var canUse :Boolean = false
        private set

    // 当前点数的输入值
    var inputAmount = -1L
        private set

    private var usedPoint : Long = 0L

    /**
     * Rebinding through notifyDataSetChanged makes bind write the value into the field and rerun
     * the checks.
     */
    fun setUsedPoint(value: Long) {
        usedPoint = value
        notifyDataSetChanged()
    }

    var onValueChanged: (Boolean) -> Unit = {}

    override fun getItemCount() = ERalleVioPage.values().size

    /**
     * The view type is the position, one page per ERalleVioPage value, and only USE_A_PART gets
     * the input layout.
     */
    override fun getItemViewType(position: Int) = position

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Only the USE_A_PART page needs binding, since the other pages show a fixed layout; the
        // safe cast skips any holder of another type.
        if (position == ERalleVioPage.USE_A_PART.ordinal)
            (holder as? PartPointViewHolder)?.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ERalleVioPage.USE_A_PART.ordinal) PartPointViewHolder(parent.inflate(R.layout.item_point_usage_a_part, false))
        else AllPointViewHolder(parent.inflate(R.layout.item_point_usage_all, false))
    }

    inner class AllPointViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {}

    inner class PartPointViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<TextView>(R.id.tvAmountTitle).apply {
                text = itemView.context.getString(R.string.invoiceAmountPay)
            }
            itemView.findViewById<CustomAutoAmountEditText>(R.id.edtAmount).apply {
                // Exposed through the adapter's public amountInput, and overwritten whenever a new
                // part holder is created.
                amountInput = this
                setOnFocusChangeListener { view, hasFocus ->
                    onFocusChanged(this@PartPointViewHolder, itemView, this@RalleVioAdapter, this, view, hasFocus)
                }
                // 监听输入值变化,更新列表输入值
                onTextChangeListener(onTextChanged = {
                    inputAmount = findViewById<CustomAutoAmountEditText>(R.id.edtAmount).amount
                })
            }
        }

        fun bind() {

            itemView.findViewById<CustomAutoAmountEditText>(R.id.edtAmount).apply {
                // The raw number goes in as text, so 1200 becomes "1200"; validity is then
                // recomputed from the field's amount and reported.
                setText(usedPoint.toString())
            }

            // 更新警告
            updateWarning(itemView)

            // 通知值变化
            onValueChanged(isValid)
        }

        private fun updateWarning(view: View) {
            // Branch order matters because the balance check wins over the limit check. With
            // balance 500 and limit 1000, an amount of 800 fails on balance. With balance 2000 and
            // limit 1000, 1200 fails on limit, 1000 is valid with canUse true and a notice shown,
            // and 300 is valid with the notice hidden.
            when {
                view.findViewById<CustomAutoAmountEditText>(R.id.edtAmount).amount > pointBalance -> {
                    view.findViewById<TextView>(R.id.tvWarring).apply {
                        makeVisible()
                        text = view.context.getString(R.string.eposRalleVioPageAPartPointWarring)
                    }
                    isValid = false
                    canUse = false
                }
                view.findViewById<CustomAutoAmountEditText>(R.id.edtAmount).amount > pointLimit -> {
                    view.findViewById<TextView>(R.id.tvWarring).apply {
                        makeVisible()
                        text = view.context.getString(R.string.invoiceAmountOverError)
                    }
                    isValid = false
                    canUse = false
                }
                view.findViewById<CustomAutoAmountEditText>(R.id.edtAmount).amount == pointLimit -> {
                    view.findViewById<TextView>(R.id.tvWarring).apply {
                        text = view.context.getString(R.string.invoiceAmountUsePoint)
                        makeVisible()
                    }
                    canUse = true
                    isValid = true
                }
                else -> {
                    view.findViewById<TextView>(R.id.tvWarring).makeGone()
                    isValid = true
                    canUse = false
                }
            }
        }

        // 输入框焦点变化事件
        private fun onFocusChanged(ralleVioAdapterPartPointViewHolder: RalleVioAdapter.PartPointViewHolder,
                                   itemView: View,
                                   ralleVioAdapter: RalleVioAdapter,
                                   customAutoAmountEditText: CustomAutoAmountEditText,
                                   view: View?,
                                   hasFocus: Boolean) {
            VTHook.hookDynamicInvoke(arrayOf(ralleVioAdapterPartPointViewHolder, itemView, ralleVioAdapter, customAutoAmountEditText, view, hasFocus))
            // The checks are rerun and validity reported only when the field loses focus.
            if (!hasFocus) {
                updateWarning(itemView)
                ralleVioAdapter.onValueChanged(ralleVioAdapter.isValid)
                // inputAmount stays at its starting -1 until the text listener first stores an
                // amount; in that case the field is reset to a formatted zero.
                if (ralleVioAdapter.inputAmount < 0)
                    customAutoAmountEditText.setText(NumberFormatter.formatMoneyString("0"))

            }
        }

    }
}
