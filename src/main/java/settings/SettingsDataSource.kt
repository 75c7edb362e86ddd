package settings

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.VelroVikCategory
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioGetAuthenticationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingCounterMeasureInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingOverUseInfoResponse
import mc.m_2

/**
 * Remote settings calls all write one shared loading flag; the category comes from cached startup
 * data.
 */
interface SettingsDataSource {
	fun getAuthentication(): m_2<WelroVioGetAuthenticationResponse>

	fun getLoadingSubject(): b_2<Boolean>

	/**
	 * Null when the cached startup data has no category.
	 */
	fun getVelroVikCategory(): VelroVikCategory?

	fun getOverUseInfo(): m_2<SettingOverUseInfoResponse>

	fun getCounterMeasureInfo(): m_2<SettingCounterMeasureInfoResponse>
}
