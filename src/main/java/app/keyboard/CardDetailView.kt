/*
 * Inflates a card row and fills it once from the CardDetail given at construction; nothing rebinds
 * it later. The status label tvCardUnregister ends up in one of four states: the point-invest
 * item's own subtitle style, a red unregistered badge, a green registered badge, or hidden. Which
 * one applies depends first on isAddedInfo, then on cardId or isRegisteredStatus. The arrow icon
 * is picked from cardId for every card, outside those branches.
 */
package app.keyboard

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.CardDetail
import jp.co.minetro.epossupportapp.data.model.CardId
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import kotlinx.android.synthetic.main.item_card_detail.view.*

@SuppressLint("ViewConstructor")
class CardDetailView @JvmOverloads constructor(
    context: Context,
    cardDetail: CardDetail,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) :
    RelativeLayout(context, attributeSet, defStyle) {

    // Inflation has to come before binding, since the synthetic view references resolve against
    // the inflated children.
    init {
        LayoutInflater.from(context).inflate(R.layout.item_card_detail, this)
        bindCardDetail(cardDetail)
    }

    // For added cards both tvSeeDetail and tvCardUnregister are made visible first, so each cardId
    // branch only sets what differs.
    @SuppressLint("SetTextI18n")
    private fun bindCardDetail(cardDetail: CardDetail) {
        Glide.with(context).load(cardDetail.cardSrc).into(ivCard)
        tvCardDetailTitle.text = cardDetail.cardName

        if (cardDetail.isAddedInfo) {
            tvSeeDetail.makeVisible()
            tvCardUnregister.makeVisible()
            when (cardDetail.cardId) {
                CardId.POINT_INVEST, CardId.POINT_INVEST_EXPERIENCE, CardId.EPOS_POINT_YELL -> {
                    tvCardUnregister.text = cardDetail.pointInvestItemData.subTitleItem
                    // Colour and background are applied only when present; a null leaves the value
                    // the inflated layout already set.
                    cardDetail.pointInvestItemData.colorSubTitle?.let {
                        tvCardUnregister.setTextColor(ContextCompat.getColor(tvCardUnregister.context, it))
                    }
                    cardDetail.pointInvestItemData.backGroundSubTitle?.let {
                        tvCardUnregister.setBackgroundResource(it)
                    }
                    // For these three ids the see-detail link follows the item's own flag instead
                    // of staying visible.
                    tvSeeDetail.handleVisibilityGone(cardDetail.pointInvestItemData.isDisplayTitleSeeDetail)
                }

                else -> {
                    // Every other added card gets the fixed red unregistered badge.
                    tvCardUnregister.text =
                        tvCardUnregister.context.getString(R.string.tvCardDetailUnRegister)
                    tvCardUnregister.setTextColor(
                        ContextCompat.getColor(
                            tvCardUnregister.context,
                            R.color.colorRed
                        )
                    )
                    tvCardUnregister.setBackgroundResource(R.drawable.bg_red_radius)
                }
            }
        } else {
            // A null status counts as unregistered, so the badge is hidden.
            if (cardDetail.isRegisteredStatus == true) {
                tvCardUnregister.makeVisible()
                tvCardUnregister.text =
                    tvCardUnregister.context.getString(R.string.tvCardRegistered)
                tvCardUnregister.setTextColor(
                    ContextCompat.getColor(
                        tvCardUnregister.context,
                        R.color.colorBorrowReturnGreen
                    )
                )
                tvCardUnregister.setBackgroundResource(R.drawable.bg_green_radius)
            } else {
                tvCardUnregister.makeGone()
            }

            // Among cards that are not added, only FIXED_COST_PAYMENT shows the see-detail link.
            if (cardDetail.cardId == CardId.FIXED_COST_PAYMENT) tvSeeDetail.makeVisible()
            else tvSeeDetail.makeGone()
        }
        // Only SHOPPING_SECURITY gets the forward arrow; all other cards get the blue right arrow.
        ivCardDetailArrowRight.setImageResource(
            if (cardDetail.cardId == CardId.SHOPPING_SECURITY) R.drawable.ic_arrow_forward
            else R.drawable.ic_arrow_right_blue
        )
    }

}
