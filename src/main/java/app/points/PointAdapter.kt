/*
 * Builds the rows of a point screen in a RecyclerView from a fixed list of PointItem values. The
 * rows are the current balance, a gold or platinum card bonus gauge, a family card bonus gauge,
 * point investment info, a gauge display setting switch and section titles. Each item's
 * getLayoutResource() serves as the view type, and onCreateViewHolder turns it into a holder. Four
 * of the holders return from bind untouched when the item is not their subtype. The two card bonus
 * holders share formatting and visibility rules through BonusBaseHolder. Holders never change
 * items; clicks leave through the callback properties, which are read at click time.
 */
package app.points

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ECardClass
import jp.co.minetro.epossupportapp.data.model.PointInvestInfo
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.getConvertNumber
import jp.co.minetro.epossupportapp.extension.getString
import jp.co.minetro.epossupportapp.extension.getTextFormattedWithUnit
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import jp.co.minetro.epossupportapp.extension.inflate
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.setMargin
import jp.co.minetro.epossupportapp.extension.setMoneyOrPoint
import jp.co.minetro.epossupportapp.extension.toDp
import jp.co.minetro.epossupportapp.ui.widget.IntervalSeekBarView
import me.grantland.widget.AutofitTextView

/**
 * ポイント画面関連アダプタ
 * @param items 画面表示リスト
 */
class PointAdapter(private val items: List<PointItem>) : RecyclerView.Adapter<PointAdapter.BaseHolder>() {

    /**
     * アイテムビュー総数
     */
    override fun getItemCount(): Int = items.size

    /**
     * アイテムのビュータイプ
     */
    override fun getItemViewType(position: Int): Int {
        // The view type is the item's getLayoutResource(), and onCreateViewHolder matches it against
        // the TYPE_ constants. Any value that matches none of them, 3 included, gets a
        // PointInvestHolder.
        return items[position].getLayoutResource()
    }

