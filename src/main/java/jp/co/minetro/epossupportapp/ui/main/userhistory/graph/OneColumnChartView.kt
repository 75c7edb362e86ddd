/*
 * Hosts a CustomChartView, a status icon and an amount line from an inflated layout. The chart's
 * rectangle and threshold flag are forwarded to the icon, and the line's alert to
 * eventOpenTargetAlert. setChartData hands the three amounts to the chart and the max and target
 * to the amount line. It then picks eight icon drawables from where amountBase plus amountEpokke
 * falls; amountEposGold only reaches the chart.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory.graph

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import jp.co.minetro.epossupportapp.R

class OneColumnChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    private val iconResources = mutableListOf<Int>()
    private var iconIndex = 0

    internal var eventOpenTargetAlert: () -> Unit = {}

    init {
        LayoutInflater.from(context).inflate(R.layout.one_column_chart_view, this, true)

        setupListeners()
    }

    private fun setupListeners() {
        findViewById<CustomChartView>(R.id.chartView)
            .onRectSet = { rect, isAboveThreshold ->
                findViewById<StatusIconView>(R.id.statusIconView)
                    .setBubbleBounds(rect, isAboveThreshold)
            }

        findViewById<AmountLineView>(R.id.amountLineView).eventOpenTargetAlert = {
            eventOpenTargetAlert()
        }
    }

    /**
     * For example, with target 4000 and max 8000, 1000 + 2000 picks the first set, 3000 + 2000 the
     * second, and 6000 + 3000 the third.
     */
    private fun selectIconPrefix(
        amountBase: Long,
        amountEpokke: Long,
        maxAmount: Long,
        targetAmount: Long?
    ) {
        val prefix = when {
            targetAmount != null && targetAmount > 0 &&
                    (amountBase + amountEpokke) in 0..targetAmount -> "ic_epokke_first_"
            targetAmount != null && targetAmount > 0 &&
                    (amountBase + amountEpokke) in targetAmount + 1..maxAmount -> "ic_epokke_second_"
            (amountBase + amountEpokke) in 0..maxAmount -> "ic_epokke_first_"
            else -> "ic_epokke_third_"
        }

        loadStatusIcons(prefix)
    }

    /**
     * Each call resets iconIndex and refills the same list, so the icon view receives IDs for
     * prefix1 to prefix8, with 0 for any name that does not resolve.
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

        findViewById<StatusIconView>(R.id.statusIconView).setListImageResource(iconResources)
        findViewById<StatusIconView>(R.id.statusIconView).setDimmed(false)
    }

    fun setAmountLineVisible(isVisible: Boolean) {
        findViewById<AmountLineView>(R.id.amountLineView).setBell(false, isVisible)
    }

    /**
     * The chart and amount line receive their data before the icons are reloaded. setAmounts takes
     * maxAmount first, then the three amounts in parameter order.
     */
    fun setChartData(
        amountBase: Long,
        amountEpokke: Long,
        amountEposGold: Long,
        maxAmount: Long,
        targetAmount: Long?
    ) {
        findViewById<CustomChartView>(R.id.chartView).setAmounts(
            maxAmount, amountBase, amountEpokke, amountEposGold
        )
        findViewById<AmountLineView>(R.id.amountLineView).setAmounts(maxAmount, targetAmount)
        selectIconPrefix(
            amountBase, amountEpokke, maxAmount, targetAmount
        )
    }

    companion object {
        private const val ICON_COUNT = 8
    }
}
