package jp.co.minetro.epossupportapp.data.source.datasource

import jp.co.minetro.epossupportapp.data.model.GooglePayTokenInfo
import jp.co.minetro.epossupportapp.data.source.remote.response.GooglePayInfoAcquisitionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.GooglePayUsageJudgmentResponse

import io.reactivex.Single

/**
 * GooglePayData からデータを取得する。
 *
 */
interface GooglePayDataSource {
    /**
     * Google Payトークン情報取得
     *
     * @param uuid UUID
     * @param loginSessionId ログインセッションID
     */
    fun getGooglePayInformationAcquisition(
            uuid: String,
            loginSessionId: String,
            scrambledCustNum: String,
            dateSyncNum: String,
            version: String
    ): Single<GooglePayInfoAcquisitionResponse>

    /**
     * Google Payトークン情報判定
     *
     * @param uuid UUID
     * @param loginSessionId ログインセッションID
     * @param googlePayTokenInfoList Google Payトークン情報
     */
    fun getGooglePayUsageJudgment(
            uuid: String,
            loginSessionId: String,
            googlePayTokenInfoList: List<GooglePayTokenInfo>
    ): Single<GooglePayUsageJudgmentResponse>
}
