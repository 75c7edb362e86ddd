package invoice.request

import rc.a_2

/**
 * Pushes false on the same subject that ProgressShowConsumer sets to true.
 */
class ProgressHideAction(private val requester: InvoiceRequester) : a_2 {

    /**
     * 通信中の ProgressBar を非表示にさせるイベントを起こします。
     */
    private fun hideProgress() {
        requester.getProgressSubject().a(false)
    }

    override fun run() {
        hideProgress()
    }
}
