/*
 * Declares the invitation screen's data needs: two nullable string reads, three server calls
 * returned as RxJava Single values, and a removal of AppsFlyer data.
 */
package app.invitation

import io.reactivex.Single
import jp.co.minetro.epossupportapp.data.source.remote.response.PopupReadRegistrationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.RegistUserActionHistoryResponse

//招待画面
interface InvitationDataSource{
    /**
     * Yields null when the app name cannot be found.
     */
    fun getAppName():String?
    /** アプリアクション履歴アップロード */
    fun getUserActionHistory(): Single<RegistUserActionHistoryResponse>

    /** ポップアップ既読 */
    fun getPopupReadRegistration(): Single<PopupReadRegistrationResponse>

    /** URL存在疎通確認 */
    fun getCheckInviteUrl(): Single<Int?>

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
