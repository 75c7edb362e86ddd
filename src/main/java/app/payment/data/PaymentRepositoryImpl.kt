/*
 * Implements PaymentRepository by forwarding every call to LocalRepository and keeps no state of
 * its own.
 */
package app.payment.data

import jp.co.minetro.epossupportapp.data.model.WelroVioCategory
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioAgreementConfirmationResponse

/**
 * The category getter reads localRepository.commonStartupData again on every access; nothing is
 * cached here.
 */
class PaymentRepositoryImpl(
  private val localRepository: LocalRepository
) : PaymentRepository {

  /**
   * Null when startup data has no general menu master or no welroVio entry.
   */
  override val welroVioCategory: WelroVioCategory?
    get() = localRepository.commonStartupData.generalMenuMaster?.welroVio?.category

  /**
   * The point string is passed through unchanged to saveVeldeZoWelroVio.
   */
  override fun saveVeldeZo(point: String) {
    localRepository.saveVeldeZoWelroVio(point)
  }

  override fun getWelroVioAgreementConfirmation(): WelroVioAgreementConfirmationResponse? {
    return localRepository.getWelroVioAgreementConfirmation()
  }

  override fun getPaymentMethod(): Int = localRepository.getPaymentMethod()

  override fun savePaymentMethod(paymentMethod: Int) {
    localRepository.savePaymentMethod(paymentMethod)
  }
}