    /**
     * アイテムデータ
     */
    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        // Dispatch goes by view type alone. If the item here is a different PointItem subtype than
        // the holder expects, the holder's bind either returns early or falls back to defaults,
        // and nothing throws.
        holder.bind(items[position])
    }

    /**
     * ビューHolder作成
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        // Gold and family card rows inflate the same item_my_epos_card_point layout and differ
        // only in the holder, which reads different item fields and titles. Each TYPE_ value must
        // equal what the matching PointItem's getLayoutResource() returns.
        val view = when (viewType) {
            TYPE_CURRENT_POINT -> {
                parent.inflate(R.layout.item_my_epos_currnet_point)
                    .run { CurrentPointHolder(this) }
            }

            TYPE_GOLD_CARD -> {
                parent.inflate(R.layout.item_my_epos_card_point)
                    .run { CardBonusHolder(this) }
            }

            TYPE_FAMILY_CARD -> {
                parent.inflate(R.layout.item_my_epos_card_point)
                    .run { FamilyBonusHolder(this) }
            }

            TYPE_SPACER -> parent
                .inflate(R.layout.item_notification_setting_session)
                .run { SessionHolder(this) }

            TYPE_GAUGE_SETTING -> parent.inflate(R.layout.item_my_epos_normal)
                .run { NormalPointHolder(this) }

            else -> parent.inflate(R.layout.item_my_epos_point_inverstment)
                .run { PointInvestHolder(this) }
        }
        return view
    }

    /**
     * 最上部
     * @param view Holderに渡すView
     */
    inner class CurrentPointHolder(view: View) : BaseHolder(view) {
        /**
         * Listeners are attached once per holder, not on each bind. They read the adapter's
         * callback properties when clicked, so callbacks assigned after the holder exists still
         * fire.
         */
        init {
            // ポイント詳細ボタン
            itemView.findViewById<AppCompatTextView>(R.id.btnCurrentPointDetail)
                .onClickWithAvoidRapidAction {
                    // adapterPosition is NO_POSITION while the holder has no adapter item, for
                    // example after its item was removed, so such clicks are dropped. The position
                    // that is then reported is layoutPosition.
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return@onClickWithAvoidRapidAction
                    }
                    // onCurrentPointAction runs before onPositionClick, so any receiver that keeps
                    // the flag already has it when the position arrives. The detail button passes
                    // true.
                    onCurrentPointAction(true)
                    onPositionClick(layoutPosition)
                }
            // ポイント利用ボタン
            itemView.findViewById<AppCompatTextView>(R.id.btnCurrentPointUsing)
                .onClickWithAvoidRapidAction {
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return@onClickWithAvoidRapidAction
                    }
                    // Same order as the detail button, with false for the use button. Both buttons
                    // end in the same onPositionClick call, so only the flag tells them apart.
                    onCurrentPointAction(false)
                    onPositionClick(layoutPosition)

                }
            // When the autofit view shrinks its text to fit, the size it picked is copied to the
            // separate value and unit views. The unit gets 0.6875 of it, so if toDp gives 32 the
            // unit is set to 22. TextView.setTextSize(float) takes that number as sp.
            itemView.findViewById<AutofitTextView>(R.id.AutofitTextViewContinueCurrentPoint).autofitHelper.addOnTextSizeChangeListener { sizePx, _ ->
                applyTextSize(itemView, pTextSizePx = sizePx)
            }
        }

        /**
         * テキストサイズ設定
         * @param view ビュー
         * @param pTextSizePx サイズ
         */
        private fun applyTextSize(view: View, pTextSizePx: Float) {
            // 数値の文字サイズ
            view.findViewById<AppCompatTextView>(R.id.AppCompatTextViewPointValue).setTextSize(pTextSizePx.toDp())
            // ポイント の単位の文字サイズ
            view.findViewById<AppCompatTextView>(R.id.AppCompatTextViewMyPoint).setTextSize(pTextSizePx.toDp() * 0.6875f)
        }

        /**
         * データバインドして、画面へデータ反映
         */
        override fun bind(item: PointItem) {
            // Any other subtype leaves the views exactly as they were last bound.
            val currentPointItem = item as? PointItem.CurrentPoint ?: return
            // A null, blank or non-numeric pointBalance shows "0". For example "1,000" fails
            // toLongOrNull, while "12345" parses to 12345 and goes through getConvertNumber.
            val allPoint =
                currentPointItem.pointBalance?.toLongOrNull()?.getConvertNumber() ?: "0"
            itemView.findViewById<AutofitTextView>(R.id.AutofitTextViewContinueCurrentPoint)
                .setText(
                    getTextFormattedWithUnit(
                        R.string.velroVikPointValueFormat,
                        allPoint,
                        R.string.velroVikPointUnit,
                        R.dimen.textSize22,
                        false
                    ),
                )

            // 現在のポイント
            itemView.findViewById<AppCompatTextView>(R.id.AppCompatTextViewPointValue).apply {
                // The condition needs pointBalance to be non-blank and to parse as a Long. It is
                // handed to handleVisibilityGone together with the block that sets the text.
                handleVisibilityGone(
                    !currentPointItem.pointBalance.isNullOrBlank()
                            && currentPointItem.pointBalance.toLongOrNull() != null
                ) {
                    text = currentPointItem.pointBalance?.toLongOrNull()?.getConvertNumber() ?: "0"
                }
            }
        }
    }

    /**
     * ボーナスポイント
     * @param view Holderに渡すView
     */
    inner class CardBonusHolder(view: View) : BonusBaseHolder(view) {
        /**
         * Tapping the explanation text reports only the row position; bonus rows send no action
         * flag.
         */
        init {
            itemView.findViewById<TextView>(R.id.tvPointInfo)
                .onClickWithAvoidRapidAction {
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return@onClickWithAvoidRapidAction
                    }
                    onPositionClick(layoutPosition)
                }
        }

        /**
         * データバインドして、画面へデータ反映
         */
        override fun bind(item: PointItem) {
            // Returns for other subtypes without touching the views.
            val goldCardItem = item as? PointItem.GoldCardPoint ?: return
            // ゴールドカードポイント
            itemView.findViewById<TextView>(R.id.TextViewCardTitle).text = getString(
                if (goldCardItem.classification == ECardClass.GOLD.type) {
                    // Only a classification equal to ECardClass.GOLD.type gets the gold title; any
                    // other value, null included, gets the platinum title.
                    R.string.velroVikGoldCardPointTitle
                } else {
                    R.string.velroVikPlatinumCardPointTitle
                }
            )
            // A null bonusPointInfo passes null to both helpers. The small title then gets an
            // empty date part, and setMoneyOrPoint receives null.
            bindSmallTitle(goldCardItem.bonusPointInfo?.yearlySalesEndYmd)
            bindCardPoint(goldCardItem.bonusPointInfo?.yearTotalMnyamtDec)
            // The seek bar gets its items first and then its interval. A gaugeProgressRate that is
            // null or not a float sets the interval to 0.0f.
            itemView.findViewById<IntervalSeekBarView>(R.id.IntervalSeekBarViewGaugePoint)
                .setItems(goldCardItem.seekBarItems)

            // シークバー進捗
            itemView.findViewById<IntervalSeekBarView>(R.id.IntervalSeekBarViewGaugePoint)
                .interval =
                    goldCardItem.bonusPointGaugeInfo?.gaugeProgressRate?.toFloatOrNull()
                        ?: 0.0f

            // シークバー見せる
            bindGaugeVisibility(
                goldCardItem.bonusPointGaugeInfo?.gaugeProgressRate,
                goldCardItem.bonusPointInfo?.bonusPointAddYm,
                goldCardItem.bonusPointGaugeInfo?.achieveAmount,
                goldCardItem.bonusPointGaugeInfo?.achieveBonusPoint
            )
            // 達成されている金額
            bindAchieveAmount(amountTotal = goldCardItem.bonusPointGaugeInfo?.achieveAmount)
            // ボーナスポイント
            bindAchieveBonus(point = goldCardItem.bonusPointGaugeInfo?.achieveBonusPoint)
            // ボーナスポイント加算月
            bindYearMonth(yearMonth = goldCardItem.bonusPointInfo?.bonusPointAddYm)
            // ボーナスポイント補足説明
            itemView.findViewById<TextView>(R.id.tvPointInfo).text =
                getString(R.string.velroVikBonusPointExplanation)

        }
    }

    /**
     * ファミリーカードポイント
     * @param view Holderに渡すView
     */
    inner class FamilyBonusHolder(view: View) : BonusBaseHolder(view) {
        /**
         * Same click handling as CardBonusHolder; the explanation text reports the row position.
         */
        init {
            itemView.findViewById<TextView>(R.id.tvPointInfo)
                .onClickWithAvoidRapidAction {
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return@onClickWithAvoidRapidAction
                    }
                    onPositionClick(layoutPosition)
                }
        }

        /**
         * データバインドして、画面へデータ反映
         */
        override fun bind(item: PointItem) {
            // Follows CardBonusHolder.bind but reads familyBonusPointInfo and
            // familyBonusPointGaugeInfo, and always uses the one family title.
            val familyCardItem = item as? PointItem.FamilyCardPoint ?: return
            // カードポイント タイトル
            itemView.findViewById<TextView>(R.id.TextViewCardTitle).text = getString(R.string.velroVikFamilyPointTitle)
            bindSmallTitle(familyCardItem.familyBonusPointInfo?.yearlySalesEndYmd)
            bindCardPoint(familyCardItem.familyBonusPointInfo?.yearTotalMnyamtDec)
            // A null familyBonusPointGaugeInfo gives interval 0.0f. bindGaugeVisibility then
            // passes false for every gauge view, since each condition there needs the rate parsed
            // above zero. The amount and bonus views also need their value to parse to a non-zero
            // Long, and the month view needs a non-null month.
            itemView.findViewById<IntervalSeekBarView>(R.id.IntervalSeekBarViewGaugePoint)
                .setItems(familyCardItem.seekBarItems)

            // シークバー進捗
            itemView.findViewById<IntervalSeekBarView>(R.id.IntervalSeekBarViewGaugePoint)
                .interval =
                    familyCardItem.familyBonusPointGaugeInfo?.gaugeProgressRate?.toFloatOrNull()
                        ?: 0.0f

            // シークバー見せる
            bindGaugeVisibility(
                familyCardItem.familyBonusPointGaugeInfo?.gaugeProgressRate,
                familyCardItem.familyBonusPointInfo?.bonusPointAddYm,
                familyCardItem.familyBonusPointGaugeInfo?.achieveAmount,
                familyCardItem.familyBonusPointGaugeInfo?.achieveBonusPoint
            )
            // 達成されている金額
            bindAchieveAmount(amountTotal = familyCardItem.familyBonusPointGaugeInfo?.achieveAmount)
            // ボーナスポイント
            bindAchieveBonus(point = familyCardItem.familyBonusPointGaugeInfo?.achieveBonusPoint)
            // ボーナスポイント加算月
            bindYearMonth(yearMonth = familyCardItem.familyBonusPointInfo?.bonusPointAddYm)
            // ボーナスポイント補足説明
            itemView.findViewById<TextView>(R.id.tvPointInfo).text =
                getString(R.string.velroVikFamilyPointExplanation)
        }
    }

    /**
     * ビューホルダー 共通親クラス
     * @param view Holderに渡すView
     */
    abstract class BonusBaseHolder(view: View) : BaseHolder(view) {
        /**
         * ゲージを見せるか判断
         */
        private fun checkToShowGauge(rate: String?) = (rate?.toFloatOrNull() ?: 0.0f) > 0.0f

        /**
         * 金額・ポイントが0以外か判断
         */
        private fun checkToAchieveAmount(amountTotal: String?) = (amountTotal?.toLongOrNull() ?: 0L) != 0L

        /**
         * ポイント加算月があるか判断
         */
        private fun checkAddYearMonth(yearMonth: String?) = yearMonth != null

        /**
         * ゲージ関連ビュー可視化
         * @param rate シークバー進捗率
         * @param yearMonth ポイント加算月
         * @param amountTotal 達成金額
         * @param point ボーナスポイント
         */
        protected fun bindGaugeVisibility(rate: String?, yearMonth: String?, amountTotal: String?, point: String?) {
            // 達成額
            itemView.findViewById<AppCompatTextView>(R.id.tvEposPointAchieve)
                .handleVisibilityGone(checkToShowGauge(rate) && checkToAchieveAmount(amountTotal))
            // ボーナスポイント
            itemView.findViewById<AutofitTextView>(R.id.tvEposPointAchieveBonus)
                .handleVisibilityGone(checkToShowGauge(rate) && checkToAchieveAmount(point))
            // 前年加算月
            itemView.findViewById<AppCompatTextView>(R.id.tvBonusPointYearMonth)
                .handleVisibilityGone(checkToShowGauge(rate) && checkAddYearMonth(yearMonth))
            // 下部ビュー
            itemView.findViewById<View>(R.id.viewMineTroPointBottom).handleVisibilityGone(checkToShowGauge(rate))
        }

        /**
         * 金額から文字を変換
         * @param amount 金額
         * @return 文字列
         */
        private fun formatAchieveAmount(amount: Long): String = when {
            // Amounts from 0 to 9,999 are shown as 0 in the format the else branch uses. That else
            // branch covers, among others, 10,000 to 99,999,999 and shows amount / 10,000, so
            // 1,234,567 gives 123.
            amount in 0..9_999 -> getString(
                R.string.velroVikBonusPointThousandAchieveAmount,
                0.getConvertNumber(),
            )

            // From 100,000,000 up to 999,999,999,999 the amount splits into a count of 100,000,000
            // and a remainder counted in 10,000. For example, 300,000,000 has remainder 0 and uses
            // the shorter string with 3. 250,000,000 gives 2 and 50,000,000 / 10,000 = 5,000.
            // 100,005,000 still takes the longer string, with 1 and 0.
            amount in 100_000_000..999_999_999_999 -> (amount % 100_000_000) // 1億未満の端数
                .let { result ->
                    if (result == 0L) { // 端数が0の場合
                        getString(
                            R.string.velroVikBonusPointMillionAchieveAmount,
                            (amount / 100_000_000).getConvertNumber()
                        )
                    } else {// その他
                        itemView.resources.getString(
                            R.string.velroVikBonusPointMillionLongAchieveAmount,
                            (amount / 100_000_000).getConvertNumber(),
                            (result / 10_000).getConvertNumber()
                        )
                    }
                }

            else -> getString(
                R.string.velroVikBonusPointThousandAchieveAmount,
                (amount / 10_000).getConvertNumber(),
            )
        }

        /**
         * 達成額をデータバインディ
         * @param amountTotal 達成金額
         */
        protected fun bindAchieveAmount(amountTotal: String?) {
            // 達成額
            itemView.findViewById<AppCompatTextView>(R.id.tvEposPointAchieve)
                .text =
                formatAchieveAmount(amount = amountTotal?.toLongOrNull() ?: 0L)

        }

        /**
         * ポイント加算月
         * @param yearMonth ポイント加算月
         */
        protected fun bindYearMonth(yearMonth: String?) {
            // 前年加算月
            val resultMonth = yearMonth?.drop(5) ?: ""
            // Keeps the characters from index 5 onward, so a 7-character value keeps its last two.
            // A value of 5 characters or fewer gives an empty string. Null gives an empty string.
            itemView.findViewById<AppCompatTextView>(R.id.tvBonusPointYearMonth).text =
                getString(R.string.velroVikBonusPointYearMonth, resultMonth)
        }

        /**
         * カードのポイントをバインディ
         * @param totalCard 累計決済金額
         */
        protected fun bindCardPoint(totalCard: String?) {
            // 累計決済金額
            itemView.findViewById<AutofitTextView>(R.id.tvVelroVikCardPoint)
                .setMoneyOrPoint(totalCard)
        }

        /**
         * ボーナスポイントは画面へ表示
         * @param point ボーナスポイント
         */
        protected fun bindAchieveBonus(point: String?) {
            // ボーナスポイント
            itemView.findViewById<AutofitTextView>(R.id.tvEposPointAchieveBonus).text =
                getString(
                    R.string.velroVikBonusPointAchieveBonus,
                    point?.toLongOrNull()?.getConvertNumber() ?: "0"
                )
        }

        /**
         * タイトル小の文字を設定
         */
        protected fun bindSmallTitle(yearlySalesEndYmd: String?) {
            // Fills the small title's placeholder with the formatted end date, or with an empty
            // string when yearlySalesEndYmd is null.
            itemView.findViewById<AutofitTextView>(R.id.AutofitTextViewBonusTitleSmall).text = getString(
                R.string.velroVikBonusPointSmallTitle,
                formatSmallTitleDate(yearlySalesEndYmd)
            )
        }

        /**
         * サブ文字を作成
         * @param renewalDate 日付(yyyyMMdd)
         */
        private fun formatSmallTitleDate(renewalDate: String?) = if (renewalDate != null) {
            // Passes the display pattern and the yyyyMMdd pattern, which the KDoc gives for the
            // input, to convertStringDateToAnotherFormat. The result fills the sub string's
            // placeholder.
            getString(
                R.string.velroVikBonusPointSmallTitleSubString,
                renewalDate.convertStringDateToAnotherFormat("yyyy年M月d日", "yyyyMMdd")
            )
        } else {
            ""
        }

    }

    /**
     * ポイント投資情報
     * @param view Holderに渡すView
     */
    inner class PointInvestHolder(view: View) : BaseHolder(view) {
        /**
         * The confirm button reports the row position; clicks on a holder with no adapter item are
         * dropped.
         */
        init {
            itemView.findViewById<TextView>(R.id.btnPointInvertConfirm)
                .onClickWithAvoidRapidAction {
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return@onClickWithAvoidRapidAction
                    }
                    onPositionClick(layoutPosition)
                }

            // Same size mirroring as the current point row, but copied to the invest value view
            // and its unit view.
            itemView.findViewById<AutofitTextView>(R.id.AutofitTextViewPointValue).autofitHelper.addOnTextSizeChangeListener { sizePx, _ ->
                applyTextSize(itemView, pTextSizePx = sizePx)
            }
        }

        /**
         * 損益を文字化
         * @param pointInvestItem 投資情報
         * @return 判断された文字
         */
        private fun formatProfitLoss(pointInvestItem: PointInvestInfo) = when (
            val money = pointInvestItem.pointInvProfitLossPoint?.toLongOrNull() ?: 0L
        ) {
            // The 0L branch is checked first, so the range branch only ever sees positive values.
            // A missing or non-numeric pointInvProfitLossPoint also becomes 0L and shows the
            // no-point string. A negative value such as "-120" falls to the minus string, which
            // receives getConvertNumber of that negative number.
            0L -> getString(R.string.velroVikPointInvertProfitNoPoint)
            in 0..Long.MAX_VALUE -> getString(
                R.string.velroVikPointInvertProfitPlus,
                pointInvestItem.pointInvProfitLossPoint?.toLongOrNull()?.getConvertNumber() ?: "0"
            )

            else -> getString(
                R.string.velroVikPointInvertProfitMinus,
                pointInvestItem.pointInvProfitLossPoint?.toLongOrNull()?.getConvertNumber() ?: "0"
            )
        }

        /**
         * テキストサイズ設定
         * @param view ビュー
         * @param pTextSizePx サイズ
         */
        private fun applyTextSize(view: View, pTextSizePx: Float) {
            // 数値の文字サイズ
            view.findViewById<AppCompatTextView>(R.id.AppCompatTextViewPointInvestValue).setTextSize(pTextSizePx.toDp())
            // ポイント の単位の文字サイズ
            view.findViewById<AppCompatTextView>(R.id.tvVelroVikPointInvertUnit).setTextSize(pTextSizePx.toDp() * 0.6875f)
        }



        /**
         * データバインドして、画面へデータ反映
         */
        override fun bind(item: PointItem) {
            // Other subtypes leave the row unchanged.
            val investItem = item as? PointItem.InvestmentPoint ?: return
            // When pointInvInfo is null nothing is rebound, so the row keeps what it showed
            // last.
            val pointInvestInfo = investItem.pointInvInfo ?: return
            // 残高
            itemView.findViewById<AutofitTextView>(R.id.AutofitTextViewPointValue).text = getTextFormattedWithUnit(
                R.string.velroVikPointValueFormat,
                pointInvestInfo.pointInvUsePoint?.toLongOrNull()?.getConvertNumber() ?: "0",
                R.string.velroVikPointUnit,
                R.dimen.textSize22,
                false
            )
            // 現在のポイント
            itemView.findViewById<AppCompatTextView>(R.id.AppCompatTextViewPointInvestValue)
                .apply {
                    // For pointInvCustDiv "0" the value view is shown with the no-data text
                    // whatever pointInvUsePoint holds. For any other value it goes through the
                    // same non-blank, parses-as-Long condition as the current point row.
                    if (pointInvestInfo.pointInvCustDiv == "0") {
                        makeVisible()
                        text = getString(R.string.velroVikPointInvertNoData)
                    } else {
                        handleVisibilityGone(
                            !pointInvestInfo.pointInvUsePoint.isNullOrBlank()
                                    && pointInvestInfo.pointInvUsePoint?.toLongOrNull() != null
                        ) {
                            text = pointInvestInfo.pointInvUsePoint?.toLongOrNull()?.getConvertNumber() ?: "0"
                        }
                    }
                }
            // The unit is hidden only for "0", where the value view holds the no-data text rather
            // than a number.
            itemView.findViewById<AppCompatTextView>(R.id.tvVelroVikPointInvertUnit)
                .handleVisibilityGone(pointInvestInfo.pointInvCustDiv != "0")
            // The strings for "0" and "1" are fixed. Every other value, null included, shows the
            // profit or loss built by formatProfitLoss.
            itemView.findViewById<AutofitTextView>(R.id.AutofitTextViewPointInvertTitle).text =
                when (pointInvestInfo.pointInvCustDiv) {
                    "0" -> getString(R.string.velroVikPointInvertMorePoint)
                    "1" -> getString(R.string.velroVikPointInvertPointMessage)
                    else -> {
                        // 損益
                        formatProfitLoss(pointInvestInfo)
                    }
                }
        }
    }

    /**
     * ゲージ表示設定 ViewHolder
     * @param view Holderに渡すView
     */
    inner class NormalPointHolder(view: View) : BaseHolder(view) {
        // true -> on false -> off
        private var switchChecked = true

        /**
         * This forcing happens once, when the holder is created; bind does not repeat it.
         */
        init {
            // The layout, shared with the setting rows, starts the gauge's views hidden.
            listOf(R.id.ImageViewHelp, R.id.AutofitTextViewGaugeTitle, R.id.SwitchCompatGauge, R.id.RelativeLayoutItem)
                .forEach { itemView.findViewById<View>(it).visibility = View.VISIBLE }
            // A tap anywhere in RelativeLayoutItem sends switchChecked as last bound, not a
            // flipped value. This holder sets the switch only in bind, so the switch moves only
            // after the owner changes the item and the row is bound again.
            itemView.findViewById<View>(R.id.RelativeLayoutItem).setOnClickListener {
                // ゲージ表示設定 切り替え
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                onSettingToggle(adapterPosition, switchChecked)
            }
            // The help icon reports adapterPosition, whereas the buttons in the other rows report
            // layoutPosition.
            itemView.findViewById<ImageView>(R.id.ImageViewHelp)
                .setOnClickListener {
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return@setOnClickListener
                    }
                    onHelpClick(adapterPosition)
                }

        }

        /**
         * データバインドして、画面へデータ反映
         */
        override fun bind(item: PointItem) {
            // An item of another subtype sets false. Every bind replaces the field's initial true,
            // and the click handler sends whatever value the field holds.
            switchChecked = (item as? PointItem.GaugeDisplaySetting)?.isChecked ?: false
            // The icon, background, title and margins are set again on every bind, always with the
            // same values.
            itemView.findViewById<ImageView>(R.id.ImageViewHelp).setImageResource(R.drawable.ic_help_my_epos)
            itemView.findViewById<ConstraintLayout>(R.id.clItemVelroVikNormal)
                .setBackgroundResource(R.drawable.bg_item_radius_8_all)
            itemView.findViewById<AutofitTextView>(R.id.AutofitTextViewGaugeTitle).text =
                getString(R.string.velroVikPointGaugeDisplaySettingTitle)
            itemView.findViewById<SwitchCompat>(R.id.SwitchCompatGauge).isChecked = switchChecked
            // setMargin gets two dimension values converted with toInt(), which drops any
            // fractional pixel.
            itemView.findViewById<ConstraintLayout>(R.id.clItemVelroVikNormal)
                .setMargin(
                    itemView.resources.getDimension(R.dimen.appSettingItemMarginTop8).toInt(),
                    itemView.resources.getDimension(R.dimen.viewPointMargin26).toInt()
                )
        }
    }

    /**
     * セッション <ViewHolder>
     * @param view Holderに渡すView
     */
    inner class SessionHolder(view: View) : BaseHolder(view) {
        /**
         * データバインドして、画面へデータ反映
         */
        override fun bind(item: PointItem) {
            // The title is made visible on every bind. For an item that is not a SpacerPoint the
            // text becomes null, and for a SpacerPoint its value is used as a string resource id.
            itemView.findViewById<AutofitTextView>(R.id.tvSessionTitle)
                .makeVisible()
            itemView.findViewById<AutofitTextView>(R.id.tvSessionTitle)
                .text = (item as? PointItem.SpacerPoint)?.let { getString(it.value) }
        }
    }

    /**
     * ビューを持つの親クラス
     * @param view
     */
    abstract class BaseHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * データバインドして、画面へデータ反映
         */
        abstract fun bind(item: PointItem)

    }

    /**
     * アイテムには、クリックのイベント
     */
    var onPositionClick: (Int) -> Unit = {}
    var onCurrentPointAction: (Boolean) -> Unit = {} // true: 詳細 false: 利用
    /**
     * Called from the gauge setting row's help icon with adapterPosition. onSettingToggle below is
     * called from the same row with the switch state as it was bound.
     */
    var onHelpClick: (Int) -> Unit = {}

    // ゲージ
    var onSettingToggle: (Int/*position*/, Boolean/*real check state*/) -> Unit = { _, _ -> }

    /**
     * These private constants are compared with each item's getLayoutResource() in
     * onCreateViewHolder, so they must stay in step with what PointItem returns.
     */
    companion object {
        // ビュータイプ
        private const val TYPE_CURRENT_POINT = 0
        private const val TYPE_GOLD_CARD = 1
        private const val TYPE_FAMILY_CARD = 2
        private const val TYPE_GAUGE_SETTING = 4
        private const val TYPE_SPACER = 5
    }
}
