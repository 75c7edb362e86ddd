/*
 * Handles the payment code choice by saving EPaymentCodeScan.PAYMENT_CODE locally as its enum
 * ordinal, so reordering that enum changes the stored value.
 */
package paymentcode

import jp.co.minetro.epossupportapp.data.model.EPaymentCodeScan
import jp.co.minetro.epossupportapp.data.source.LocalRepository

class PaymentCodeAction(
        private val localRepository: LocalRepository
) : PaymentCodeCallback {

    override fun selectPaymentCode() {
        localRepository.savePaymentMethod(EPaymentCodeScan.PAYMENT_CODE.ordinal)
    }

}
