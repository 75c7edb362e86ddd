/*
 * Implements the data source by delegating to two repositories: the behavior-history request goes
 * to the remote repository, and the terms URL comes from startup data cached in the local
 * repository.
 */
package app.ekyc

import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.UserBehaviorHistoryRegisResponse
import io.reactivex.Single

class EkycDataSourceImpl(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) : EkycDataSource {

    override fun fetchUserBehaviorHistory(): Single<UserBehaviorHistoryRegisResponse> {
        // Sends the device UUID and fixed "ekyc" tags, and leaves the remaining four parameters
        // null.
        return eposRepository.getUserBehaviorHistoryRegis(
            localRepository.deviceUUID, null, null, "ekyc", null, null,
            "submit_ekyc_info_webview_from_digital"
        )
    }

    override fun getEkycTermsUrl(): String? {
        // Any missing link in this chain yields null rather than throwing.
        return localRepository.commonStartupData.generalMaster?.priteRix?.ekycTermsWeburlFromDigital?.readValue
    }

    companion object
}
