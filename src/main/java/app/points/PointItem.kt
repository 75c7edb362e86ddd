/*
 * Describes the kinds of entries in a point-settings list as an open base class with nested
 * subclasses, each carrying its own nullable payload. Every subclass overrides getLayoutResource
 * with a distinct integer from 0 through 5, so that value tells the item kinds apart. Only the
 * base class returns an actual layout resource ID.
 */
package app.points

import androidx.annotation.LayoutRes
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.BonusPointGaugeInfo
import jp.co.minetro.epossupportapp.data.model.BonusPointInfo
import jp.co.minetro.epossupportapp.data.model.FamilyBonusPointInfo
import jp.co.minetro.epossupportapp.data.model.PointInvestInfo
import jp.co.minetro.epossupportapp.ui.widget.IntervalSeekBarView

/**
 * ポイント設定画面のリスト表示アイテム
 */
open class PointItem {

    /**
     * The companion object has no members, so it serves only as a target for companion extension
     * functions.
     */
    companion object

    /**
     * レイアウトリソースを返す
     *
     * @return レイアウトリソースID
     */
    @LayoutRes
    open fun getLayoutResource() = R.layout.item_my_epos_currnet_point

    /**
     * 現在ポイントアイテム
     *
     * @property pointBalance サーバーから取得時点でのカード利用可能ポイント
     */
    data class CurrentPoint(val pointBalance: String?) : PointItem() {
        /**
         * CurrentPoint takes 0, the first of the six subclass values.
         */
        override fun getLayoutResource() = 0
    }

    /**
     * ゴールドカードポイントアイテム
     *
     * @property classification 区分
     * @property bonusPointInfo ボーナスポイント情報
     * @property bonusPointGaugeInfo ボーナスポイントゲージ情報
     * @property seekBarItems ゲージの区分
     */
    data class GoldCardPoint(val classification: String?,
                             val bonusPointInfo: BonusPointInfo?,
                             val bonusPointGaugeInfo: BonusPointGaugeInfo?,
                             val seekBarItems: List<IntervalSeekBarView.Item>) : PointItem() {
        /**
         * The classification and both info fields may be null, but seekBarItems must be a non-null
         * list, possibly empty.
         */
        override fun getLayoutResource() = 1
    }

    /**
     * ファミリーカードポイントアイテム
     *
     * @property familyBonusPointInfo ボーナスポイント情報
     * @property familyBonusPointGaugeInfo ボーナスポイントゲージ情報
     * @property seekBarItems ゲージの区分
     */
    data class FamilyCardPoint(val familyBonusPointInfo: FamilyBonusPointInfo?,
                               val familyBonusPointGaugeInfo: BonusPointGaugeInfo?,
                               val seekBarItems: List<IntervalSeekBarView.Item>) : PointItem() {
        override fun getLayoutResource() = 2
    }

    /**
     * 投資信託ポイントアイテム
     *
     * @property pointInvInfo 投資信託ポイント情報
     */
    data class InvestmentPoint(val pointInvInfo: PointInvestInfo?) : PointItem() {
        override fun getLayoutResource() = 3
    }

    /**
     * ゲージ表示設定アイテム
     *
     * @property isChecked スイッチの状態
     */
    data class GaugeDisplaySetting(var isChecked: Boolean) : PointItem() {
        /**
         * isChecked is a var, so the switch state can change in place; because it is a data class
         * property, equals and hashCode change with it.
         */
        override fun getLayoutResource() = 4
    }

    /**
     * スペーサーアイテム
     *
     * @property value スペースの大きさ
     */
    class SpacerPoint(val value: Int) : PointItem() {
        /**
         * SpacerPoint is not a data class, so two spacers of the same size compare equal only if
         * they are the same instance.
         */
        override fun getLayoutResource() = 5
    }
}
