package settings

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.VelroVikCategory
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioGetAuthenticationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingCounterMeasureInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingOverUseInfoResponse
import mc.m_2

class SettingsRepositoryImpl(private val localRepository: LocalRepository, private val eposRepository: EposRepository) :
	SettingsDataSource {
	private val loadingSubject: b_2<Boolean> = b_2.J()
	/**
	 * Device id and session id are read once, at construction, so a session id saved later is not
	 * seen by these calls. A missing session id is sent as an empty string.
	 */
	private val deviceUuid: String = localRepository.deviceUUID
	private val sessionId: String = localRepository.getLoginInfo().sessionId ?: ""

	override fun getLoadingSubject(): b_2<Boolean> {
		return loadingSubject
	}

	override fun getVelroVikCategory(): VelroVikCategory? {
        val generalMenuMaster = localRepository.getCommonStartupData().generalMenuMaster
        return generalMenuMaster?.velroVik?.category
	}

	override fun getAuthentication(): m_2<WelroVioGetAuthenticationResponse> {
		// Unlike the session id, the customer number is read on every call; null is sent as an
		// empty string.
		return eposRepository.getAuthentication(localRepository.getLoginInfo()
													   .scrambledCustomerNum ?: "", deviceUuid, sessionId)
			.g(LoadingShowConsumer(this))
			.e(LoadingHideAction(this))
	}

	override fun getOverUseInfo(): m_2<SettingOverUseInfoResponse> {
		return eposRepository.getSettingOverUseInfo(deviceUuid, sessionId)
			.g(LoadingShowConsumer(this))
			.e(LoadingHideAction(this))
	}

	override fun getCounterMeasureInfo(): m_2<SettingCounterMeasureInfoResponse> {
		return eposRepository.getSettingCounterMeasureInfo(deviceUuid, sessionId)
			.g(LoadingShowConsumer(this))
			.e(LoadingHideAction(this))
	}
}
