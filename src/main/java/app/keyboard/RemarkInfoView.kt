/*
 * Shows one remark entry as up to three text fields (line, left and right) from the Remarks passed
 * at construction. Each field is hidden with makeGone when its string is null or empty; unlike the
 * blank checks in PaymentDetailView, a whitespace-only string is still shown.
 */
package app.keyboard

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.Remarks
import jp.co.minetro.epossupportapp.extension.makeGone
import kotlinx.android.synthetic.main.item_home_detail_fixed_cost_remark_info_bottom.view.*

@SuppressLint("ViewConstructor")
class RemarkInfoView(context: Context, remarkInfo: Remarks) : LinearLayout(context) {

    init {
        inflate(context, R.layout.item_home_detail_fixed_cost_remark_info_bottom, this)
        bindRemarks(remarkInfo)
    }

    private fun bindRemarks(remarks: Remarks) {
        if (remarks.line.isNullOrEmpty()) tvRemarkInfoLine.makeGone()
        else tvRemarkInfoLine.text = remarks.line

        if (remarks.left.isNullOrEmpty()) tvLeft.makeGone()
        else tvLeft.text = remarks.left

        if (remarks.right.isNullOrEmpty()) tvRight.makeGone()
        else tvRight.text = remarks.right
    }
}
