/*
 * Reads the current scene from stored quest data and sends a scene-complete request built from
 * login values in the local repository. completeSubject receives true when a request is subscribed
 * and false when it ends. A successful response's session id is written back locally.
 */
package app.scene

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.SceneInfo
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.SceneCompleteResponse

class SceneCompletionImpl(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) : SceneCompletion {

    /**
     * Read once when the object is built, so later changes to stored quest data are not seen by
     * this instance.
     */
    override val sceneInfo: SceneInfo? =
        localRepository.getQuestData().itemPlace?.sceneInfo

    override val completeSubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * Compares text, so only the exact string "true" counts.
     */
    override fun isSceneMoveCoaching(): Boolean =
        sceneInfo?.sceneMoveCoachingFlag == "true"

    override fun clearDataQuest() {
        localRepository.clearDataQuest()
    }

    /**
     * Each subscription runs the request again and emits true then false on completeSubject,
     * whether it succeeds, fails or is disposed.
     */
    override fun requestSceneComplete(): Single<SceneCompleteResponse> {
        val deviceId = localRepository.deviceUUID
        val sessionId = localRepository.getLoginInfo().sessionId.orEmpty()
        val scrambledCustomerNum =
            localRepository.getLoginInfo().scrambledCustomerNum.orEmpty()
        // A missing scene, session id or customer number is sent as an empty string.
        val sceneId = sceneInfo?.sceneId.orEmpty()
        return eposRepository.getSceneComplete(
            deviceId,
            sessionId,
            scrambledCustomerNum,
            sceneId
        ).doOnSubscribe { completeSubject.onNext(true) }
            .doOnSuccess { status ->
                if (status.resultCode == ApiResultStatus.SUCCESS.code) {
                    // Saved only when resultCode equals the SUCCESS code and loginSessionId is
                    // non-null.
                    status.loginSessionId?.let { localRepository.saveSessionId(it) }
                }
            }
            .doFinally { completeSubject.onNext(false) }
    }
}
