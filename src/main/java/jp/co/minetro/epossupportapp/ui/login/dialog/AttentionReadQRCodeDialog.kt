/*
 * A dialog whose layout is supplied to BaseDialogFragment through layoutRes. Its cancel text runs
 * the caller-set cancelAction and then dismisses the dialog.
 */
package jp.co.minetro.epossupportapp.ui.login.dialog

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.base.BaseDialogFragment
import kotlinx.android.synthetic.main.dialog_attention_read_qr_code.*

class AttentionReadQRCodeDialog : BaseDialogFragment() {

    // Assigned by the caller after newInstance and defaults to doing nothing. It is held only in
    // this field, not in arguments.
    var cancelAction: () -> Unit = {}

    override val layoutRes: Int
        get() = R.layout.dialog_attention_read_qr_code
    override fun onPostViewSetup() {
        super.onPostViewSetup()
        tvCancel.onClickWithAvoidRapidAction {
            cancelAction()
            dismiss()
        }
    }

    companion object {
        fun newInstance(): AttentionReadQRCodeDialog {
            return AttentionReadQRCodeDialog()
        }
    }
}
