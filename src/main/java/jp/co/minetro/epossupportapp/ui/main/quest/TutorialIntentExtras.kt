/*
 * Intent configurer that marks the launch as coming from reading and passes the menu item's native
 * screen as the tutorial type.
 */
package jp.co.minetro.epossupportapp.ui.main.quest

import android.content.Intent
import jp.co.minetro.epossupportapp.data.model.MenuItem

class TutorialIntentExtras(
    private val item: MenuItem
) : (Intent) -> Unit {

    override fun invoke(intent: Intent) {
        intent.putExtra("key_is_from_reading", true)
        intent.putExtra("key_tutorial_type", item.nativeScreen)
    }
}
