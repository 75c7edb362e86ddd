/*
 * Popup data contract: a point-use info URL picked by a gold flag, and a read-registration request
 * returned as a Single.
 */
package jp.co.minetro.epossupportapp.ui.base

import io.reactivex.Single
import jp.co.minetro.epossupportapp.data.source.remote.response.PopupReadRegistrationResponse

interface PopupDataSource {
    fun getPointUseInfoUrl(isGold: Boolean): String?
    fun fetchPopupReadRegistration(popupDiv: String): Single<PopupReadRegistrationResponse>
}
