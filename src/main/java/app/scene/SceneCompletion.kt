/*
 * Contract for reading the current scene, clearing stored quest data and requesting scene
 * completion while publishing an in-progress flag.
 */
package app.scene

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.SceneInfo
import jp.co.minetro.epossupportapp.data.source.remote.response.SceneCompleteResponse

interface SceneCompletion {
    val sceneInfo: SceneInfo?

    val completeSubject: PublishSubject<Boolean>

    fun isSceneMoveCoaching(): Boolean

    fun clearDataQuest()

    fun requestSceneComplete(): Single<SceneCompleteResponse>
}
