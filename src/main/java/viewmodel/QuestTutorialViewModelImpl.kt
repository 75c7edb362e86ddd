package viewmodel

import jp.co.minetro.epossupportapp.data.model.QuestTutorial
import jp.co.minetro.epossupportapp.data.source.LocalRepository

class QuestTutorialViewModelImpl(private val localRepository: LocalRepository) : QuestTutorialViewModel {

    /** Null while the startup menu master holds no quest tutorial. */
    override fun getTutorial(): QuestTutorial? =
        localRepository.getCommonStartupData().generalMenuMaster?.quest?.questTutorial
}
