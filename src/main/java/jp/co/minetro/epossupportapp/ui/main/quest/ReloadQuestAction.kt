/*
 * Callback that forwards to the fragment's runExitHandler, as QuestErrorAlertWithRetry's OK
 * handler.
 */
package jp.co.minetro.epossupportapp.ui.main.quest

class ReloadQuestAction(
    private val fragment: QuestFragment
) : Function0<Unit> {

    override fun invoke() {
        fragment.runExitHandler()
    }
}
