/*
 * Serves quest data from the local repository: scene info is read once when the provider is
 * constructed, while the second-time item word is looked up in startup data on every call.
 */
package app.quest4

import jp.co.minetro.epossupportapp.data.model.QuestData
import jp.co.minetro.epossupportapp.data.model.QuestSceneInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository

/**
 * LocalRepository からクエスト情報を取得するプロバイダー
 */
class LocalQuestInfoProvider(private val localRepository: LocalRepository) : QuestInfoProvider {
    private val questData: QuestData = localRepository.questData
    private val sceneInfo: QuestSceneInfo? = localRepository.questData.questInit?.sceneInfo

    override fun getSecondTimeGetItemWord(): String? {
        // Null when any link of the startup menu chain is missing.
        return localRepository.commonStartupData.generalMenuMaster?.quest?.questTutorialSecond?.secondTimeGetItemWord?.readValue
    }

    override fun getSceneInfo(): QuestSceneInfo? {
        return sceneInfo
    }
}
