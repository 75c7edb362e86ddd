package jp.co.minetro.epossupportapp.ui.base

import jp.co.minetro.epossupportapp.data.source.remote.response.PopupReadRegistrationResponse
import mc.m_2

interface PopupDataSource {
    /**
     * Null when the cached startup data lacks this URL.
     */
    fun getPointUseInfoUrl(isGold: Boolean): String?
    fun fetchPopupReadRegistration(popupDiv: String): m_2<PopupReadRegistrationResponse>
}
