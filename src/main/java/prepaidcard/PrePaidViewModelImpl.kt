/*
 * Stores money, card state and expiration date as strings, with null turned into empty, and builds
 * from them four fixed entries: balance, stop or resume status, expiration, and the settings row.
 * buildVirtualTypes reads the fields only when it runs, so the setters must come first, and later
 * setter calls change nothing until it runs again. virtualTypes is one list cleared and refilled
 * in place, so any holder of a reference to it sees the new entries.
 */
package prepaidcard

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.PrePaidCardStateDiv
import jp.co.minetro.epossupportapp.data.model.PrePaidVirtualItem
import jp.co.minetro.epossupportapp.data.model.PrePaidVirtualType
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat

class PrePaidViewModelImpl(
    private val localRepository: LocalRepository
) : PrePaidViewModel {

    /**
     * Empty until the matching setter runs, and an empty string is also what a null argument
     * becomes.
     */
    private var money = ""
    private var cardState = ""
    private var expirationDate = ""

    override val virtualTypes: MutableList<PrePaidVirtualType> = mutableListOf()

    override fun setMoney(amount: String?) {
        money = amount.orEmpty()
    }

    override fun setCardState(state: String?) {
        cardState = state.orEmpty()
    }

    override fun setExpirationDate(date: String?) {
        expirationDate = date.orEmpty()
    }

    /**
     * Clearing first keeps repeated calls from stacking duplicate entries.
     */
    override fun buildVirtualTypes() {
        virtualTypes.clear()
        // Entry order matters, because PrePaidCardAdapter compares row positions with
        // PrePaidVirtualItem ordinals for the status text and the settings-row margin.
        virtualTypes.addAll(
            mutableListOf(
                PrePaidVirtualType(
                    titleResource = R.string.prePaidCardAvailableBalance,
                    titleResourceSecond = R.string.homeAmountWithUnitText,
                    iconResource = 0,
                    background = R.drawable.bg_epo_home_house_non_fixed_cost_open,
                    money = money,
                    cardItem = PrePaidVirtualItem.AVAILABLE_BALANCE
                ),
                PrePaidVirtualType(
                    titleResource = R.string.prePaidCardStopUsingResumptionStatus,
                    titleResourceSecond = when (cardState.toIntOrNull()) {
                        // cardState is parsed as an integer and matched against
                        // PrePaidCardStateDiv ordinals; an empty or non-numeric state gives null
                        // from toIntOrNull and falls to -1, meaning no status text.
                        PrePaidCardStateDiv.ZERO.ordinal -> R.string.prePaidCardStopUsingResumptionStatusStateRezone
                        PrePaidCardStateDiv.FIRST.ordinal -> R.string.prePaidCardStopUsingResumptionStatusStateFirst
                        PrePaidCardStateDiv.SECOND.ordinal -> R.string.prePaidCardStopUsingResumptionStatusStateSecond
                        PrePaidCardStateDiv.THIRD.ordinal -> R.string.prePaidCardStopUsingResumptionStatusStateThird
                        PrePaidCardStateDiv.FOUR.ordinal -> R.string.prePaidCardStopUsingResumptionStatusStateFour
                        else -> -1
                    },
                    background = R.drawable.bg_item_usage_statement_middle_detail_normal,
                    cardItem = PrePaidVirtualItem.RESUMPTION_OR_INQUIRY
                ),
                PrePaidVirtualType(
                    titleResource = R.string.prePaidCardExpirationDate,
                    background = R.drawable.bg_item_usage_statement_middle_detail_last,
                    monthYear = expirationDate.convertStringDateToAnotherFormat(
                        "yyyy年M月",
                        "yyyyMM"
                    ),
                    cardItem = PrePaidVirtualItem.EXPIRATION_OR_AMOUNT
                ),
                PrePaidVirtualType(
                    titleResource = R.string.prePaidCardSettingChangeButton,
                    iconResource = R.drawable.ic_arrow_right_blue,
                    background = R.drawable.bg_item_radius_8_all,
                    cardItem = PrePaidVirtualItem.SETTING_OR_STOP
                )
            )
        )
    }

    /**
     * Each link in the chain is nullable, so the result is null when any of them is missing.
     */
    override fun getCardReferenceValue(): String? =
        localRepository.getCommonStartupData().generalMenuMaster?.velroVik?.category?.prepaidCardReference?.readValue
}
