/*
 * Declares data access for the borrow/return one-time password screen: sending a one-time
 * password, reading a guide URL and exposing a loading-state stream.
 */
package app.borrowreturn4

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.remote.response.OtpSendResponse

interface BorrowReturnOtpDataSource {
    fun sendOneTimePassword(otpId: String): Single<OtpSendResponse>
    fun getGuideUrl(): String?
    fun getLoadingState(): PublishSubject<Boolean>
}
