/*
 * Emits false on the loading subject when the request ends.
 */
package invoice2

import io.reactivex.functions.Action


class ProgressHideAction(private val presenter: InvoiceInstallViewModel) : Action {

  override fun run() {
    presenter.getLoadingSubject().onNext(false)
  }

}
