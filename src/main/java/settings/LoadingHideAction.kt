package settings

import rc.a_2

/**
 * Sets the shared loading flag back to false when run.
 */
class LoadingHideAction(private val dataSource: SettingsRepositoryImpl) : a_2 {
	override fun run() {
		dataSource.getLoadingSubject().a(false)
	}
}
