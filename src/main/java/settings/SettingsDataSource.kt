/*
 * Contract for the settings screen's data: four remote calls returned as Single, a shared loading
 * stream, and a category read from local startup data.
 */
package settings

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.VelroVikCategory
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioGetAuthenticationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingCounterMeasureInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingOverUseInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.VelroVikTopResponse

interface SettingsDataSource {
	fun getAuthentication(): Single<WelroVioGetAuthenticationResponse>

	/**
	 * SettingsRepositoryImpl emits true on this subject when a request is subscribed and false
	 * when it ends.
	 */
	fun getLoadingSubject(): PublishSubject<Boolean>

	fun getVelroVikCategory(): VelroVikCategory?

	fun getOverUseInfo(): Single<SettingOverUseInfoResponse>

	/**
	 * Like the other remote calls here, nothing is requested until the returned Single is
	 * subscribed.
	 */
	fun getCounterMeasureInfo(): Single<SettingCounterMeasureInfoResponse>

	/**
	 * The velrovik top (velrovik_top): which services the member has registered.
	 */
	fun getVelroVikTop(): Single<VelroVikTopResponse>
}
