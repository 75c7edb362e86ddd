/*
 * Implements PopupDataSource over two repositories. The URL comes from startup data cached in
 * LocalRepository. The read registration sends stored device and login values to EposRepository.
 */
package jp.co.minetro.epossupportapp.ui.base

import io.reactivex.Single
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.PopupReadRegistrationResponse

class PopupDataSourceImpl constructor(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository,
) : PopupDataSource {

    /**
     * A missing level anywhere in the menu chain yields null; a false isGold takes the platinum
     * milestone path instead of the gold one.
     */
    override fun getPointUseInfoUrl(isGold: Boolean): String? =
        if (isGold) {
            localRepository.getCommonStartupData().generalMenuMaster
                ?.drameTo?.drameToGoldArriveMilestone?.drameToGoldPointUseInfoUrl?.readValue
        } else {
            localRepository.getCommonStartupData().generalMenuMaster
                ?.drameTo?.drameToPlatinumArriveMilestone?.drameToPlatinumPointUseInfoUrl?.readValue
        }

    /**
     * A missing session id or scrambled customer number is sent as an empty string; the login info
     * is read once for each of the two fields.
     */
    override fun fetchPopupReadRegistration(popupDiv: String): Single<PopupReadRegistrationResponse> {
        return eposRepository.getPopupReadRegistration(
            deviceUUID = localRepository.getDeviceUUID(),
            sessionId = localRepository.getLoginInfo().sessionId.orEmpty(),
            scrambledCustomerNum = localRepository.getLoginInfo().scrambledCustomerNum.orEmpty(),
            popupDiv = popupDiv
        )
    }

}
