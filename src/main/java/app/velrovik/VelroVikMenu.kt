/*
 * Exposes a menu category from stored startup data and a customer-notification flag from stored
 * home-screen info.
 */
package app.velrovik

import jp.co.minetro.epossupportapp.data.model.VelroVikCategory
import jp.co.minetro.epossupportapp.data.source.LocalRepository

class VelroVikMenu(private val localRepository: LocalRepository) {

    // Read once when the instance is created
    val category: VelroVikCategory? =
        localRepository.commonStartupData.generalMenuMaster?.velroVik?.category

    /**
     * Re-read on each access; only the exact string "1" gives true, so missing home-screen info
     * gives false.
     */
    val isNotificationCustomer: Boolean
        get() = localRepository.commonInfo.homeScreenInfo?.notificationCustomerFlag == "1"
}
