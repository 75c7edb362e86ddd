/*
 * Combines a chart, a status icon and an amount line from an inflated layout, and passes data and
 * events between them. The chart's reported rectangle and threshold flag go to the status icon,
 * and the amount line's alert is forwarded to eventOpenTargetAlert. setChartData feeds the chart
 * and the amount line, then picks a set of eight icon drawables from where the amount falls
 * relative to the target and maximum.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory.graph

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import jp.co.minetro.epossupportapp.R

class EpoHomeOneColumnChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    private val iconResources = mutableListOf<Int>()
    private var iconIndex = 0

    internal var eventOpenTargetAlert: () -> Unit = {}

    init {
        LayoutInflater.from(context).inflate(R.layout.epo_home_one_column_chart_view, this, true)

        setupListeners()
    }

    private fun setupListeners() {
        findViewById<CustomEpoHomeChartView>(ID_ONE_COLUMN_CHART_VIEW)
            .onRectSet = { rect, isAboveThreshold ->
            findViewById<StatusIconView>(ID_ICON_VIEW)
                .setBubbleBounds(rect, isAboveThreshold)
        }

        findViewById<AmountLineView>(ID_AMOUNT_LINE_VIEW).eventOpenTargetAlert = {
            eventOpenTargetAlert()
        }
    }

    /**
     * For example, with target 5000 and max 10000, an amount of 3000 picks the first set, 7000 the
     * second, and 12000 or a negative amount the third. A null or non-positive target skips the
     * first two checks, and a target at or above max leaves the second range empty.
     */
    private fun selectIconPrefix(
        amount: Long,
        maxAmount: Long,
        targetAmount: Long?
    ) {
        val prefix = when {
            targetAmount != null && targetAmount > 0 &&
                    amount in 0..targetAmount -> "ic_epokke_first_"
            targetAmount != null && targetAmount > 0 &&
                    amount in targetAmount + 1..maxAmount -> "ic_epokke_second_"
            amount in 0..maxAmount -> "ic_epokke_first_"
            else -> "ic_epokke_third_"
        }

        loadStatusIcons(prefix)
    }

    /**
     * Builds names prefix1 to prefix8 and looks each one up by name at runtime; a name that does
     * not resolve adds ID 0. The list is cleared and refilled in place before it is handed to the
     * icon view.
     */
    private fun loadStatusIcons(iconName: String?) {
        iconIndex = 0
        iconResources.clear()
        while (iconIndex < ICON_COUNT) {
            iconIndex++
            val name = "${iconName.orEmpty()}${String.format("%d", iconIndex)}"
            val id = context.resources.getIdentifier(
                name, "drawable", context.packageName
            )
            iconResources.add(id)
        }

        findViewById<StatusIconView>(ID_ICON_VIEW).setListImageResource(iconResources)
        findViewById<StatusIconView>(ID_ICON_VIEW).setDimmed(false)
    }

    fun setAmountLineVisible(isVisible: Boolean) {
        findViewById<AmountLineView>(ID_AMOUNT_LINE_VIEW).setBell(false, isVisible)
    }

    fun setChartData(
        amount: Long,
        maxAmount: Long,
        targetAmount: Long?,
        values: List<Long>
    ) {
        // setValues receives the maximum first, then the amount as the total.
        findViewById<CustomEpoHomeChartView>(ID_ONE_COLUMN_CHART_VIEW)
            .setValues(maxAmount, amount, values)
        findViewById<AmountLineView>(ID_AMOUNT_LINE_VIEW)
            .setAmounts(maxAmount, targetAmount)
        selectIconPrefix(amount, maxAmount, targetAmount)
    }

    /**
     * Colour resource IDs, in the same order as the values passed to setChartData.
     */
    internal fun setChartColorList(vararg colors: Int) {
        findViewById<CustomEpoHomeChartView>(ID_ONE_COLUMN_CHART_VIEW)
            .setChartColorList(colors)
    }

    companion object {
        private const val ID_ICON_VIEW = R.id.epoHomeStatusIconView
        private const val ID_ONE_COLUMN_CHART_VIEW = R.id.epoHomeChartView
        private const val ID_AMOUNT_LINE_VIEW = R.id.epoHomeAmountLineView
        private const val ICON_COUNT = 8
    }
}
