package tutorial2

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse
import mc.m_2

class TutorialRepository2(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) {
    /**
     * Callers read this through getTutorialSubject.
     */
    private var tutorialSubject: b_2<Boolean> = b_2.J()

    /**
     * Changes only the local read flag; nothing is sent to the server.
     */
    fun updateFixedHouseReadFlag(read: Boolean) {
        localRepository.updateReadFlagByMenuId(MenuContainer.DORVELIN_FIXED.value, read)
    }

    fun updateVariableHouseReadFlag(read: Boolean) {
        localRepository.updateReadFlagByMenuId(MenuContainer.DORVELIN_VARIABLE.value, read)
    }

    /**
     * A missing session id or scrambled customer number is sent as an empty string rather than
     * null.
     */
    fun requestTutorialStatus(targetId: String, read: Boolean): m_2<TutorialSettingResponse> {
        return eposRepository.setTutorialStatus(
            localRepository.deviceUUID,
            localRepository.loginInfo.sessionId ?: "",
            localRepository.loginInfo.scrambledCustomerNum ?: "",
            targetId,
            read
        ).g {
            tutorialSubject.a(true)
        }
            .e {
                tutorialSubject.a(false)
            }
            .h {
                // The session id is saved only when the result code matches SUCCESS and the
                // response carries one. Otherwise the stored id stays as it was.
                if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                    it.loginSessionId?.let { sessionId ->
                        localRepository.saveSessionId(sessionId)
                    }
                }
            }
    }

    fun getTutorialSubject(): b_2<Boolean> {
        return tutorialSubject
    }

}
