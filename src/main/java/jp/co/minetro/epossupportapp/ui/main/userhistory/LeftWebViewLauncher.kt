/*
 * Takes a URL and starts EPOSWebViewActivity for it with a scene transition, a left open direction
 * and a close icon, expecting a result under request code 9463.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory

import android.app.ActivityOptions
import android.content.Intent
import jp.co.minetro.epossupportapp.data.model.EWebViewToolbarIconClose
import jp.co.minetro.epossupportapp.data.model.OpenWebViewDirection
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity

class LeftWebViewLauncher(
    private val fragment: UserHistoryFragment
) : (String) -> Unit {
    override fun invoke(webViewUrl: String) {
        val bundle = ActivityOptions.makeSceneTransitionAnimation(fragment.activity).toBundle()
        val intent = Intent(fragment.requireContext(), EPOSWebViewActivity::class.java)
        intent.putExtra("KEY_WEB_VIEW_FROM_API", webViewUrl)
        // Enums are sent as ordinals, so the receiver must map them back using the same enum
        // order.
        intent.putExtra("KEY_OPEN_DIRECTION", OpenWebViewDirection.LEFT.ordinal)
        intent.putExtra("KEY_ICON_CLOSE_TYPE", EWebViewToolbarIconClose.CLOSE.ordinal)
        fragment.startActivityForResult(
            intent, 9463, bundle
        )
    }
}
