/*
 * Implements EkycRepository by building a user-behavior history request and by reading the eKYC
 * terms URL from cached startup master data. The history call passes the stored device UUID, two
 * fixed strings and null for its four other parameters, so everything in the request except the
 * UUID is the same on every call. The terms URL comes back null whenever any step of the nested
 * master data is absent.
 */
package app.ekyc2

import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.UserBehaviorHistoryRegisResponse
import io.reactivex.Single

/**
 * ＜データレイヤー＞
 * [EkycRepository]の実装クラス
 */
class EkycRepositoryImpl(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) : EkycRepository {

    companion object {}

    /**
     * ユーザーアクセス履歴API
     * @return UserBehaviorHistoryRegisResponse
     */
    override fun getUserBehaviorHistory(): Single<UserBehaviorHistoryRegisResponse> =
        eposRepository.getUserBehaviorHistoryRegis(
            localRepository.deviceUUID, null, null, "ekyc", null, null,
            "submit_ekyc_info_webview_from_ekyc"
        )

    /**
     * eKYC利用規約ページのURL取得
     * @return [String]
     */
    override fun getEkycTermsUrl() = localRepository.commonStartupData.generalMaster?.eKYC?.ekycTermsWeburl?.readValue
}
