package homescreen

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.PayQRMerchantInformationResponse
import mc.m_2

class HomeScreenRepository(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) {

    private val resultSubject: b_2<Boolean> = b_2.J()

    fun requestPayQrMerchantInfo(
        qRMerchantCode: String,
        qRBaseDivision: String
    ): m_2<PayQRMerchantInformationResponse> {
        // A missing session ID is sent as an empty string instead of skipping the request.
        return eposRepository.getPayQRMerchantInformation(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId.orEmpty(),
            qRMerchantCode,
            qRBaseDivision
        ).g {
            resultSubject.a(true)
        }.h { response ->
            if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                // The stored session ID is replaced only for a success code with a non-null
                // loginSessionId. Otherwise the old one stays.
                response.loginSessionId?.let { localRepository.saveSessionId(it) }
            }
        }.e {
            resultSubject.a(false)
        }
    }

    /**
     * A missing or non-numeric balance yields 0, so "1,200" gives 0 while "1200" gives 1200.
     */
    fun getHomePointBalance(): Int = localRepository.getCommonInfo().homeScreenInfo?.pointBalance?.toIntOrNull() ?: 0
    fun isPermissionRequested(permission: String): Boolean = localRepository.isPermissionRequested(permission)
    fun markPermissionRequested(permission: String) = localRepository.savePermissionRequest(permission, true)
    fun getResultSubject(): b_2<Boolean> = resultSubject
}
