/*
 * Shows a charge month and a billing amount. Tapping either billing text adds one lazily inflated
 * breakdown panel to this view's parent, near this view's bottom edge. setRequestTaxAndFee fills
 * that same panel instance whether or not it is shown. The panel's close button removes it, so a
 * later tap can add it again.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.convertDpToPx
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.setMoneyOrPoint
import kotlinx.android.synthetic.main.view_billing_amount_detail.view.*
import me.grantland.widget.AutofitTextView
import io.karte.android.visualtracking.internal.VTHook

class BillingAmountDetailView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with this view as the layout root but not attached. It is created on first use by
     * either setRequestTaxAndFee or attachToParent, and values written into it persist across
     * removal and re-adding.
     */
    private val billingDetailView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.view_item_billing_amount_detail, this, false)
            .also { view ->
                view.id = R.id.billingDetailContainer
            }
    }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_billing_amount_detail, this, true)
        tvBillingBreakdown.disableMultipleClick {
            attachToParent()
        }
        tvBilling.disableMultipleClick {
            attachToParent()
        }
    }

    fun setBillingValues(month: String?, amount: String?) {
        tvChargeMonth.text = month
        tvBilling.setMoneyOrPoint(amount)
    }

    fun setRequestTaxAndFee(requestAmount: String?, tax: String?, administratorFee: String?) {
        billingDetailView.findViewById<AutofitTextView>(R.id.tvRequestAmount).setMoneyOrPoint(requestAmount)
        billingDetailView.findViewById<AutofitTextView>(R.id.tvTax).setMoneyOrPoint(tax)
        billingDetailView.findViewById<AutofitTextView>(R.id.tvAdministratorFee).setMoneyOrPoint(administratorFee)
    }

    private fun attachToParent() {
        // Does nothing when there is no ViewGroup parent, and the indexOfChild guard stops a
        // second add of the same panel.
        val parentContainer = (parent as? ViewGroup) ?: return
        if (parentContainer.indexOfChild(billingDetailView) != -1) return
        parentContainer.addView(billingDetailView)
        val containerWidth = parentContainer.width
        val paddingRight = 212.convertDpToPx(parentContainer.context)
        val paddingBottom = 24.convertDpToPx(parentContainer.context)
        // If 212 dp converts to 636 px, a 1080 px parent gives x = 444. y uses this view's own
        // bottom, so bottom 600 px with 24 dp as 72 px gives 528.
        billingDetailView.x =
            (containerWidth - paddingRight).toFloat()
        billingDetailView.y = (bottom - paddingBottom).toFloat()
        // Set on every attach, replacing the previous listener with one bound to the current
        // parent.
        billingDetailView.findViewById<AutofitTextView>(R.id.tvClose)
            .setOnClickListener { view ->
                VTHook.hookDynamicInvoke(arrayOf(parentContainer, this, view))
                parentContainer.removeView(billingDetailView)
            }
    }

    companion object
}
