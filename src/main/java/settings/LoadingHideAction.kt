/*
 * Action that pushes false onto the settings repository's loading subject.
 */
package settings

import io.reactivex.functions.Action


class LoadingHideAction(private val dataSource: SettingsRepositoryImpl) : Action {
	override fun run() {
		dataSource.getLoadingSubject().onNext(false)
	}
}
