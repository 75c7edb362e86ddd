package app.ekyc

import jp.co.minetro.epossupportapp.data.source.remote.response.UserBehaviorHistoryRegisResponse
import mc.m_2

interface EkycDataSource {

    fun fetchUserBehaviorHistory(): m_2<UserBehaviorHistoryRegisResponse>

    /**
     * Returns null when no terms URL is available.
     */
    fun getEkycTermsUrl(): String?
}
