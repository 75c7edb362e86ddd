package app.receipt

import fd.a_2
import fd.b_2
import jp.co.minetro.epossupportapp.data.source.remote.response.ReceiptNumberResponse
import mc.m_2

/**
 * Source for the receipt-number screen: loading and result states, stored device, session and user
 * values, and the receipt number request.
 */
interface ReceiptNumberSource {
     fun getLoadingState(): b_2<Boolean>
     fun getResultState(): a_2<Boolean>
     fun getReceiptNumberText(): String
     fun getDeviceUuid(): String?
     fun getSessionId(): String?
     fun getUserName(): String?
     fun isReceiptNumberValid(text: String): Boolean
     fun requestReceiptNumber(receiptNumber: String):
            m_2<ReceiptNumberResponse>
     fun getRetryFlag(): Boolean?
     fun isPermissionRequested(permission: String): Boolean
}
