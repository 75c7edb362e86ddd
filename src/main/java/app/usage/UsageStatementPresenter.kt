/*
 * Turns one usage-history response into an ordered list of statement rows for a card usage screen,
 * and can rebuild the lower part of that list for a different filter. Each fetch method calls the
 * repository and sets the shared loading subject to true on subscribe and false when the call
 * ends. On a success result code it stores the response and rebuilds the whole list: an upper
 * header, the totals rows, a middle info row, then a bottom section chosen by a filter row.
 * applyFilter later keeps the rows up to the filter row and appends the section for the new
 * filter. The pair flag is read only during a rebuild, so setFilterEnabled must run before the
 * fetch whose rows should carry it.
 */
package app.usage

import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.CardUsageInfo
import jp.co.minetro.epossupportapp.data.model.NewRevolvingInfo
import jp.co.minetro.epossupportapp.data.model.Remarks
import jp.co.minetro.epossupportapp.data.model.UsageStatementBottomFilter
import jp.co.minetro.epossupportapp.data.model.UsageStatementItem
import jp.co.minetro.epossupportapp.data.model.UsageStatementItemType
import jp.co.minetro.epossupportapp.data.model.UsageStatementLink
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.UseHistoryResponse

/**
 * Holds one response at a time. Rows are appended in a fixed order, and applyFilter and
 * findCurrentFilter both rely on that order.
 */
