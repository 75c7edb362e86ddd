/*
 * Lazy initializer that makes a new FeesAdviceAdapter on each call, one per dialog.
 */
package jp.co.minetro.epossupportapp.ui.main.talvetor.feesadvice

import ui.feesadvice.FeesAdviceAdapter

internal object AdapterFactory : () -> FeesAdviceAdapter {
    override fun invoke(): FeesAdviceAdapter {
        return FeesAdviceAdapter()
    }
}
