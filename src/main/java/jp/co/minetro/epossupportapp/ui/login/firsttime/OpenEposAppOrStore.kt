/*
 * Launches the app by package name when the device reports it installed. Otherwise it opens the
 * store page for that same package.
 */
package jp.co.minetro.epossupportapp.ui.login.firsttime

import androidx.fragment.app.FragmentActivity

import jp.co.minetro.epossupportapp.extension.isApplicationInstalled
import jp.co.minetro.epossupportapp.extension.openEposOfficialApp
import jp.co.minetro.epossupportapp.extension.openGooglePlayStore

internal class OpenEposAppOrStore(
    private val activity: FragmentActivity
) : () -> Unit {
    override fun invoke() {
        // The same package id feeds the installed check and the store lookup, so a change must be
        // made on both lines.
        if (activity.isApplicationInstalled("jp.co.minetro.epossupportapp")) {
            activity.openEposOfficialApp()
        } else {
            activity.openGooglePlayStore("jp.co.minetro.epossupportapp")
        }
    }
}
