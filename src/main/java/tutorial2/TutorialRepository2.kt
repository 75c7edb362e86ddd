/*
 * Keeps tutorial read state. Two methods set local read flags for two fixed menu ids.
 * requestTutorialStatus sends a read flag for any target id to the server and stores the refreshed
 * session id it returns. Subscribers to the tutorial subject see true when that request starts and
 * false when it ends.
 */
package tutorial2

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse

class TutorialRepository2(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) {
    /**
     * Replays nothing, so a late subscriber misses a true already emitted.
     */
    private var tutorialSubject: PublishSubject<Boolean> = PublishSubject.create()

    fun updateFixedHouseReadFlag(read: Boolean) {
        localRepository.updateReadFlagByMenuId(MenuContainer.DORVELIN_FIXED.value, read)
    }

    fun updateVariableHouseReadFlag(read: Boolean) {
        localRepository.updateReadFlagByMenuId(MenuContainer.DORVELIN_VARIABLE.value, read)
    }

    fun requestTutorialStatus(targetId: String, read: Boolean): Single<TutorialSettingResponse> {
        // UUID, session id and scrambled customer number are read when this method is called.
        // Missing values are sent as empty strings.
        return eposRepository.setTutorialStatus(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: "",
            localRepository.getLoginInfo().scrambledCustomerNum ?: "",
            targetId,
            read
        ).doOnSubscribe {
            tutorialSubject.onNext(true)
        }
            .doFinally {
                tutorialSubject.onNext(false)
            }
            .doOnSuccess {
                // The stored session id is replaced only when the result code equals the success
                // code and the response carries a non-null id. Otherwise the old session id stays.
                if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                    it.loginSessionId?.let { sessionId ->
                        localRepository.saveSessionId(sessionId)
                    }
                }
            }
    }

    fun getTutorialSubject(): PublishSubject<Boolean> {
        return tutorialSubject
    }

}
