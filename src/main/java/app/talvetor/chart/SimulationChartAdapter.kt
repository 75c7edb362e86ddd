/*
 * Shows one payment simulation per RecyclerView row. Each row holds a TalveTorSimulationChartView
 * fed from four amount strings parsed to floats, plus a text line built from the date, amount and
 * fee. Each item's isShowFullData flag drives both parts: it passes through to the chart, and in
 * the text it picks the total amount over the changeable one and drops the fee.
 */
package app.talvetor.chart

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import android.graphics.Typeface
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.SimulatedPaymentInfo
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.getString
import jp.co.minetro.epossupportapp.extension.setColorTextSpecify
import jp.co.minetro.epossupportapp.extension.setFontSpecify
import jp.co.minetro.epossupportapp.ui.main.talvetor.simulation.chart.TalveTorSimulationChartView
import me.grantland.widget.AutofitTextView
import app.util.NumberFormatter
import app.attrs.ViewIds

/**
 * The list is held as given, and the adapter has no method to replace it, so rows change only with
 * a new adapter.
 */
class SimulationChartAdapter(
    private val items: List<SimulatedPaymentInfo>
) : RecyclerView.Adapter<SimulationChartAdapter.ChartViewHolder>() {

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ChartViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChartViewHolder {
        return ChartViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_pinch_clear_chart_view, parent, false)
        )
    }

    inner class ChartViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Views are looked up by id on every bind rather than cached in the holder.
         */
        fun bind(simulation: SimulatedPaymentInfo) {
            with(itemView.findViewById<TalveTorSimulationChartView>(ViewIds.simulationChartView)) {
                val largestData = simulation.largestData
                // A null or non-numeric amount string becomes 0f; for example, "1,000" fails
                // toFloatOrNull and is drawn as zero.
                val changeAmount = simulation.pmtChangeAmt?.toFloatOrNull() ?: 0f
                val unchangeAmount = simulation.pmtUnchangeableAmt?.toFloatOrNull() ?: 0f
                val planedAmount = simulation.pmtNextShoppingAmt?.toFloatOrNull() ?: 0f
                val otherChangeUseAmount = simulation.pmtOtherChangeableAmt?.toFloatOrNull() ?: 0f
                setValues(
                    largestData,
                    changeAmount,
                    unchangeAmount,
                    planedAmount,
                    otherChangeUseAmount,
                    simulation.isShowFullData
                )
            }
            // With isShowFullData the total amount is shown; otherwise it is the changeable
            // amount, which buildAmountText then follows with the fee.
            itemView.findViewById<AutofitTextView>(ViewIds.paymentAmountTextView).text = buildAmountText(
                simulation.pmtDate,
                if (simulation.isShowFullData) simulation.pmtTotalAmt else simulation.pmtChangeAmt,
                simulation.pmtChangeAmtFee,
                simulation.isShowFullData
            )
        }

        // 支払日と金額（全体表示でなければ手数料も）を並べ、金額にフォント、手数料に色を付ける
        private fun buildAmountText(
            pmtDate: String?,
            pmtChangeAmt: String?,
            pmtChangeAmtFee: String?,
            isFullData: Boolean
        ): SpannableString {

            val billingDate = "${pmtDate?.convertStringDateToAnotherFormat("yyyy/M/d", "yyyyMMdd") ?: ""}"
            // A null amount or fee becomes an empty string rather than a formatted zero.
            val billingPrice = "${pmtChangeAmt?.let { NumberFormatter.formatMoneyString(it, true) } ?: ""}"
            val changeFee = "${pmtChangeAmtFee?.let {
                getString(R.string.talveTorSimulationChartChangeFees, NumberFormatter.formatMoneyString(it, true))
            } ?: ""}"
            // The font is resolved from resources on each bind.
            val font = Typeface.create(
                ResourcesCompat.getFont(itemView.context, R.font.heebo_regular),
                Typeface.NORMAL
            )

            // Two spaces separate the parts: date D and price P give "D  P", and outside full mode
            // fee text F makes it "D  P  F".
            var amountText = "$billingDate  $billingPrice"
            if (!isFullData) {
                amountText += "  $changeFee"
            }

            val message = SpannableString(amountText)
            message.setFontSpecify(billingPrice, font)
            message.setColorTextSpecify(changeFee, ContextCompat.getColor(itemView.context, R.color.colorDustyGray))

            return message
        }
    }

    companion object
}
