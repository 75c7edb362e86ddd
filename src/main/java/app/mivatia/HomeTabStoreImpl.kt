package app.mivatia

import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.LocalRepository

class HomeTabStoreImpl(
    private var localRepository: LocalRepository
) : HomeTabStore {

    override fun isDorveLinRead(): Boolean {
        // Read state is looked up by the DORVELIN menu id in local storage.
        return localRepository.findReadFlagByMenuId(MenuContainer.DORVELIN.value)
    }

    override fun setHomeCurrentTab(homeTabType: Boolean) {
        localRepository.setHomeCurrentTab(homeTabType)
    }
}
