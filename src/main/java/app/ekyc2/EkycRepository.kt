package app.ekyc2

import jp.co.minetro.epossupportapp.data.source.remote.response.UserBehaviorHistoryRegisResponse
import io.reactivex.Single

/**
 * ＜ドメインレイヤー＞
 * Repositoryの実装移譲用インターフェース。
 */
interface EkycRepository {

    /**
     * ユーザーアクセス履歴API
     * @return UserBehaviorHistoryRegisResponse
     */
    fun getUserBehaviorHistory(): Single<UserBehaviorHistoryRegisResponse>

    /**
     * eKYC利用規約ページのURL取得
     * @return [String]
     */
    fun getEkycTermsUrl(): String?
}
