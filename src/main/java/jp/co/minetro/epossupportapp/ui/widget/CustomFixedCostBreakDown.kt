/*
 * Shows fixed-cost detail rows in a vertical RecyclerView. The adapter is built once with the same
 * list instance that setData later clears, refills and signals as changed.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attrs.ViewIds
import app.housedetail.FixedCostBreakdownAdapter
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.DetailInfo

/**
 * カスタム固定費内訳
 */
@SuppressLint("ViewConstructor")
class CustomFixedCostBreakDown @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private var adapter: FixedCostBreakdownAdapter? = null
    /**
     * Passed to the adapter in setupList; setData edits this instance in place rather than
     * swapping in a new list.
     */
    private var details = mutableListOf<DetailInfo>()

    init {
        inflate(context, R.layout.item_fixed_cost_break_down, this)
        setupList()
    }

    private fun setupList() {
        adapter = FixedCostBreakdownAdapter(details)
        findViewById<RecyclerView>(ViewIds.rvFixedCostBreakDown).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(ViewIds.rvFixedCostBreakDown).adapter = adapter
    }

    internal fun setData(content: List<DetailInfo>?) {
        details.clear()
        // Null content leaves the list empty, so the next refresh shows no rows.
        content?.let { details.addAll(it) }
        adapter?.notifyDataSetChanged()
    }
}
