/*
 * Passes Google Pay lookups to a GooglePayRemoteDataSource made with the repository and returns
 * its Singles unchanged. One call fetches information for a wallet and device, and the other sends
 * a list of token entries for a usage judgment.
 */
package jp.co.minetro.epossupportapp.data.source

import jp.co.minetro.epossupportapp.data.model.GooglePayTokenInfo
import jp.co.minetro.epossupportapp.data.source.datasource.GooglePayDataSource
import jp.co.minetro.epossupportapp.data.source.remote.GooglePayRemoteDataSource
import jp.co.minetro.epossupportapp.data.source.remote.response.GooglePayInfoAcquisitionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.GooglePayUsageJudgmentResponse
import io.reactivex.Single

class GooglePayRepository : GooglePayDataSource {
    private val googlePayDataSource = GooglePayRemoteDataSource()

    override fun getGooglePayInformationAcquisition(
        uuid: String,
        loginSessionId: String,
        appId: String,
        androidDeviceId: String,
        googlepayWalletId: String
    ): Single<GooglePayInfoAcquisitionResponse> {
        return googlePayDataSource.getGooglePayInformationAcquisition(
            uuid,
            loginSessionId,
            appId,
            androidDeviceId,
            googlepayWalletId
        )
    }

    override fun getGooglePayUsageJudgment(
        uuid: String,
        loginSessionId: String,
        googlePayTokenInfo: List<GooglePayTokenInfo>
    ): Single<GooglePayUsageJudgmentResponse> {
        // The token list is passed as given, and an empty list is not filtered out here but
        // reaches the remote source as is.
        return googlePayDataSource.getGooglePayUsageJudgment(
            uuid,
            loginSessionId,
            googlePayTokenInfo
        )
    }
}
