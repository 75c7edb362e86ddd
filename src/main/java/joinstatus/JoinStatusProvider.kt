package joinstatus

import fd.b_2
import jp.co.minetro.epossupportapp.data.source.remote.response.ReceiptNumberResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingLoginStatusResponse
import mc.m_2

/**
 * Join-flow queries and requests: join URLs, campaign checks, the joining and join flags, and the
 * join state stream.
 */
interface JoinStatusProvider {
    fun buildJoinUrlWithParams(): String?
    fun buildNonOrganicJoinUrl(): String?
    fun requestReceiptNumber(): m_2<ReceiptNumberResponse>
    fun markJoiningFlag()
    fun isDigitalQrCampaign(): Boolean
    fun isEKycCampaign(): Boolean
    fun isJoinSCodeTarget(): Boolean
    fun isDigitalCampaign(): Boolean
    fun isApaCampaign(): Boolean
    /**
     * In the implementation a null value leaves the current flag unchanged.
     */
    fun setJoinFlag(value: Boolean?)
    fun getJoinFlag(): Boolean
    fun requestSettingLoginStatus(): m_2<SettingLoginStatusResponse>
    fun getJoinStateSubject(): b_2<Boolean>
    fun isDigitalOtpCampaign(): Boolean
    fun isNonOrganicCampaign(): Boolean
}
