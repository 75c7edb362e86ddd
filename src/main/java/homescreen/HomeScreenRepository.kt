/*
 * Wraps the pay-by-QR merchant-information request and reads home-screen values from local
 * storage. The request reports progress on one shared subject: true on subscribe, and false in
 * doFinally after success, error or disposal, so observers of getResultSubject can show a loading
 * state. A success result code also stores any login session id the response returns. The other
 * methods are single reads or writes through the local repository.
 */
package homescreen

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.PayQRMerchantInformationResponse

class HomeScreenRepository(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) {

    private val resultSubject: PublishSubject<Boolean> = PublishSubject.create()

    fun requestPayQrMerchantInfo(
        qRMerchantCode: String,
        qRBaseDivision: String
    ): Single<PayQRMerchantInformationResponse> {
        // Device UUID and session id are read when this method is called, not at subscribe time; a
        // missing session id is sent as an empty string.
        return eposRepository.getPayQRMerchantInformation(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId.orEmpty(),
            qRMerchantCode,
            qRBaseDivision
        ).doOnSubscribe {
            resultSubject.onNext(true)
        }.doOnSuccess { response ->
            if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                response.loginSessionId?.let { localRepository.saveSessionId(it) }
            }
        }.doFinally {
            resultSubject.onNext(false)
        }
    }

    /**
     * A missing or non-numeric balance gives 0, e.g. "1,200" fails toIntOrNull and returns 0.
     */
    fun getHomePointBalance(): Int = localRepository.getCommonInfo().homeScreenInfo?.pointBalance?.toIntOrNull() ?: 0
    fun isPermissionRequested(permission: String): Boolean = localRepository.isPermissionRequested(permission)
    fun markPermissionRequested(permission: String) = localRepository.savePermissionRequest(permission, true)
    fun getResultSubject(): PublishSubject<Boolean> = resultSubject
}
