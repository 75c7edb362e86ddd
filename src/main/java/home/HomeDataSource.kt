/*
 * Contract for the home screen's data: a remote home acquisition call, a tutorial read-status
 * update, a shared loading stream, the deadline warning, change values from the startup menu
 * master, and local per-menu read flags.
 */
package home

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.DeadLineWarning
import jp.co.minetro.epossupportapp.data.source.remote.response.HomeAcquisitionInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse

interface HomeDataSource {
	fun getDeadLineWarning(): DeadLineWarning?

	fun getDivideChangeValue(): String?

	fun getHomeAcquisition(): Single<HomeAcquisitionInfoResponse>

	/**
	 * In HomeRepositoryImpl this emits true when a request starts and false when it ends.
	 */
	fun getLoadingSubject(): PublishSubject<Boolean>

	fun getRevoChangeValue(): String?

	fun isAvoidPinchRead(): Boolean

	fun isDorvelinRead(): Boolean

	fun setAvoidPinchRead(avoidPinchRead: Boolean)

	fun setTutorialSetting(targetId: String, readStatus: Boolean): Single<TutorialSettingResponse>
}
