/*
 * Shows a mixed list of notification rows in a RecyclerView, picking one of five row layouts from
 * each item's type. getItemViewType turns the item's type into its enum ordinal, and
 * onCreateViewHolder maps that ordinal back to a holder and layout. onBindViewHolder hands the
 * position to the matching holder's bind method, which reads noticeItemList itself and shows or
 * hides each view from the item's fields. User actions leave the adapter only through the four
 * callback properties, which the host assigns. Each clickable holder attaches its listener once in
 * init and reads per-row state that its bind method stored, so a click sees whatever the last bind
 * set.
 */
package notice

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.text.method.LinkMovementMethod
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.NotificationItem
import jp.co.minetro.epossupportapp.data.model.NotificationItemType.ITEM_CARD_USAGE_NOTICE_DIV_FOURTEEN
import jp.co.minetro.epossupportapp.data.model.NotificationItemType.ITEM_CARD_USAGE_NOTICE_DIV_THIRTEEN
import jp.co.minetro.epossupportapp.data.model.NotificationItemType.ITEM_CARD_USAGE_NOTICE_OTHER_DIV
import jp.co.minetro.epossupportapp.data.model.NotificationItemType.ITEM_EPOS_CARD_INFO
import jp.co.minetro.epossupportapp.data.model.NotificationItemType.ITEM_SETTING_CHANGE_BUTTON
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.setTextColorRes
import jp.co.minetro.epossupportapp.extension.setTextWithSpannable
import jp.co.minetro.epossupportapp.extension.toNumberWithCommas
import jp.co.minetro.epossupportapp.extension.toNumberWithCommasNoCurrency

/**
 * Holds the list by reference and reads it by position in every getItemViewType and bind call, so
 * the list and the positions RecyclerView passes must agree. Each inner holder reaches the list
 * and the callbacks through the outer instance.
 */
