/*
 * Emits true on the loading subject at subscription; it is used with doOnSubscribe, whose argument
 * is a Disposable.
 */
package invoice2

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer


class ProgressShowConsumer<T>(private val presenter: InvoiceInstallViewModel) : Consumer<T> {

  override fun accept(t: T) {
    showProgress(t as Disposable)
  }

  fun showProgress(disposable: Disposable) {
    presenter.getLoadingSubject().onNext(true)
  }

}
