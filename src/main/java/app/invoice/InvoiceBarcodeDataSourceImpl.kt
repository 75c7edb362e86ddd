/*
 * Fetches invoice payment barcode data through EposRepository, filling in the device UUID and
 * stored session ID from LocalRepository, and reports request progress on loadingSubject.
 * Permission request flags are passed straight through to LocalRepository, keyed by the given
 * string.
 */
package app.invoice

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceBarcodeResponse

class InvoiceBarcodeDataSourceImpl(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) : InvoiceBarcodeDataSource {

    /**
     * Emits true when a barcode request is subscribed and false when it ends by success, error or
     * disposal; as a PublishSubject it gives late subscribers no earlier values.
     */
    override val loadingSubject: PublishSubject<Boolean> = PublishSubject.create()

    private fun onBarcodeRequestStarted(disposable: Disposable) {
        loadingSubject.onNext(true)
    }

    private fun onBarcodeRequestFinished() {
        loadingSubject.onNext(false)
    }

    /**
     * A missing session ID is sent as an empty string, so a stream is returned in every case,
     * unlike updateLorleVio, which returns null.
     */
    override fun getInvoiceBarcode(barcode: String): Single<InvoiceBarcodeResponse> {
        // The device UUID and session ID are read when this method is called, not when the
        // returned Single is subscribed.
        return eposRepository.getInvoiceBarcode(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: "",
            barcode
        )
            .doOnSubscribe { onBarcodeRequestStarted(it) }
            .doFinally { onBarcodeRequestFinished() }
    }


    override fun setPermissionRequested(permission: String, isRequested: Boolean) {
        localRepository.savePermissionRequest(permission, isRequested)
    }

    override fun isPermissionRequested(permission: String): Boolean {
        return localRepository.isPermissionRequested(permission)
    }

}