class UsageStatementPresenter(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository
) : UsageStatementRepository {
    /**
     * Backing list handed out by getUsageItems. A rebuild or filter change mutates it in place, so
     * holders of the returned list see the new rows.
     */
    private val items = mutableListOf<UsageStatementItem>()
    /**
     * Has no value until the first fetch is subscribed; after that, new subscribers get the last
     * loading state.
     */
    private val loadingSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    /**
     * Replaced only by a successful fetch. A failed or non-success call keeps the previous
     * response and rows.
     */
    private var useHistory: UseHistoryResponse = UseHistoryResponse()
    /**
     * Copied into UpperHeader and MiddleInfo only when they are built. Changing it later does not
     * touch rows that already exist.
     */
    private var pairFlag = false

    /**
     * Loads past history for pmtDate and statementId. In the rows, statementId is passed as the
     * target year-month and otherStatementId as the statement id.
     */
    override fun fetchUsageStatement(
        pmtDate: String,
        statementId: String?,
        otherStatementId: String?
    ): Single<UseHistoryResponse> {
        return eposRepository
            .getPastUsageHistory(
                localRepository.deviceUUID,
                localRepository.loginInfo.sessionId ?: "",
                pmtDate,
                statementId
            )
            .doOnSubscribe { loadingSubject.onNext(true) }
            .doFinally { loadingSubject.onNext(false) }
            .doOnSuccess { response ->
                if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                    // A non-success result code still reaches the subscriber, but the stored
                    // response and rows stay as they were.
                    useHistory = response
                    rebuildItems(response, statementId, otherStatementId)
                }
            }
    }

    /**
     * Loads future history by pmtDate only. statementId is not sent to the repository; it goes
     * only into the rows, and the target year-month is null.
     */
    override fun fetchUsageHistory(
        pmtDate: String,
        statementId: String?
    ): Single<UseHistoryResponse> {
        return eposRepository
            .getFutureUsageHistory(
                localRepository.deviceUUID,
                localRepository.loginInfo.sessionId ?: "",
                pmtDate
            )
            .doOnSubscribe { loadingSubject.onNext(true) }
            .doFinally { loadingSubject.onNext(false) }
            .doOnSuccess { response ->
                if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                    useHistory = response
                    rebuildItems(response, null, statementId)
                }
            }
    }

    override fun getUsageItems(): List<UsageStatementItem> {
        return items
    }

    override fun getLoadingSubject(): BehaviorSubject<Boolean> {
        return loadingSubject
    }

    /**
     * Only affects rows built by the next successful fetch.
     */
    override fun setFilterEnabled(enable: Boolean) {
        this.pairFlag = enable
    }

    /**
     * selectedPosition must be a valid index or the lookup throws. If the row there is not a
     * FilterCondition, its filter is left unchanged, yet the later rows are still rebuilt using
     * whatever filter findCurrentFilter finds.
     */
    override fun applyFilter(
        selectedPosition: Int,
        filter: UsageStatementBottomFilter
    ) {
        val current = items[selectedPosition] as? UsageStatementItem.FilterCondition
        current?.filterType = filter

        // 選択位置より後ろのアイテムのみを削除
        items.removeAll { items.indexOf(it) > selectedPosition }

        // 新しい条件で下部を再構築
        addFilteredSection()
    }

    /**
     * Clearing comes first so repeated fetches never stack rows. The bottom section must come
     * last, because applyFilter discards everything after the filter row.
     */
    private fun rebuildItems(
        response: UseHistoryResponse,
        targetYearmonth: String?,
        statementId: String?
    ) {
        items.clear()
        items.add(
            UsageStatementItem.UpperHeader(
                response,
                targetYearmonth,
                statementId,
                pairFlag
            )
        )
        addShoppingTotals()
        addCashingTotals()
        addOtherAmount()
        addMiddleInfo(targetYearmonth, statementId)
        addBottomSection()
    }

    /**
     * Adds a header whenever shopping detail exists. The breakdown rows appear only when the total
     * is non-null and not exactly "0". Example: a total of "0" gives just the header; a total of
     * "5000" gives the header, three detail rows, and a claim-fee row if that fee is non-null.
     */
    private fun addShoppingTotals() {
        useHistory.shoppingPmtAmtDetailInfo?.let { detail ->
            items.add(
                UsageStatementItem.MiddleHeader(
                    R.string.statementShoppingTotal,
                    detail.pmtShoppingTotalAmt
                )
            )
            // Compares strings, so only the literal "0" counts as zero; "00" would still show the
            // breakdown.
            if (detail.pmtShoppingTotalAmt != null && detail.pmtShoppingTotalAmt != "0") {
                items.add(
                    UsageStatementItem.MiddleDetail(
                        R.string.statementShoppingOneAmount,
                        detail.pmtShoppingOneAmt
                    )
                )
                items.add(
                    UsageStatementItem.MiddleDetail(
                        R.string.statementShoppingDivideAmount,
                        detail.pmtShoppingDivideBnsAmt
                    )
                )
                items.add(
                    UsageStatementItem.MiddleDetail(
                        R.string.statementShoppingRevoAmount,
                        detail.pmtShoppingRevoAmt
                    )
                )
                detail.pmtShoppingClaimArsFee?.let {
                    items.add(
                        UsageStatementItem.MiddleDetail(
                            R.string.statementShoppingClamAmount,
                            it
                        )
                    )
                }
            }
        }
    }

    /**
     * Follows the shopping rule, with lump-sum and revolving rows but no installment row.
     */
    private fun addCashingTotals() {
        useHistory.cashingPmtAmtDetailInfo?.let { detail ->
            items.add(
                UsageStatementItem.MiddleHeader(
                    R.string.statementCashingTotal,
                    detail.pmtCashingTotalAmt
                )
            )
            if (detail.pmtCashingTotalAmt != null && detail.pmtCashingTotalAmt != "0") {
                items.add(
                    UsageStatementItem.MiddleDetail(
                        R.string.statementCashingOneAmount,
                        detail.pmtCashingOneAmt
                    )
                )
                items.add(
                    UsageStatementItem.MiddleDetail(
                        R.string.statementCashingRevoAmount,
                        detail.pmtCashingRevoAmt
                    )
                )
                detail.pmtCashingClaimArsFee?.let {
                    items.add(
                        UsageStatementItem.MiddleDetail(
                            R.string.statementCashingClamAmount,
                            it
                        )
                    )
                }
            }
        }
    }

    /**
     * Adds nothing, not even a header, when the other total is null or "0".
     */
    private fun addOtherAmount() {
        useHistory.otherPmtAmtDetailInfo?.let { info ->
            if (info.pmtOtherTotalAmt != null && info.pmtOtherTotalAmt != "0") {
                items.add(UsageStatementItem.MiddleOtherAmount(info))
            }
        }
    }

    private fun addMiddleInfo(targetYearmonth: String?, statementId: String?) {
        items.add(
            UsageStatementItem.MiddleInfo(
                useHistory,
                targetYearmonth,
                statementId,
                pairFlag
            )
        )
    }

    /**
     * If hasAnyUsage is false, a single no-data row closes the list. Otherwise the starting filter
     * prefers shopping, then cashing, then other. Example: no shopping data but non-null cashing
     * revolving info gives CASHING.
     */
    private fun addBottomSection() {
        if (hasAnyUsage()) {
            val initialFilter = when {
                hasShoppingUsage() -> UsageStatementBottomFilter.SHOPPING
                hasCashingUsage() -> UsageStatementBottomFilter.CASHING
                hasOtherUsage() -> UsageStatementBottomFilter.OTHER
                else -> UsageStatementBottomFilter.SHOPPING
            }
            // The second argument is whether any "other" usage exists at all.
            items.add(
                UsageStatementItem.FilterCondition(
                    initialFilter,
                    hasOtherUsage()
                )
            )
            // The section is chosen by reading back the filter from the row just added.
            addFilteredSection()
        } else {
            items.add(UsageStatementItem.BottomNoData(R.string.usageStatementBottomNoData))
        }
    }

    /**
     * If there is no filter row, or its filter is null, nothing is appended.
     */
    private fun addFilteredSection() {
        when (findCurrentFilter()) {
            UsageStatementBottomFilter.SHOPPING -> {
                addShoppingItems()
            }
            UsageStatementBottomFilter.CASHING -> {
                addCashingItems()
            }
            UsageStatementBottomFilter.OTHER -> {
                addOtherItems()
            }
            else -> {
                // Do nothing
            }
        }
    }

    /**
     * The no-data branch runs when shopping is chosen but neither a card list nor revolving info
     * exists.
     */
    private fun addShoppingItems() {
        if (hasShoppingUsage()) {
            addCardUsage(useHistory.shoppingCardUseInfoList)
            useHistory.shoppingRevoPmtInfo?.let { revolving ->
                items.add(UsageStatementItem.BottomShoppingRevoHeader(revolving))
                // The detail row is skipped only when all six revolving fields are null and the
                // remark list is null or empty. A single non-null field, such as pmtAmt, is enough
                // to include it.
                if (
                    !(revolving.revoCrsName == null &&
                    revolving.revoBalanceBefore == null &&
                    revolving.pmtAmt == null &&
                    revolving.pmtIntr == null &&
                    revolving.pmtPrncpl == null &&
                    revolving.revoBalanceAfter == null &&
                    (revolving.remarkInfoList?.isEmpty() ?: true))
                ) {
                    items.add(UsageStatementItem.ShoppingRevoDetail(revolving))
                }
                addRemarks(revolving.remarkInfoList)
                addNewRevolving(revolving.newRevoInfoList)
            }
        } else {
            items.add(UsageStatementItem.BottomNoData(R.string.usageStatementBottomShoppingNoData))
        }
    }

    /**
     * Mirrors addShoppingItems, using the cashing lists, cashing header and cashing detail types.
     */
    private fun addCashingItems() {
        if (hasCashingUsage()) {
            addCardUsage(useHistory.cashingCardUseInfoList)
            useHistory.cashingRevoPmtInfo?.let { revolving ->
                items.add(UsageStatementItem.BottomCashingRevoHeader(revolving))
                if (
                    !(revolving.revoCrsName == null &&
                        revolving.revoBalanceBefore == null &&
                        revolving.pmtAmt == null &&
                        revolving.pmtIntr == null &&
                        revolving.pmtPrncpl == null &&
                        revolving.revoBalanceAfter == null &&
                        (revolving.remarkInfoList?.isEmpty() ?: true))
                ) {
                    items.add(UsageStatementItem.CashingRevoDetail(revolving))
                }
                addRemarks(revolving.remarkInfoList)
                addNewRevolving(revolving.newRevoInfoList)
            }
        } else {
            items.add(UsageStatementItem.BottomNoData(R.string.usageStatementBottomCashingNoData))
        }
    }

    /**
     * Unlike the other two sections, this one adds no no-data row. With no card list and no annual
     * fee, nothing follows the filter row.
     */
    private fun addOtherItems() {
        addCardUsage(useHistory.otherCardUseInfoList)
        useHistory.otherAnnfeeInfo?.let { annualFee ->
            items.add(UsageStatementItem.BottomOtherHeader(annualFee))
            addRemarks(annualFee.remarkInfoList)
        }
    }

    /**
     * For each card: a header, a detail row only if hasCardStatementDetail is true, then its
     * remarks. A null list adds nothing.
     */
    private fun addCardUsage(list: List<CardUsageInfo>?) {
        list?.forEach {
            items.add(UsageStatementItem.BottomHeader(it))
            if (hasCardStatementDetail(it)) {
                items.add(UsageStatementItem.BottomCardStatementDetail(it))
            }
            addRemarks(it.remarkInfoList)
        }
    }

    private fun addRemarks(list: List<Remarks>?) {
        list?.forEach { items.add(UsageStatementItem.BottomRemark(it)) }
    }

    /**
     * The total header appears only for a non-empty list. Each entry then adds its own header
     * followed by its remarks.
     */
    private fun addNewRevolving(list: List<NewRevolvingInfo>?) {
        list?.let {
            if (it.isNotEmpty()) {
                items.add(UsageStatementItem.BottomNewRevoTotalHeader(it))
            }
            it.forEach { info ->
                items.add(UsageStatementItem.BottomNewRevoHeader(info))
                info.remarkInfoList?.forEach { remark ->
                    items.add(
                        UsageStatementItem.BottomNewRevoRemarks(remark)
                    )
                }
            }
        }
    }

    /**
     * Maps a link type to a value from startup data. It returns null for an unknown type or when
     * any step in the chain is null.
     */
    override fun formatDisplay(
        linkType: String
    ): String? {
        return when (linkType) {
                UsageStatementLink.REVOLVING_PAYMENT.type ->
                    localRepository.commonStartupData.generalMenuMaster
                        ?.userHistory?.userHistoryUrl?.revoChangeLink?.readValue
                UsageStatementLink.INSTALLMENT_PAYMENT.type ->
                    localRepository.commonStartupData.generalMenuMaster
                        ?.userHistory?.userHistoryUrl?.divideChangeLink?.readValue
                UsageStatementLink.PAYMENT_AMOUNT.type ->
                    localRepository.commonStartupData.generalMenuMaster
                        ?.userHistory?.userHistoryUrl?.aboutDisplayLink?.readValue
                UsageStatementLink.NET_CASHING.type ->
                    localRepository.commonStartupData.generalMenuMaster
                        ?.userHistory?.userHistoryUrl?.netCashingLink?.readValue
                UsageStatementLink.DIFFERENCE_EXPLANATION.type ->
                    localRepository.commonStartupData.generalMenuMaster
                        ?.userHistory?.userHistoryUrl?.differencesDescriptionLink?.readValue
            else ->
                null
        }
    }

    /**
     * Takes the first row whose type marks a filter condition. The safe cast yields null if that
     * row is not a FilterCondition.
     */
    private fun findCurrentFilter(): UsageStatementBottomFilter? {
        return items.find { it.type == UsageStatementItemType.ITEM_FILTER_CONDITION }
            ?.let { it as? UsageStatementItem.FilterCondition }
            ?.filterType
    }

    /**
     * A non-empty card list or non-null revolving info counts as usage. An empty list alone does
     * not.
     */
    private fun hasShoppingUsage(): Boolean {
        return !useHistory.shoppingCardUseInfoList.isNullOrEmpty() || useHistory.shoppingRevoPmtInfo != null
    }

    private fun hasCashingUsage(): Boolean {
        return !useHistory.cashingCardUseInfoList.isNullOrEmpty() || useHistory.cashingRevoPmtInfo != null
    }

    private fun hasOtherUsage(): Boolean {
        return !useHistory.otherCardUseInfoList.isNullOrEmpty() || useHistory.otherAnnfeeInfo != null
    }

    /**
     * A null or "0" overall total means no usage, even if lists are present. Example: pmtTotalAmt
     * "0" with shopping cards still gives the single no-data row.
     */
    private fun hasAnyUsage(): Boolean {
        if (useHistory.pmtTotalAmt == null || useHistory.pmtTotalAmt == "0") return false
        return !useHistory.shoppingCardUseInfoList.isNullOrEmpty() ||
                !useHistory.cashingCardUseInfoList.isNullOrEmpty() ||
                !useHistory.otherCardUseInfoList.isNullOrEmpty() ||
                useHistory.shoppingRevoPmtInfo != null ||
                useHistory.cashingRevoPmtInfo != null ||
                useHistory.otherAnnfeeInfo != null
    }

    /**
     * A detail row is shown when any of the four fields is non-null.
     */
    private fun hasCardStatementDetail(item: CardUsageInfo): Boolean {
        return item.necessFund != null ||
                item.pmtIntr != null ||
                item.divideTotalCount != null ||
                item.divideCount != null
    }

}
