package app.points

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.remote.response.SetGaugeDisplaySettingResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingPointInfoResponse

/**
 * ポイント設定のデータソース
 *
 * 画面表示用にポイント情報を1箇所でまとめて管理する機能を提供します。
 */
interface PointSettingDataSource {

    /**
     * カード名を取得
     *
     * @return カード名(ex:ゴールドカード)
     */
    fun getCardName(): String

    /**
     * ポイントタイトルを取得
     *
     * @return ポイントタイトル(ex:ゴールドカードポイント(住など))
     */
    fun getPointTitle(type: Int): String

    /**
     * ゲージ表示チェック状態取得Subject取得
     *
     * @return ゲージ表示設定のチェック状態取得Subject
     */
    fun fetchGaugeDisplayChecked(): PublishSubject<Boolean>

    /**
     * リスト表示用ポイントアイテム一覧を返す
     *
     * @return ポイントアイテム一覧
     */
    fun getPointItems(): List<PointItem>

    /**
     * ポイント画面情報を取得する
     *
     * @return ポイント画面情報APIのレスポンス
     */
    fun fetchSettingPointInfo(): Single<SettingPointInfoResponse>

    /**
     * サーバーから取得した情報をキャッシュする
     *
     * @param response ポイント画面情報API(Setting折線)のレスポンス
     */
    fun cacheSettingPointInfo(response: SettingPointInfoResponse)

    /**
     * ゲージの表示状態を設定する
     *
     * @param displayed ゲージの表示状態
     */
    fun setGaugeDisplayed(displayed: Boolean)

    /**
     * ゲージの表示状態設定を更新する
     *
     * @param checked true:非表示 false：表示
     */
    fun updateGaugeDisplaySetting(checked: Boolean): Single<SetGaugeDisplaySettingResponse>
}
