/*
 * Consumer for doOnSubscribe that receives the subscription's Disposable, ignores it, and pushes
 * true into the requester's progress subject.
 */
package invoice.request

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer


class ProgressShowConsumer(private val requester: InvoiceRequester) : Consumer<Disposable> {

    /**
     * 通信中の ProgressBar を表示させるイベントを起こします。
     */
    private fun showProgress(it: Disposable) {
        requester.getProgressSubject().onNext(true)
    }

    override fun accept(it: Disposable) = showProgress(it)
}
