/*
 * Implements SettingsDataSource by forwarding each remote call to eposRepository with the device
 * UUID and session id. Each returned Single is wrapped with LoadingShowConsumer and
 * LoadingHideAction, so the shared loadingSubject gets true on subscribe and false on success,
 * error or disposal. The category comes directly from startup data in localRepository. Unlike the
 * home repository, no session id from a response is saved here.
 */
package settings

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.VelroVikCategory
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioGetAuthenticationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingCounterMeasureInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingOverUseInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.VelroVikTopResponse

class SettingsRepositoryImpl(private val localRepository: LocalRepository, private val eposRepository: EposRepository) :
	SettingsDataSource {
	private val loadingSubject: PublishSubject<Boolean> = PublishSubject.create()
	/**
	 * Read once at construction, so a session id saved later is not seen by this instance.
	 */
	private val deviceUuid: String = localRepository.deviceUUID
	/**
	 * A missing session id stays an empty string for the life of this instance.
	 */
	private val sessionId: String = localRepository.getLoginInfo().sessionId ?: ""

	override fun getLoadingSubject(): PublishSubject<Boolean> {
		return loadingSubject
	}

	override fun getVelroVikCategory(): VelroVikCategory? {
        val generalMenuMaster = localRepository.getCommonStartupData().generalMenuMaster
        return generalMenuMaster?.velroVik?.category
	}

	/**
	 * scrambledCustomerNum is read on each call, unlike the cached session id, and a null value
	 * becomes an empty string.
	 */
	override fun getAuthentication(): Single<WelroVioGetAuthenticationResponse> {
		return eposRepository.getAuthentication(localRepository.getLoginInfo()
													   .scrambledCustomerNum ?: "", deviceUuid, sessionId)
			.doOnSubscribe(LoadingShowConsumer(this))
			.doFinally(LoadingHideAction(this))
	}

	override fun getOverUseInfo(): Single<SettingOverUseInfoResponse> {
		return eposRepository.getSettingOverUseInfo(deviceUuid, sessionId)
			.doOnSubscribe(LoadingShowConsumer(this))
			.doFinally(LoadingHideAction(this))
	}

	override fun getCounterMeasureInfo(): Single<SettingCounterMeasureInfoResponse> {
		return eposRepository.getSettingCounterMeasureInfo(deviceUuid, sessionId)
			.doOnSubscribe(LoadingShowConsumer(this))
			.doFinally(LoadingHideAction(this))
	}

	override fun getVelroVikTop(): Single<VelroVikTopResponse> {
		return eposRepository.getVelroVikTop(deviceUuid, sessionId, localRepository.getLoginInfo().scrambledCustomerNum ?: "")
			.doOnSubscribe(LoadingShowConsumer(this))
			.doFinally(LoadingHideAction(this))
	}
}
