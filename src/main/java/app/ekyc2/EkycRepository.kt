package app.ekyc2

import jp.co.minetro.epossupportapp.data.source.remote.response.UserBehaviorHistoryRegisResponse
import mc.m_2

/**
 * ＜ドメインレイヤー＞
 * Repositoryの実装移譲用インターフェース。
 */
interface EkycRepository {

    /**
     * ユーザーアクセス履歴API
     * @return UserBehaviorHistoryRegisResponse
     */
    fun getUserBehaviorHistory(): m_2<UserBehaviorHistoryRegisResponse>

    /**
     * eKYC利用規約ページのURL取得
     * @return [String]
     */
    fun getEkycTermsUrl(): String?
}
