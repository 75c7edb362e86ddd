/*
 * Contract for fetching the eKYC behavior-history registration response and reading the eKYC terms
 * URL.
 */
package app.ekyc

import jp.co.minetro.epossupportapp.data.source.remote.response.UserBehaviorHistoryRegisResponse
import io.reactivex.Single

interface EkycDataSource {

    fun fetchUserBehaviorHistory(): Single<UserBehaviorHistoryRegisResponse>

    fun getEkycTermsUrl(): String?
}
