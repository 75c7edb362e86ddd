package jp.co.minetro.epossupportapp.data.source.datasource

import jp.co.minetro.epossupportapp.data.model.InstallPaymentTimeChangeInfo
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallChangeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallChangeSimulationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallPaymentTimeChangeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchRevolveChangeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchRevolveChangeSimulationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchRevolveCourseResponse

import io.reactivex.Single

/**
 * Pinch Data Source interface
 */
interface PinchDataSource {
    /**
     *　リボ変更　契約選択一覧の取得
     * @param uuid アプリケーションデバイスを識別するID
     * @param syokenbanho 証券番号
     * @param kokyakuno 顧客番号
     */
    fun getPinchRevolveChange(
        uuid : String,
        kokyakuno : String,
        syokenbanho : String
    ): Single<PinchRevolveChangeResponse>

    /**
     * リボ変更　変更先コース選択
     * @param uuid アプリケーションデバイスを識別するID
     * @param syokenbanho 証券番号
     * @param kokyakuno 顧客番号
     * @param savedRevolveContractNo リクエストにおける保存リボ契約番号(契約選択時に端末に保持した契約番号)
     */
    fun getPinchRevolveChangeCourse(
        uuid: String,
        kokyakuno: String,
        syokenbanho: String,
        savedRevolveContractNo: String
    ): Single<PinchRevolveCourseResponse>

    /**
     * リボ変更　変更設定確認
     * @param uuid アプリケーションデバイスを識別するID
     * @param syokenbanho 証券番号
     * @param kokyakuno 顧客番号
     */
    fun getPinchRevolveChangeSimulation(
        uuid: String,
        kokyakuno: String,
        syokenbanho: String
    ): Single<PinchRevolveChangeSimulationResponse>

    /**
     *　分割変更　契約選択一覧の取得
     * @param uuid アプリケーションデバイスを識別するID
     * @param syokenbanho 証券番号
     * @param kokyakuno 顧客番号
     */
    fun getPinchInstallChange(
        uuid : String,
        kokyakuno : String,
        syokenbanho : String
    ): Single<PinchInstallChangeResponse>

    /**
     *　分割変更　変更回数選択
     * @param uuid アプリケーションデバイスを識別するID
     * @param syokenbanho 証券番号
     * @param kokyakuno 顧客番号
     */
    fun getPinchInstallChangeSimulation(
        uuid : String,
        kokyakuno : String,
        syokenbanho : String,
        selectPaymentTimes : String
    ): Single<PinchInstallChangeSimulationResponse>

    /**
     *　分割変更　変更回数選択
     * @param uuid アプリケーションデバイスを識別するID
     * @param syokenbanho 証券番号
     * @param kokyakuno 顧客番号
     */
    fun getPinchInstallChangeNotSimulation(
        uuid : String,
        kokyakuno : String,
        syokenbanho : String
    ): Single<PinchInstallChangeSimulationResponse>

    /**
     *　支払時期変更　支払時期変更対象取得
     * @param uuid アプリケーションデバイスを識別するID
     * @param kokyakuno 顧客番号
     * @param syokenbanho 証券番号
     * @param changeInfos 支払予定情報リスト
     */
    fun getPinchInstallPaymentTimeChange(
        uuid : String,
        kokyakuno : String,
        syokenbanho : String,
        changeInfos : List<InstallPaymentTimeChangeInfo>
    ): Single<PinchInstallPaymentTimeChangeResponse>

}
