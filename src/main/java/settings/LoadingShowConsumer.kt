package settings

import pc.b_2
import rc.f_2

/**
 * Sets the shared loading flag to true; the accepted value is ignored.
 */
class LoadingShowConsumer(private val dataSource: SettingsRepositoryImpl) :
	f_2<b_2> {
	override fun accept(disposable: b_2) {
		dataSource.getLoadingSubject().a(true)
	}
}
