/*
 * Wraps the borrow/return QR authentication call with a loading signal and a session refresh, and
 * reads the guide URL and permission-request flags from local storage. authenticateQRCode reads
 * device and login data, calls the remote repository, emits true through loading on subscribe and
 * false when the call ends, and on a success result code stores any returned login session id.
 */
package borrowreturn2

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EBorrowReturnQRCode
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.BorrowReturnQRCodeResponse

open class BorrowReturnViewModel(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository,
) {

    /**
     * Hot subject with no replay, so observers must subscribe before the returned Single is
     * subscribed or they miss the true emission.
     */
    private val loadingSubject = PublishSubject.create<Boolean>()
    open val loading: PublishSubject<Boolean>
        get() = loadingSubject

    open fun authenticateQRCode(
        depositQithdrawalDiv: EBorrowReturnQRCode,
        identificationDiv: String?,
        qr: String,
    ): Single<BorrowReturnQRCodeResponse> {
        // Device and session values are read when the method is called, not when the Single is
        // subscribed; a null session id falls back to an empty string.
        val deviceUUID = localRepository.getDeviceUUID()
        val sessionId = localRepository.getLoginInfo().sessionId ?: ""

        return eposRepository.getSevenAtmCashingQRCodeAuthentication(
            deviceUUID = deviceUUID,
            sessionId = sessionId,
            depositQithdrawalDiv = depositQithdrawalDiv.division,
            identificationDiv = identificationDiv.orEmpty(),
            qrCodeString = qr,
        )
            .doOnSubscribe { updateProgress(isLoading = true) }
            .doOnSuccess { response ->
                if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                    // The stored session changes only when the result code matches success and the
                    // response carries an id; otherwise the current one stays.
                    response.loginSessionId?.let {
                        localRepository.saveSessionId(it)
                    }
                }
            }
            .doFinally { updateProgress(isLoading = false) }
    }

    open fun getGuideUrl(): String? {
        // A null at any step of the menu chain yields null.
        return localRepository.getCommonStartupData()
            .generalMenuMaster?.borrowReturn?.category?.guideUrl?.readValue
    }

    open fun isPermissionRequested(permission: String): Boolean {
        return localRepository.isPermissionRequested(permission)
    }

    open fun savePermissionRequest(permission: String) {
        localRepository.savePermissionRequest(permission, true)
    }

    private fun updateProgress(isLoading: Boolean) {
        loadingSubject.onNext(isLoading)
    }
}
