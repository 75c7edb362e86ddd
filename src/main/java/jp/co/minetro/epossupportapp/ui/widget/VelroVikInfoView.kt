/*
 * Compound view that shows a title and a registration status, both set from layout attributes on
 * creation; setRegister changes the status later. The status text and the selected state are
 * always changed together, for both registered and unregistered.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import jp.co.minetro.epossupportapp.R
import kotlinx.android.synthetic.main.my_epos_info_view.view.*

class VelroVikInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    init {
        // Inflating with this view as root attaches the layout's views to it, so txtTitle and
        // txtRegisterStatus resolve against this view.
        inflate(context, R.layout.my_epos_info_view, this)
        val customAttributes =
            context.obtainStyledAttributes(attrs, R.styleable.VelroVikInfoView)

        // Index 1 of the VelroVikInfoView styleable is the title; index 0 is the registered flag,
        // which defaults to unregistered when absent.
        customAttributes?.apply {
            txtTitle.text = getString(1)
            if (getBoolean(0, false)) {
                txtRegisterStatus.text =
                    context.getString(R.string.velroVikRegister)
                txtRegisterStatus.isSelected = true
            } else {
                txtRegisterStatus.text =
                    context.getString(R.string.velroVikUnRegister)
                txtRegisterStatus.isSelected = false
            }
            // The TypedArray must be recycled after the last read.
            recycle()
        }
    }

    internal fun setRegister(isRegistered: Boolean) {
        txtRegisterStatus.isSelected = isRegistered
        if (isRegistered) {
            txtRegisterStatus.text =
                context.getString(R.string.velroVikRegister)
        } else {
            txtRegisterStatus.text =
                context.getString(R.string.velroVikUnRegister)
        }
    }
}
