package app.scene

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.SceneInfo
import jp.co.minetro.epossupportapp.data.source.remote.response.SceneCompleteResponse
import mc.m_2

interface SceneCompletion {
    /**
     * Nullable: callers must handle a missing scene before completing it.
     */
    val sceneInfo: SceneInfo?

    val completeSubject: b_2<Boolean>

    fun isSceneMoveCoaching(): Boolean

    fun clearDataQuest()

    fun requestSceneComplete(): m_2<SceneCompleteResponse>
}
