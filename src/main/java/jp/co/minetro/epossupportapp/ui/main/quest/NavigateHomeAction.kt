/*
 * Callback that sends the quest screen home by selecting tab 0, setting the next page type to HOME
 * and triggering common init.
 */
package jp.co.minetro.epossupportapp.ui.main.quest

import jp.co.minetro.epossupportapp.data.model.DestinationType
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.main.MainActivity

internal class NavigateHomeAction(
    private val containerFragment: BaseContainerFragment,
    private val questFragment: QuestFragment
) : Function0<Unit> {

    override fun invoke() {
        // The tab switch is skipped if the container has no MainActivity; the remaining steps
        // still run.
        containerFragment.activity?.let { activity ->
            (activity as? MainActivity)?.let { mainActivity ->
                mainActivity.setCurrentTabIndex(0)
            }
        }
        questFragment.peekViewModel.setNextPageType(DestinationType.HOME.type)
        questFragment.triggerCommonInit()
    }
}
