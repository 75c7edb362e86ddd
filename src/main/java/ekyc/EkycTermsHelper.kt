/*
 * Wraps storage and network calls for the terms-agreement step: it clears a stored reception
 * number, reads a web URL from startup data, and posts one behavior-history record.
 */
package ekyc

import io.reactivex.Single
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.UserBehaviorHistoryRegisResponse

class EkycTermsHelper(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) {
    var termsAgreed: Boolean? = false

    fun clearTempNumber() {
        localRepository.deleteScrumbleReceptionNumber()
    }

    fun getWebServiceUrl(): String? {
        // Returns null if any link in the startup-data chain is null.
        return localRepository.commonStartupData.generalMaster?.eKYC?.ekycInfoWeburl?.readValue
    }

    fun sendTermsAgreementLog(): Single<UserBehaviorHistoryRegisResponse> {
        // Only the device UUID and the fixed labels "ekyc" and "agree_ekyc_terms" are sent; every
        // other argument is null.
        return eposRepository.getUserBehaviorHistoryRegis(
            localRepository.deviceUUID, null, null, "ekyc", null, null,
            "agree_ekyc_terms", null, null, null, null, null
        )
    }

    companion object {
    }
}
