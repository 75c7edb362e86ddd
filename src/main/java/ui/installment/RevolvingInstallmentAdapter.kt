/*
 * Supplies one page per ERevolvingInstallmentPage constant and chooses the layout for each
 * position by its index.
 */
package ui.installment

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ERevolvingInstallmentPage
import jp.co.minetro.epossupportapp.extension.inflate

class RevolvingInstallmentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return ERevolvingInstallmentPage.values().size
    }

    /**
     * Returning the position makes each page its own view type, so onCreateViewHolder can match it
     * against the enum ordinals.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    /**
     * The SECOND_STEP and THIRD_STEP ordinals map to their own layouts, and every other position
     * falls back to the step 1 layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = when (viewType) {
            ERevolvingInstallmentPage.SECOND_STEP.ordinal -> R.layout.item_diff_revolving_installment_step_2
            ERevolvingInstallmentPage.THIRD_STEP.ordinal -> R.layout.item_diff_revolving_installment_step_3
            else -> R.layout.item_diff_revolving_installment_step_1
        }
        return StepViewHolder(parent.inflate(layout, false))
    }

    inner class StepViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
