/*
 * Adds menu-related extras to a start intent. key_open_epo_home is the inverse of the notification
 * flag, and a non-null menu item's transition type may add a reading flag (USER_GUIDE) or a
 * deep-link flag (OTHER).
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory

import android.content.Intent
import jp.co.minetro.epossupportapp.data.model.MenuItem
import jp.co.minetro.epossupportapp.data.model.TransitionMenuType

class MenuExtrasInitializer(
    private val isStartedFromNotification: Boolean,
    private val menuItem: MenuItem?
) : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.putExtra("key_open_epo_home", !isStartedFromNotification)
        if (menuItem?.transitionMenuType == TransitionMenuType.USER_GUIDE) {
            intent.putExtra("key_is_from_reading", true)
        }
        if (menuItem?.transitionMenuType == TransitionMenuType.OTHER) {
            intent.putExtra("key_is_from_deep_link", true)
        }
    }
}
