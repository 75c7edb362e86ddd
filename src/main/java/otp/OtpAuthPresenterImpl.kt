package otp

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EOtpFunctionId
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.OtpCertResponse
import mc.m_2
import pc.Disposable

class OtpAuthPresenterImpl(
  private val eposRepository: EposRepository,
  private val localRepository: LocalRepository
) : OtpAuthPresenter {

  companion object {
  }

  /**
   * Empty until setAuthCode is called; requestOtpCert sends whatever code is stored at that
   * moment.
   */
  private var authCode = ""

  private var usageAmount = ""

  private val authCodeValiditySubject: b_2<Boolean> = b_2.J()

  override val loadingSubject: b_2<Boolean> = b_2.J()

  override fun getGuideUrl(): String? =
      localRepository.getCommonStartupData().generalMenuMaster?.borrowReturn?.category?.guideUrl?.readValue

  override fun getAuthCodeValidity(): b_2<Boolean> = authCodeValiditySubject

  override fun getUsageAmount(): String = usageAmount

  override fun setAuthCode(auth: String) {
    this.authCode = auth
    // Only the length is checked, not the characters, so "12345a" is valid and "12345" is not.
    authCodeValiditySubject.a(auth.length == 6)
  }

  override fun requestOtpCert(): m_2<OtpCertResponse> {
    val deviceUUID = localRepository.getDeviceUUID()
    val sessionId = localRepository.getLoginInfo().sessionId

    // A missing session id is sent as an empty string, and the request still goes out.
    return eposRepository.sendOneTimePasswordAuthentication(
      deviceUUID,
      sessionId ?: "",
      EOtpFunctionId.SEVEN_ATM.otpId,
      authCode
    ).g {
      showLoading(it)
    }.h {
      saveLoginSession(it)
    }.e {
      hideLoading()
    }
  }

  private fun showLoading(it: Disposable) {
    loadingSubject.a(true)
  }

  override fun setData(usageAmount: String) {
    this.usageAmount = usageAmount
  }

  private fun saveLoginSession(response: OtpCertResponse) {
    // A non-success result, or a null session id, leaves the stored session id unchanged.
    if (response.resultCode == ApiResultStatus.SUCCESS.code) {
      val loginSessionId = response.loginSessionId
      if (loginSessionId != null) {
        localRepository.saveSessionId(loginSessionId)
      }
    }
  }

  private fun hideLoading() {
    loadingSubject.a(false)
  }
}
