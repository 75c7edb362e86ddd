/*
 * Opens the EposNet join URL in the web view of the dialog's host activity. Closing that view
 * reloads the fragment's captcha.
 */
package jp.co.minetro.epossupportapp.ui.login.firsttime

import jp.co.minetro.epossupportapp.ui.login.LoginActivity
import jp.co.minetro.epossupportapp.ui.login.dialog.ExaminationDialog

internal class ShowEposNetJoinDialog(
    private val dialog: ExaminationDialog,
    private val fragment: LoginFirstTimeFragment
) : () -> Unit {
    override fun invoke() {
        // The activity comes from the dialog, not from the fragment. If it is null or of another
        // type, nothing opens.
        val act = dialog.activity as? LoginActivity
        act?.openWebView(
            fragment.viewModel.getEposNetUrl()?.eposNetJoinUrl?.readValue,
            closeWebViewCallback = RetryLoginIfEnabled(fragment)
        )
    }
}
