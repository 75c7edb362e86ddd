package app.invitation

import jp.co.minetro.epossupportapp.data.source.remote.response.PopupReadRegistrationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.RegistUserActionHistoryResponse
import mc.m_2

//招待画面
interface InvitationDataSource{
    /**
     * Null when the startup master data has no app name, so callers must handle the missing case.
     */
    fun getAppName():String?
    /** アプリアクション履歴アップロード */
    fun getUserActionHistory(): m_2<RegistUserActionHistoryResponse>

    /** ポップアップ既読 */
    fun getPopupReadRegistration(): m_2<PopupReadRegistrationResponse>

    /** URL存在疎通確認 */
    fun getCheckInviteUrl(): m_2<Int?>

    /**
     * 招待画面で表示する特別報酬のURLを取得します
     *
     * @return 特別報酬のURL
     */
    fun getSpecialGiftUrl(): String?

    /**
     * AppsFlyerのデータを削除
     */
    fun removeAppsFlyerData()
}
