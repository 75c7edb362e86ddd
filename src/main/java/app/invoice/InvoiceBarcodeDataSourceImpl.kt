package app.invoice

import fd.b_2
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceBarcodeResponse
import mc.m_2

class InvoiceBarcodeDataSourceImpl(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) : InvoiceBarcodeDataSource {

    override val loadingSubject: b_2<Boolean> = b_2.J()

    private fun onBarcodeRequestStarted(disposable: pc.b_2) {
        loadingSubject.a(true)
    }

    private fun onBarcodeRequestFinished() {
        loadingSubject.a(false)
    }

    /**
     * A missing session ID is sent as an empty string, so a stream is returned in every case,
     * unlike updateLorleVio, which returns null.
     */
    override fun getInvoiceBarcode(barcode: String): m_2<InvoiceBarcodeResponse> {
        return eposRepository.getInvoiceBarcode(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: "",
            barcode
        )
            .g { onBarcodeRequestStarted(it) }
            .e { onBarcodeRequestFinished() }
    }


    /**
     * The permission string is the key under which the requested flag is saved and later read back
     * by isPermissionRequested.
     */
    override fun setPermissionRequested(permission: String, isRequested: Boolean) {
        localRepository.savePermissionRequest(permission, isRequested)
    }

    override fun isPermissionRequested(permission: String): Boolean {
        return localRepository.isPermissionRequested(permission)
    }

}
