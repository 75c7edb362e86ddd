package app.ralmevex

import jp.co.minetro.epossupportapp.data.model.VelroVikCategory
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingBenefitInfoResponse

/**
 * The saved benefit response is non-nullable both in and out, while both URL getters return null
 * when lookup fails.
 */
interface SettingBenefitRepository {

    /**
     * 特典設定情報レスポンスの取得
     * @return [SettingBenefitInfoResponse] 保存しているレスポンスデータ
     */
    fun getSettingBenefitInfo(): SettingBenefitInfoResponse

    /**
     * 特典設定情報レスポンスの保存
     * @param settingBenefitInfo 保存するレスポンスデータ
     */
    fun setSettingBenefitInfo(settingBenefitInfo: SettingBenefitInfoResponse)

    /**
     * URL情報の取得
     * @return [VelroVikCategory] 取得に失敗した場合はnullを返す
     */
    fun getUrl(): VelroVikCategory?

    /**
     * 特典ページのURL取得
     * @return [String] 取得に失敗した場合はnullを返す
     */
    fun getBenefitUrl(): String?
}
