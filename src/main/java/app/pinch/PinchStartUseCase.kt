package app.pinch

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchStartInfoResponse
import mc.m_2

class PinchStartUseCase(
    private val eposRepository: EposRepository
) {
    companion object {
        /**
         * A revoChangeFlg of "0" is the value that sets revoChangeFlag to true.
         */
        const val REVO_CHANGE_TRUE = "0"
    }

    val statusSubject = b_2.J<Boolean>()

    var pinchFlag = false

    var revoChangeFlag = false
        private set

    fun requestPinchStartInfo(uuid: String, loginSessionId: String): m_2<PinchStartInfoResponse> {
        return eposRepository.getPinchStartInfo(uuid, loginSessionId)
            .g { statusSubject.a(true) }
            .h { response ->
                if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                    // Updated only on a success result; any other result keeps the previous flag
                    // value.
                    revoChangeFlag = (response.revoChangeFlg == REVO_CHANGE_TRUE)
                }
            }.e {
                statusSubject.a(false)
            }
    }

}
