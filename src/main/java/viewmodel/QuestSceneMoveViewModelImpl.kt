/*
 * Implements the scene move coaching screen. coaching reads the startup menu master on each
 * access. moveResult builds a new read-registration request on every access, pushes true then
 * false through activityFlag around it, and on a success result stores the answer's non-null
 * session id.
 */
package viewmodel

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.RoomMoveCoaching
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.SceneMoveResponse

class QuestSceneMoveViewModelImpl(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) : QuestSceneMoveViewModel {

    override val activityFlag: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * This is a getter, not a stored Single, so each access reads the device UUID, session id and
     * customer number afresh. A null id is sent as an empty string.
     */
    override val moveResult: Single<SceneMoveResponse>
        get() = eposRepository.readSceneMoveCoaching(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: "",
            localRepository.getLoginInfo().scrambledCustomerNum ?: ""
        ).doOnSubscribe { activityFlag.onNext(true) }
            .doFinally { activityFlag.onNext(false) }
            .doOnSuccess { response ->
                if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                    response.loginSessionID?.let { localRepository.saveSessionId(it) }
                }
            }

    override val coaching: RoomMoveCoaching?
        get() = localRepository.getCommonStartupData().generalMenuMaster?.quest?.roomMoveCoaching
}
