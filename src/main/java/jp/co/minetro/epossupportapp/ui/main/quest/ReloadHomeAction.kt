/*
 * Callback that forwards to the fragment's runFinishAlertHandler, as HomeErrorAlertWithRetry's OK
 * handler.
 */
package jp.co.minetro.epossupportapp.ui.main.quest

class ReloadHomeAction(private val fragment: QuestFragment) : Function0<Unit> {

    override fun invoke() {
        fragment.runFinishAlertHandler()
    }
}
