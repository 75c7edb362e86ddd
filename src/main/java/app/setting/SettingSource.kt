/*
 * Declares the contract for settings data: cached app details and the device secure ID, plus a
 * login-status request whose progress is published through the subject returned by
 * observeLoginState.
 */
package app.setting


import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.EposNetUrl
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingLoginStatusResponse


interface SettingSource {

    // ログイン状態の監視
    fun observeLoginState(): PublishSubject<Boolean>
    // アプリ情報の取得
    fun getAppName(): String?
    fun getEposNetUrl(): EposNetUrl?
    // AndroidセキュアIDを取得
    fun getAndroidSecureId(): String

    // ログイン状態の設定をリクエストする
    fun requestLoginStatus(uuid: String, udid: String, secureIdResult: Boolean): Single<SettingLoginStatusResponse>
}
