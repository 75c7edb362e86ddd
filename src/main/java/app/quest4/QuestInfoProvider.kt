/*
 * Abstracts where the second-time item word and quest scene info come from.
 */
package app.quest4

import jp.co.minetro.epossupportapp.data.model.QuestSceneInfo

/**
 * クエスト用の情報プロバイダーインターフェース
 */
interface QuestInfoProvider {
    fun getSecondTimeGetItemWord(): String?
    fun getSceneInfo(): QuestSceneInfo?
}
