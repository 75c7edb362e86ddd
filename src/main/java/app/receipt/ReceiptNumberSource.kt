/*
 * Declares data access for the receipt-number screen: loading and result streams, stored identity
 * values, text validation, the receipt number request and permission flags.
 */
package app.receipt

import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.remote.response.ReceiptNumberResponse

interface ReceiptNumberSource {
     fun getLoadingState(): PublishSubject<Boolean>
     /**
      * As a BehaviorSubject, unlike the loading PublishSubject, it replays its latest result to
      * new subscribers.
      */
     fun getResultState(): BehaviorSubject<Boolean>
     fun getReceiptNumberText(): String
     fun getDeviceUuid(): String?
     fun getSessionId(): String?
     fun getUserName(): String?
     fun isReceiptNumberValid(text: String): Boolean
     fun requestReceiptNumber(receiptNumber: String):
            Single<ReceiptNumberResponse>
     fun getRetryFlag(): Boolean?
     fun isPermissionRequested(permission: String): Boolean
}
