/*
 * RxJava Action for doFinally that pushes false into the requester's progress subject to end the
 * progress display.
 */
package invoice.request

import io.reactivex.functions.Action


class ProgressHideAction(private val requester: InvoiceRequester) : Action {

    /**
     * 通信中の ProgressBar を非表示にさせるイベントを起こします。
     */
    private fun hideProgress() {
        requester.getProgressSubject().onNext(false)
    }

    override fun run() {
        hideProgress()
    }
}
