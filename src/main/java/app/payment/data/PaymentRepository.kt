/*
 * Declares the payment data the app reads and writes: the WelroVio category, a VeldeZo point, the
 * agreement confirmation and an integer payment method.
 */
package app.payment.data

import jp.co.minetro.epossupportapp.data.model.WelroVioCategory
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioAgreementConfirmationResponse

interface PaymentRepository {
  val welroVioCategory: WelroVioCategory?
  fun saveVeldeZo(point: String)
  fun getWelroVioAgreementConfirmation(): WelroVioAgreementConfirmationResponse?
  fun getPaymentMethod(): Int
  fun savePaymentMethod(paymentMethod: Int)
}
