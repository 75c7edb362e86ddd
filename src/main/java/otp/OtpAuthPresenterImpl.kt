/*
 * Drives one-time password certification. setAuthCode stores the entered code and reports whether
 * its length is usable, and requestOtpCert later sends that stored code with the device UUID and
 * session id. On a success result code, the returned login session id replaces the stored one. The
 * loading subject is set to true on subscription and to false when the Single ends. The usage
 * amount is only stored and returned.
 */
package otp

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EOtpFunctionId
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.OtpCertResponse

class OtpAuthPresenterImpl(
  private val eposRepository: EposRepository,
  private val localRepository: LocalRepository
) : OtpAuthPresenter {

  companion object {
  }

  private var authCode = ""

  private var usageAmount = ""

  private val authCodeValiditySubject: PublishSubject<Boolean> = PublishSubject.create()

  override val loadingSubject: PublishSubject<Boolean> = PublishSubject.create()

  override fun getGuideUrl(): String? =
      localRepository.getCommonStartupData().generalMenuMaster?.borrowReturn?.category?.guideUrl?.readValue

  override fun getAuthCodeValidity(): PublishSubject<Boolean> = authCodeValiditySubject

  override fun getUsageAmount(): String = usageAmount

  override fun setAuthCode(auth: String) {
    this.authCode = auth
    // The code counts as valid only at exactly six characters: "12345" emits false and "123456"
    // emits true, and its content is not checked.
    authCodeValiditySubject.onNext(auth.length == 6)
  }

  override fun requestOtpCert(): Single<OtpCertResponse> {
    val deviceUUID = localRepository.getDeviceUUID()
    val sessionId = localRepository.getLoginInfo().sessionId

    // Sends whatever code setAuthCode last stored, or an empty string if it was never called.
    return eposRepository.sendOneTimePasswordAuthentication(
      deviceUUID,
      sessionId ?: "",
      EOtpFunctionId.SEVEN_ATM.otpId,
      authCode
    ).doOnSubscribe {
      showLoading(it)
    }.doOnSuccess {
      saveLoginSession(it)
    }.doFinally {
      hideLoading()
    }
  }

  private fun showLoading(it: Disposable) {
    loadingSubject.onNext(true)
  }

  override fun setData(usageAmount: String) {
    this.usageAmount = usageAmount
  }

  private fun saveLoginSession(response: OtpCertResponse) {
    if (response.resultCode == ApiResultStatus.SUCCESS.code) {
      val loginSessionId = response.loginSessionId
      if (loginSessionId != null) {
        localRepository.saveSessionId(loginSessionId)
      }
    }
  }

  private fun hideLoading() {
    loadingSubject.onNext(false)
  }
}
