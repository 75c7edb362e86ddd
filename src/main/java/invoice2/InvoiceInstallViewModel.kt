/*
 * Builds the invoice divide-confirmation request from locally stored device and login data, and
 * holds the confirmed response and invoice data for later reads. While the request's Single runs,
 * ProgressShowConsumer and ProgressHideAction push true and then false into the loading subject.
 */
package invoice2

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.InvoiceDataInfo
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceInstallContentConfirmResponse

class InvoiceInstallViewModel(
  private val localRepository: LocalRepository,
  private val eposRepository: EposRepository
) {

  private var installResponse: InvoiceInstallContentConfirmResponse? = null

  private var invoiceData: InvoiceDataInfo = InvoiceDataInfo()

  private val loadingSubject: PublishSubject<Boolean> = PublishSubject.create()

  fun requestInvoiceInstall(controlNumber: String, amount: Long?, pmtCnt: String): Single<InvoiceInstallContentConfirmResponse> {
    val deviceUuid = localRepository.getDeviceUUID()
    // A missing session id is sent as an empty string rather than failing.
    val sessionId = localRepository.getLoginInfo().sessionId ?: ""

    // The amount is sent as text only when it is positive: 1500 becomes "1500", while null, 0 or
    // -5 send null.
    return eposRepository.getInvoiceDivideCnf(deviceUuid, sessionId, controlNumber, pmtCnt, if ((amount ?: 0L) > 0L) {
      amount.toString()
    } else {
      null
    })
        .doOnSubscribe(ProgressShowConsumer(this))
        .doFinally(ProgressHideAction(this))
  }

  fun getInstallResponse(): InvoiceInstallContentConfirmResponse? = installResponse

  fun getInvoiceData(): InvoiceDataInfo = invoiceData

  fun setInstallResponse(installContentConfirmResponse: InvoiceInstallContentConfirmResponse) {
    this.installResponse = installContentConfirmResponse
  }

  fun setInvoiceData(invoiceDataInfo: InvoiceDataInfo) {
    this.invoiceData = invoiceDataInfo
  }

  fun getLoadingSubject() = loadingSubject
}
