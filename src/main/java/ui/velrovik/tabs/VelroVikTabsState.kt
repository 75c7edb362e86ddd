/*
 * Holds the tab titles in page order, a loaded flag, and a subject that only delivers values
 * emitted after subscribing.
 */
package ui.velrovik.tabs

import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.R

class VelroVikTabsState {
    val tabTitleResIds = listOf(
        R.string.velroVikTabServiceRegistration,
        R.string.velroVikTabCustomerInfo,
        R.string.velroVikTabAtTimeLikeThese
    )
    var hasLoaded = false
    val subject: PublishSubject<Boolean> = PublishSubject.create()
}
