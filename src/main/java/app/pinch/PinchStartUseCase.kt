/*
 * Requests pinch start info, reports the busy state on statusSubject, and records revoChangeFlag
 * from a successful response.
 */
package app.pinch

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchStartInfoResponse

class PinchStartUseCase(
    private val eposRepository: EposRepository
) {
    companion object {
        /**
         * revoChangeFlag becomes true only when the response's revoChangeFlg equals this exact
         * string.
         */
        const val REVO_CHANGE_TRUE = "0"
    }

    val statusSubject = PublishSubject.create<Boolean>()

    var pinchFlag = false

    var revoChangeFlag = false
        private set

    fun requestPinchStartInfo(uuid: String, loginSessionId: String): Single<PinchStartInfoResponse> {
        return eposRepository.getPinchStartInfo(uuid, loginSessionId)
            .doOnSubscribe { statusSubject.onNext(true) }
            .doOnSuccess { response ->
                if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                    // A non-success result code leaves the previous revoChangeFlag unchanged.
                    revoChangeFlag = (response.revoChangeFlg == REVO_CHANGE_TRUE)
                }
            }.doFinally {
                // doFinally runs after success, error or disposal, so every true is followed by
                // false.
                statusSubject.onNext(false)
            }
    }

}
