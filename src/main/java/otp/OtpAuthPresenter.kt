/*
 * Contract for the one-time password screen: callers set the usage amount and auth code, watch the
 * validity and loading subjects, then request certification.
 */
package otp

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.remote.response.OtpCertResponse

interface OtpAuthPresenter {

    val loadingSubject: PublishSubject<Boolean>

    fun getAuthCodeValidity(): PublishSubject<Boolean>

    fun requestOtpCert(): Single<OtpCertResponse>

    fun setData(usageAmount: String)

    fun setAuthCode(auth: String)

    fun getUsageAmount(): String

    fun getGuideUrl(): String?
}
