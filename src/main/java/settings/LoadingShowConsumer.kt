/*
 * On subscribe, ignores the Disposable and pushes true onto the settings repository's loading
 * subject.
 */
package settings

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer


class LoadingShowConsumer(private val dataSource: SettingsRepositoryImpl) :
	Consumer<Disposable> {
	override fun accept(disposable: Disposable) {
		dataSource.getLoadingSubject().onNext(true)
	}
}
