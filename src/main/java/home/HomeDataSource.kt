package home

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.DeadLineWarning
import jp.co.minetro.epossupportapp.data.source.remote.response.HomeAcquisitionInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse
import mc.m_2

/**
 * Home screen data: one remote fetch, a tutorial update, locally kept read flags, and text from
 * cached startup data.
 */
interface HomeDataSource {
	fun getDeadLineWarning(): DeadLineWarning?

	fun getDivideChangeValue(): String?

	fun getHomeAcquisition(): m_2<HomeAcquisitionInfoResponse>

	fun getLoadingSubject(): b_2<Boolean>

	fun getRevoChangeValue(): String?

	fun isAvoidPinchRead(): Boolean

	fun isDorvelinRead(): Boolean

	/**
	 * Stores the flag that isAvoidPinchRead returns.
	 */
	fun setAvoidPinchRead(avoidPinchRead: Boolean)

	fun setTutorialSetting(targetId: String, readStatus: Boolean): m_2<TutorialSettingResponse>
}