class NotificationAdapter(private val noticeItemList: List<NotificationItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives the string handed back by setTextWithSpannable when a link inside a payment
     * notice's message or place name is tapped. It defaults to a no-op so rows work before the
     * host assigns it.
     */
    var onLinkClick: (String) -> Unit = {}
    /**
     * Fired from SettingButtonHolder only when the bound button is not the first category.
     */
    var onSettingChangeClick: () -> Unit = {}
    /**
     * Called by MineTroInfoHolder rows, and only while their link icon is visible. It receives
     * that row's isOpenExternalBrowser flag and its adapterPosition.
     */
    var onCardItemClick: (openExtBrowser: Boolean, itemPosition: Int) -> Unit = { _, _ -> }
    /**
     * Same contract as onCardItemClick but for EposWebNoticeHolder rows, whose icon shows when
     * either linkUrl or coverpageUrl is set.
     */
    var onOtherItemClick: (openExtBrowser: Boolean, itemPosition: Int) -> Unit = { _, _ -> }

    override fun getItemCount(): Int = this.noticeItemList.size

    /**
     * Uses the enum ordinal as the view type so onCreateViewHolder can map it back. This when is
     * an expression with no else, so a new type value will not compile until it is handled here.
     * For example, an ITEM_EPOS_CARD_INFO item yields its ordinal, which creates a
     * MineTroInfoHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (noticeItemList[position].type) {
            ITEM_CARD_USAGE_NOTICE_DIV_THIRTEEN -> ITEM_CARD_USAGE_NOTICE_DIV_THIRTEEN.ordinal
            ITEM_CARD_USAGE_NOTICE_DIV_FOURTEEN -> ITEM_CARD_USAGE_NOTICE_DIV_FOURTEEN.ordinal
            ITEM_CARD_USAGE_NOTICE_OTHER_DIV -> ITEM_CARD_USAGE_NOTICE_OTHER_DIV.ordinal
            ITEM_SETTING_CHANGE_BUTTON -> ITEM_SETTING_CHANGE_BUTTON.ordinal
            ITEM_EPOS_CARD_INFO -> ITEM_EPOS_CARD_INFO.ordinal
        }
    }

    /**
     * Each holder class is distinct, so exactly one of these checks matches. Each bind method
     * re-reads noticeItemList at the position and does nothing if the item there is not the
     * subtype it expects.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MineTroInfoHolder) {
            holder.bindMineTroInfo(position)
        }
        if (holder is EposWebNoticeHolder) {
            holder.bindEposWebNotification(position)
        }
        if (holder is SettingButtonHolder) {
            holder.bindSettingButton(position)
        }
        if (holder is PaymentNoticeHolder) {
            holder.bindPaymentNotification(position)
        }
        if (holder is TargetAmountNoticeHolder) {
            holder.bindTargetAmountNotification(position)
        }
    }

    /**
     * ITEM_SETTING_CHANGE_BUTTON has no branch of its own and arrives through else, as would any
     * unmatched view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_CARD_USAGE_NOTICE_DIV_THIRTEEN.ordinal -> PaymentNoticeHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_payment_notification, parent, false))
            ITEM_CARD_USAGE_NOTICE_DIV_FOURTEEN.ordinal -> TargetAmountNoticeHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_target_amount_notification, parent, false))
            ITEM_CARD_USAGE_NOTICE_OTHER_DIV.ordinal -> EposWebNoticeHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_eposweb_notification, parent, false))
            // Card info rows reuse the web notice layout. MineTroInfoHolder therefore looks up
            // the same view ids (cardViewNotification, tvMessageMineTro, tvDate, imgOpenLink) as
            // EposWebNoticeHolder.
            ITEM_EPOS_CARD_INFO.ordinal -> MineTroInfoHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_eposweb_notification, parent, false))
            else -> SettingButtonHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_notice_button_change, parent, false))
        }
    }

    /**
     * Binds card-usage notices of the DIV_THIRTEEN type. RecyclerView reuses holders, so every
     * field's branch sets both the gone and the visible state. Without that, a row that had a
     * value earlier would keep showing it after rebinding to an item without one.
     */
    inner class PaymentNoticeHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Copied from the item on each bind and read only within that bind to decide whether text
         * gets link spans.
         */
        private var affNameContainsLink: Boolean = false
        private var noticeMessageContainsLink: Boolean = false
        fun bindPaymentNotification(position: Int) {
            when (noticeItemList[position]) {
                is NotificationItem.NoticeCardUsageDivThirteen -> {
                    val context = itemView.context
                    val item = noticeItemList[position] as NotificationItem.NoticeCardUsageDivThirteen
                    affNameContainsLink = item.isAffNameContainLink
                    noticeMessageContainsLink = item.isNoticeMessageContainLink
                    val noticeInfo = item.noticeInfo
                    // A blank or null date hides the day view; otherwise the converted date is
                    // shown.
                    if (noticeInfo.notifDate.isNullOrBlank()) {
                        itemView.findViewById<TextView>(R.id.tvDay).makeGone()
                    } else {
                        itemView.findViewById<TextView>(R.id.tvDay).makeVisible()
                        itemView.findViewById<TextView>(R.id.tvDay).text = noticeInfo.notifDate?.convertStringDateToAnotherFormat("yyyy/M/d", "yyyyMMdd")
                    }
                    if (noticeInfo.notifMessage.isNullOrBlank()) {
                        itemView.findViewById<TextView>(R.id.tvMessage).makeGone()
                    } else {
                        itemView.findViewById<TextView>(R.id.tvMessage).makeVisible()
                        // Linked messages get spans whose taps go to onLinkClick. Setting
                        // LinkMovementMethod is what makes those spans react to touches.
                        if (noticeMessageContainsLink) {
                            itemView.findViewById<TextView>(R.id.tvMessage).text = noticeInfo.notifMessage?.trim()
                                ?.setTextWithSpannable(context) {
                                    onLinkClick.invoke(it)
                                }
                            itemView.findViewById<TextView>(R.id.tvMessage).movementMethod = LinkMovementMethod.getInstance()
                        } else {
                            itemView.findViewById<TextView>(R.id.tvMessage).text = noticeInfo.notifMessage?.trim()
                        }
                    }
                    // The date row is hidden only when both date and time are blank. If just one
                    // is present, the missing half becomes an empty string, so a date with no time
                    // yields the converted date followed by a trailing space.
                    if (noticeInfo.cardUseDate.isNullOrBlank() && noticeInfo.cardUseTime.isNullOrBlank()) {
                        itemView.findViewById<TextView>(R.id.tvDateUseCard).makeGone()
                        itemView.findViewById<TextView>(R.id.tvValueDateUseCard).makeGone()
                    } else {
                        itemView.findViewById<TextView>(R.id.tvDateUseCard).makeVisible()
                        itemView.findViewById<TextView>(R.id.tvValueDateUseCard).makeVisible()
                        val titleCardUseDate = "${noticeInfo.cardUseDate?.convertStringDateToAnotherFormat("yyyy/M/d", "yyyyMMdd") ?: ""} ${noticeInfo.cardUseTime?.convertStringDateToAnotherFormat("H:mm", "HHmm") ?: ""}"
                        itemView.findViewById<TextView>(R.id.tvValueDateUseCard).text = context?.getString(R.string.valueStringPaymentNotification, titleCardUseDate)
                    }
                    if (noticeInfo.affstrName.isNullOrBlank()) {
                        itemView.findViewById<TextView>(R.id.tvTitlePlaceUse).makeGone()
                        itemView.findViewById<TextView>(R.id.tvNamePlace).makeGone()
                    } else {
                        itemView.findViewById<TextView>(R.id.tvTitlePlaceUse).makeVisible()
                        itemView.findViewById<TextView>(R.id.tvNamePlace).makeVisible()
                        // The place name goes into tvTitlePlaceUse in both branches. The plain
                        // branch wraps it in valueStringPaymentNotification, while the linked
                        // branch sets the spanned text directly.
                        if (affNameContainsLink) {
                            itemView.findViewById<TextView>(R.id.tvTitlePlaceUse).text = noticeInfo.affstrName?.trim()
                                ?.setTextWithSpannable(context) {
                                    onLinkClick.invoke(it)
                                }
                            itemView.findViewById<TextView>(R.id.tvTitlePlaceUse).movementMethod = LinkMovementMethod.getInstance()
                        } else {
                            itemView.findViewById<TextView>(R.id.tvTitlePlaceUse).text = context?.getString(R.string.valueStringPaymentNotification, noticeInfo.affstrName?.trim())
                        }
                    }
                    // Currency decides the number formatting. Without a currency, the amounts use
                    // toNumberWithCommasNoCurrency inside valuePricesCurrencyPaymentNotification
                    // and the currency rows are hidden. With one, they use
                    // toNumberWithCommas(false, true) inside valueStringPaymentNotification and
                    // the currency is shown.
                    if (noticeInfo.currency.isNullOrBlank()) {
                        itemView.findViewById<TextView>(R.id.tvCurrencyUsed).makeGone()
                        itemView.findViewById<TextView>(R.id.tvCurrencyUsedTitle).makeGone()
                        // Both amount rows are hidden only when neither necessFund nor
                        // amountBeforeDiscount is set; otherwise the tvNeCessFund row always
                        // shows.
                        if (noticeInfo.necessFund.isNullOrBlank() && noticeInfo.amountBeforeDiscount.isNullOrBlank()) {
                            itemView.findViewById<TextView>(R.id.tvNeCessFund).makeGone()
                            itemView.findViewById<TextView>(R.id.tvValueNeCessFund).makeGone()
                            itemView.findViewById<TextView>(R.id.tvAmountBeforeDiscount).makeGone()
                            itemView.findViewById<TextView>(R.id.tvValueAmountBeforeDiscount).makeGone()
                        } else {
                            itemView.findViewById<TextView>(R.id.tvNeCessFund).makeVisible()
                            itemView.findViewById<TextView>(R.id.tvValueNeCessFund).makeVisible()
                            // When amountBeforeDiscount is set, it takes tvValueNeCessFund and
                            // necessFund moves to tvValueAmountBeforeDiscount. For example,
                            // necessFund 900 with amountBeforeDiscount 1000 shows 1000 in
                            // tvValueNeCessFund and 900 in tvValueAmountBeforeDiscount. With only
                            // necessFund 900, tvValueNeCessFund shows 900 and the second row
                            // hides.
                            if (noticeInfo.amountBeforeDiscount.isNullOrBlank()) {
                                itemView.findViewById<TextView>(R.id.tvAmountBeforeDiscount).makeGone()
                                itemView.findViewById<TextView>(R.id.tvValueAmountBeforeDiscount).makeGone()
                                itemView.findViewById<TextView>(R.id.tvValueNeCessFund).text = context?.getString(R.string.valuePricesCurrencyPaymentNotification, noticeInfo.necessFund?.toNumberWithCommasNoCurrency())
                            } else {
                                itemView.findViewById<TextView>(R.id.tvValueNeCessFund).text = context?.getString(R.string.valuePricesCurrencyPaymentNotification, noticeInfo.amountBeforeDiscount?.toNumberWithCommasNoCurrency())
                                if (noticeInfo.necessFund.isNullOrBlank()) {
                                    itemView.findViewById<TextView>(R.id.tvAmountBeforeDiscount).makeGone()
                                    itemView.findViewById<TextView>(R.id.tvValueAmountBeforeDiscount).makeGone()
                                } else {
                                    itemView.findViewById<TextView>(R.id.tvAmountBeforeDiscount).makeVisible()
                                    itemView.findViewById<TextView>(R.id.tvValueAmountBeforeDiscount).makeVisible()
                                    itemView.findViewById<TextView>(R.id.tvValueAmountBeforeDiscount).text = context?.getString(R.string.valuePricesCurrencyPaymentNotification, noticeInfo.necessFund?.toNumberWithCommasNoCurrency())
                                }
                            }
                        }
                        // The discount row depends only on discountAmount, apart from the amount
                        // rows above.
                        if (noticeInfo.discountAmount.isNullOrBlank()) {
                            itemView.findViewById<TextView>(R.id.tvDiscountAmount).makeGone()
                            itemView.findViewById<TextView>(R.id.tvValueDiscountAmount).makeGone()
                        } else {
                            itemView.findViewById<TextView>(R.id.tvDiscountAmount).makeVisible()
                            itemView.findViewById<TextView>(R.id.tvValueDiscountAmount).makeVisible()
                            itemView.findViewById<TextView>(R.id.tvValueDiscountAmount).text = context?.getString(R.string.valuePricesCurrencyPaymentNotification, noticeInfo.discountAmount?.toNumberWithCommasNoCurrency())
                        }
                    } else {
                        // Same amount layout as the no-currency branch, differing only in
                        // formatter and string resource.
                        if (noticeInfo.necessFund.isNullOrBlank() && noticeInfo.amountBeforeDiscount.isNullOrBlank()) {
                            itemView.findViewById<TextView>(R.id.tvNeCessFund).makeGone()
                            itemView.findViewById<TextView>(R.id.tvValueNeCessFund).makeGone()
                            itemView.findViewById<TextView>(R.id.tvAmountBeforeDiscount).makeGone()
                            itemView.findViewById<TextView>(R.id.tvValueAmountBeforeDiscount).makeGone()
                        } else {
                            itemView.findViewById<TextView>(R.id.tvNeCessFund).makeVisible()
                            itemView.findViewById<TextView>(R.id.tvValueNeCessFund).makeVisible()
                            if (noticeInfo.amountBeforeDiscount.isNullOrBlank()) {
                                itemView.findViewById<TextView>(R.id.tvAmountBeforeDiscount).makeGone()
                                itemView.findViewById<TextView>(R.id.tvValueAmountBeforeDiscount).makeGone()
                                itemView.findViewById<TextView>(R.id.tvValueNeCessFund).text = context?.getString(R.string.valueStringPaymentNotification, noticeInfo.necessFund?.toNumberWithCommas(false, true))
                            } else {
                                itemView.findViewById<TextView>(R.id.tvValueNeCessFund).text = context?.getString(R.string.valueStringPaymentNotification, noticeInfo.amountBeforeDiscount?.toNumberWithCommas(false, true))
                                if (noticeInfo.necessFund.isNullOrBlank()) {
                                    itemView.findViewById<TextView>(R.id.tvAmountBeforeDiscount).makeGone()
                                    itemView.findViewById<TextView>(R.id.tvValueAmountBeforeDiscount).makeGone()
                                } else {
                                    itemView.findViewById<TextView>(R.id.tvAmountBeforeDiscount).makeVisible()
                                    itemView.findViewById<TextView>(R.id.tvValueAmountBeforeDiscount).makeVisible()
                                    itemView.findViewById<TextView>(R.id.tvValueAmountBeforeDiscount).text = context?.getString(R.string.valueStringPaymentNotification, noticeInfo.necessFund?.toNumberWithCommas(false, true))
                                }
                            }
                        }
                        if (noticeInfo.discountAmount.isNullOrBlank()) {
                            itemView.findViewById<TextView>(R.id.tvDiscountAmount).makeGone()
                            itemView.findViewById<TextView>(R.id.tvValueDiscountAmount).makeGone()
                        } else {
                            itemView.findViewById<TextView>(R.id.tvDiscountAmount).makeVisible()
                            itemView.findViewById<TextView>(R.id.tvValueDiscountAmount).makeVisible()
                            itemView.findViewById<TextView>(R.id.tvValueDiscountAmount).text = context?.getString(R.string.valueStringPaymentNotification, noticeInfo.discountAmount?.toNumberWithCommas(false, true))
                        }
                        // tvCurrencyUsed is only made visible, so its text comes from the layout,
                        // while tvCurrencyUsedTitle carries the currency value.
                        itemView.findViewById<TextView>(R.id.tvCurrencyUsed).makeVisible()
                        itemView.findViewById<TextView>(R.id.tvCurrencyUsedTitle).makeVisible()
                        itemView.findViewById<TextView>(R.id.tvCurrencyUsedTitle).text = context?.getString(R.string.valueStringPaymentNotification, noticeInfo.currency)
                    }
                    // The bottom message shares visibility with the reference price, so it appears
                    // only when referencePrice is set.
                    if (noticeInfo.referencePrice.isNullOrBlank()) {
                        itemView.findViewById<TextView>(R.id.tvReferencePrice).makeGone()
                        itemView.findViewById<TextView>(R.id.tvValueReferencePrice).makeGone()
                        itemView.findViewById<TextView>(R.id.tvMessageBottom).makeGone()
                    } else {
                        itemView.findViewById<TextView>(R.id.tvReferencePrice).makeVisible()
                        itemView.findViewById<TextView>(R.id.tvMessageBottom).makeVisible()
                        itemView.findViewById<TextView>(R.id.tvValueReferencePrice).makeVisible()
                        // The reference price uses valuePricesCurrencyPaymentNotification with
                        // hasCurrencySign = true whatever the currency, unlike the amounts above,
                        // whose format depends on it.
                        itemView.findViewById<TextView>(R.id.tvValueReferencePrice).text = context?.getString(R.string.valuePricesCurrencyPaymentNotification, noticeInfo.referencePrice?.toNumberWithCommas(hasCurrencySign = true))
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Binds DIV_FOURTEEN notices, showing a date, a message and a title built from the payment
     * date and an amount.
     */
    inner class TargetAmountNoticeHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Overwritten with item.meyasuAmt on every bind; the initial value only lasts until a
         * holder's first bind.
         */
        private var meyasuAmount = "0"
        fun bindTargetAmountNotification(position: Int) {
            when (noticeItemList[position]) {
                is NotificationItem.NoticeCardUsageDivFourteen -> {
                    val item = noticeItemList[position] as NotificationItem.NoticeCardUsageDivFourteen
                    val noticeInfo = item.noticeInfo
                    val context = itemView.context
                    meyasuAmount = item.meyasuAmt
                    if (noticeInfo.notifDate.isNullOrBlank()) {
                        itemView.findViewById<TextView>(R.id.tvDayTargetAmount).makeGone()
                    } else {
                        itemView.findViewById<TextView>(R.id.tvDayTargetAmount).makeVisible()
                        itemView.findViewById<TextView>(R.id.tvDayTargetAmount).text = noticeInfo.notifDate?.convertStringDateToAnotherFormat("yyyy/M/d", "yyyyMMdd")
                    }
                    if (noticeInfo.notifMessage.isNullOrBlank()) {
                        itemView.findViewById<TextView>(R.id.tvMessageTargetAmount).makeGone()
                    } else {
                        itemView.findViewById<TextView>(R.id.tvMessageTargetAmount).makeVisible()
                        itemView.findViewById<TextView>(R.id.tvMessageTargetAmount).text = noticeInfo.notifMessage?.trim()
                    }
                    // The title appears if either noticeInfo.pmtDate or noticeInfo.meyasuAmt is
                    // set, but the amount placed into it is the item-level meyasuAmt, not
                    // noticeInfo's. A missing pmtDate becomes an empty string in the formatted
                    // title.
                    if (noticeInfo.pmtDate.isNullOrBlank() && noticeInfo.meyasuAmt.isNullOrBlank()) {
                        itemView.findViewById<TextView>(R.id.tvTitleTargetAmount).makeGone()
                    } else {
                        itemView.findViewById<TextView>(R.id.tvTitleTargetAmount).makeVisible()
                        itemView.findViewById<TextView>(R.id.tvTitleTargetAmount).text = context?.getString(
                            R.string.titleTargetAmountNotification,
                            noticeInfo.pmtDate?.convertStringDateToAnotherFormat("M/d", "yyyyMMdd")
                                ?: "", meyasuAmount
                        )
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Binds ITEM_CARD_USAGE_NOTICE_OTHER_DIV rows on the row_eposweb_notification layout and
     * reports taps through onOtherItemClick.
     */
    inner class EposWebNoticeHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Written by each bind and read by the click listener at tap time, so the callback gets
         * the flag of the item currently bound here.
         */
        private var openExternalBrowser: Boolean = false

        /**
         * The listener is attached once per holder, not per bind. It fires only while imgOpenLink
         * is visible, so the icon visibility set in bind also decides whether the row reacts to
         * taps. It passes adapterPosition rather than a captured position, so the index reflects
         * the holder's current place in the adapter.
         */
        init {
            view.findViewById<CardView>(R.id.cardViewNotification).disableMultipleClick {
                if (itemView.findViewById<ImageView>(R.id.imgOpenLink).isVisible) {
                    onOtherItemClick.invoke(openExternalBrowser, adapterPosition)
                }
            }
        }

        fun bindEposWebNotification(position: Int) {
            when (noticeItemList[position]) {
                is NotificationItem.NoticeCardUsageOtherDiv -> {
                    val item = noticeItemList[position] as NotificationItem.NoticeCardUsageOtherDiv
                    openExternalBrowser = item.isOpenExternalBrowser
                    val noticeInfo = item.noticeInfo

                    // noticeInfo is nullable here; a null noticeInfo makes every isNullOrBlank
                    // check true, which hides the message, date and icon.
                    if (noticeInfo?.notifMessage.isNullOrBlank()) {
                        itemView.findViewById<TextView>(R.id.tvMessageMineTro).makeGone()
                    } else {
                        itemView.findViewById<TextView>(R.id.tvMessageMineTro).makeVisible()
                        itemView.findViewById<TextView>(R.id.tvMessageMineTro).text = noticeInfo?.notifMessage?.trim()
                    }
                    if (noticeInfo?.notifDate.isNullOrBlank()) {
                        itemView.findViewById<TextView>(R.id.tvDate).makeGone()
                    } else {
                        itemView.findViewById<TextView>(R.id.tvDate).makeVisible()
                        itemView.findViewById<TextView>(R.id.tvDate).text = noticeInfo?.notifDate?.convertStringDateToAnotherFormat("yyyy/M/d", "yyyyMMdd")
                    }
                    // The icon shows when either linkUrl or coverpageUrl is set, with linkUrl
                    // checked first.
                    if (noticeInfo?.linkUrl.isNullOrBlank()) {
                        if (noticeInfo?.coverpageUrl.isNullOrBlank()) {
                            itemView.findViewById<ImageView>(R.id.imgOpenLink).makeGone()
                        } else {
                            itemView.findViewById<ImageView>(R.id.imgOpenLink).makeVisible()
                        }
                    } else {
                        itemView.findViewById<ImageView>(R.id.imgOpenLink).makeVisible()
                    }
                    // The icon image is chosen even when the icon is hidden, so the image always
                    // matches the current item if a later state shows it.
                    if (item.isOpenExternalBrowser) {
                        itemView.findViewById<ImageView>(R.id.imgOpenLink).setImageResource(R.drawable.ic_arrow_forward)
                    } else {
                        itemView.findViewById<ImageView>(R.id.imgOpenLink).setImageResource(R.drawable.ic_arrow_right_blue)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Binds ITEM_EPOS_CARD_INFO rows on the same layout as EposWebNoticeHolder, reading from
     * item.mineTroInfo and reporting taps through onCardItemClick.
     */
    inner class MineTroInfoHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var openExternalBrowser: Boolean = false

        /**
         * As in EposWebNoticeHolder, a tap counts only while imgOpenLink is visible, which bind
         * ties to a non-blank mineTroInfo.url.
         */
        init {
            view.findViewById<CardView>(R.id.cardViewNotification).disableMultipleClick {
                if (itemView.findViewById<ImageView>(R.id.imgOpenLink).isVisible) {
                    onCardItemClick.invoke(openExternalBrowser, adapterPosition)
                }
            }
        }

        fun bindMineTroInfo(position: Int) {
            when (noticeItemList[position]) {
                is NotificationItem.NoticeMineTroInfo -> {
                    val item = noticeItemList[position] as NotificationItem.NoticeMineTroInfo
                    openExternalBrowser = item.isOpenExternalBrowser

                    // Each field is shown when non-blank and hidden otherwise, mirroring
                    // EposWebNoticeHolder but reading mineTroInfo fields.
                    if (item.mineTroInfo.message.isNullOrBlank()) {
                        itemView.findViewById<TextView>(R.id.tvMessageMineTro).makeGone()
                    } else {
                        itemView.findViewById<TextView>(R.id.tvMessageMineTro).makeVisible()
                        itemView.findViewById<TextView>(R.id.tvMessageMineTro).text = item.mineTroInfo.message?.trim()
                    }
                    if (item.mineTroInfo.date.isNullOrBlank()) {
                        itemView.findViewById<TextView>(R.id.tvDate).makeGone()
                    } else {
                        itemView.findViewById<TextView>(R.id.tvDate).makeVisible()
                        itemView.findViewById<TextView>(R.id.tvDate).text = item.mineTroInfo.date?.convertStringDateToAnotherFormat("yyyy/M/d", "yyyyMMdd")
                    }
                    if (item.mineTroInfo.url.isNullOrBlank()) {
                        itemView.findViewById<ImageView>(R.id.imgOpenLink).makeGone()
                    } else {
                        itemView.findViewById<ImageView>(R.id.imgOpenLink).makeVisible()
                    }
                    if (item.isOpenExternalBrowser) {
                        itemView.findViewById<ImageView>(R.id.imgOpenLink).setImageResource(R.drawable.ic_arrow_forward)
                    } else {
                        itemView.findViewById<ImageView>(R.id.imgOpenLink).setImageResource(R.drawable.ic_arrow_right_blue)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Binds the settings button row; the first-category variant is styled as plain text and
     * ignores taps.
     */
    inner class SettingButtonHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var firstCategory = false
        /**
         * Both fonts are loaded once per holder when it is created, so rebinding only swaps the
         * typeface reference. The Typeface? type lets either be null, and that null is assigned as
         * is.
         */
        private val regularTypeface: Typeface? = ResourcesCompat.getFont(itemView.context, R.font.noto_sans_cjkjp_regular)
        private val boldTypeface: Typeface? = ResourcesCompat.getFont(itemView.context, R.font.noto_sans_cjkjp_bold)

        /**
         * firstCategory is read at tap time, so the button's current binding decides whether
         * onSettingChangeClick fires.
         */
        init {
            view.findViewById<TextView>(R.id.tvButtonChangeSetting).disableMultipleClick {
                if (!firstCategory) {
                    onSettingChangeClick.invoke()
                }
            }
        }

        /**
         * The as? cast yields null for any item that is not a SettingChangeButton. That null
         * counts as not first category and gives the bold, clickable style.
         */
        fun bindSettingButton(position: Int) {
            val settingButtonView: TextView? = itemView.findViewById(R.id.tvButtonChangeSetting)
            // Skips binding entirely when the inflated layout has no view with this id.
            if (settingButtonView != null) {
                val notifSettingBtnChange = noticeItemList[position] as? NotificationItem.SettingChangeButton
                firstCategory = notifSettingBtnChange?.isFirstCategory ?: false
                if (notifSettingBtnChange?.isFirstCategory == true) {
                    settingButtonView.typeface = regularTypeface
                    settingButtonView.setTextColorRes(R.color.colorScorpion)
                    settingButtonView.setText(R.string.noticeInfoTitleButtonChangeFirstCategory)
                } else {
                    settingButtonView.typeface = boldTypeface
                    settingButtonView.setTextColorRes(R.color.colorCombiniLink)
                    settingButtonView.setText(R.string.noticeInfoTitleButtonChangeOtherCategory)
                }
            }
        }
    }
}
