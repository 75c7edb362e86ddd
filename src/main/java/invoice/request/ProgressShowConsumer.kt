package invoice.request

import pc.b_2
import rc.f_2

/**
 * Pushes true on the requester's progressSubject; the received value is ignored.
 */
class ProgressShowConsumer(private val requester: InvoiceRequester) : f_2<b_2> {

    /**
     * 通信中の ProgressBar を表示させるイベントを起こします。
     */
    private fun showProgress(it: b_2) {
        requester.getProgressSubject().a(true)
    }

    override fun accept(it: b_2) = showProgress(it)
}
