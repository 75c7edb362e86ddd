package ui.velrovik.tabs

import fd.b_2
import jp.co.minetro.epossupportapp.R

class VelroVikTabsState {
    /**
     * Order must match TabPagerAdapter positions 0, 1 and 2.
     */
    val tabTitleResIds = listOf(
        R.string.velroVikTabServiceRegistration,
        R.string.velroVikTabCustomerInfo,
        R.string.velroVikTabAtTimeLikeThese
    )
    var hasLoaded = false
    val subject: b_2<Boolean> = b_2.J()
}
