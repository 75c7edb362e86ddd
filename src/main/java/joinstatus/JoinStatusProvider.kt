/*
 * Declares the join flow's operations: building join URLs from stored attribution data, requesting
 * a receipt number and a login-status setting, checking which campaign the install came from, and
 * keeping a join flag. It also exposes a subject for observing when requests are running.
 */
package joinstatus

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.remote.response.ReceiptNumberResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingLoginStatusResponse

interface JoinStatusProvider {
    fun buildJoinUrlWithParams(): String?
    fun buildNonOrganicJoinUrl(): String?
    fun requestReceiptNumber(): Single<ReceiptNumberResponse>
    fun markJoiningFlag()
    fun isDigitalQrCampaign(): Boolean
    fun isEKycCampaign(): Boolean
    fun isJoinSCodeTarget(): Boolean
    fun isDigitalCampaign(): Boolean
    fun isApaCampaign(): Boolean
    fun setJoinFlag(value: Boolean?)
    fun getJoinFlag(): Boolean
    fun requestSettingLoginStatus(): Single<SettingLoginStatusResponse>
    fun getJoinStateSubject(): PublishSubject<Boolean>
    fun isDigitalOtpCampaign(): Boolean
    fun isNonOrganicCampaign(): Boolean
}
