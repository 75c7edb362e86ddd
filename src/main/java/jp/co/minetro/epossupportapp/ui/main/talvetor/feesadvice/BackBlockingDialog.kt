/*
 * Dialog that ignores the back key, so only code can dismiss it.
 */
package jp.co.minetro.epossupportapp.ui.main.talvetor.feesadvice

import android.app.Dialog
import android.content.Context

internal class BackBlockingDialog(context: Context) : Dialog(context) {
    
    override fun onBackPressed() {
        // block back.
    }
}
