/*
 * Forwards each no-argument call to the activity's menu handler as a footer menu event.
 */
package jp.co.minetro.epossupportapp.ui.main

import jp.co.minetro.epossupportapp.data.model.MenuEventType

internal class FooterMenuClickHandler(private val activity: MainActivity) :
    Function0<Unit> {
    override fun invoke() {
        activity.handleMenuEvent(MenuEventType.FOOTER)
    }
}
