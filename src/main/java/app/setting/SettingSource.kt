package app.setting

import fd.b_2

import jp.co.minetro.epossupportapp.data.model.EposNetUrl
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingLoginStatusResponse

import mc.m_2

/**
 * getAndroidSecureId is non-null, unlike the getters backed by master data.
 */
interface SettingSource {

    // ログイン状態の監視
    fun observeLoginState(): b_2<Boolean>
    // アプリ情報の取得
    fun getAppName(): String?
    fun getEposNetUrl(): EposNetUrl?
    // AndroidセキュアIDを取得
    fun getAndroidSecureId(): String

    // ログイン状態の設定をリクエストする
    fun requestLoginStatus(uuid: String, udid: String, secureIdResult: Boolean): m_2<SettingLoginStatusResponse>
}
