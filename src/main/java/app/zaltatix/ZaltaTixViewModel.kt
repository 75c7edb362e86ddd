/*
 * Holds the state behind a payment-detail list screen. A successful list response is flattened
 * into an ordered list of ZaltaTixItem rows: the upper summary, the tab filter, then each usage
 * place's header and amount rows, with the annual-fee block placed where displayOrder says.
 * Category icons are cached and categories with a recurringDiv are collected for the fixed-cost
 * move. Loading state goes out through loadingSubject, coordinated with requestBradaNia through
 * the succeeded flag. Rows are rebuilt on every successful response, so any position passed in
 * must come from the latest rebuild.
 */
package app.zaltatix

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.DorveLinDetailLink
import jp.co.minetro.epossupportapp.data.model.MoveToFixedCostItem
import jp.co.minetro.epossupportapp.data.model.ZaltaTixItem
import jp.co.minetro.epossupportapp.data.model.ZaltaTixItemType
import jp.co.minetro.epossupportapp.data.model.OtherAnnualFeeInfo
import jp.co.minetro.epossupportapp.data.source.DorveLinHoldRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.BradaNiaOperationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.ZaltaTixListAcquisitionResponse
import jp.co.minetro.epossupportapp.extension.getPreviousMonth

class ZaltaTixViewModel(
    private val localRepository: LocalRepository,
    private val dorveLinHoldRepository: DorveLinHoldRepository
) {

    /**
     * Starts from the persisted tab; only reloadSelectedTab, updateTabFilter and selectTab change
     * it afterwards.
     */
    var selectedTab = localRepository.tabSelectedEpoHomeDetailsZaltaTix
        private set

    /**
     * Cleared and refilled on each successful list response; getMoveToFixedCostItems hands out
     * this same list, so callers see later refills.
     */
    private val moveToFixedCostItems: MutableList<MoveToFixedCostItem> = mutableListOf()

    /**
     * Starts as an empty response, so isListEmpty and addAnnualFeeItems work before the first
     * load; rebuildItems replaces it.
     */
    private var response: ZaltaTixListAcquisitionResponse = ZaltaTixListAcquisitionResponse()

    private val zaltaTixItems: MutableList<ZaltaTixItem> = mutableListOf()

    /**
     * A PublishSubject replays nothing, so a subscriber only sees loading changes emitted after it
     * subscribes.
     */
    private val loadingSubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * getPinnedValue returns one of these two values: "1" for a header whose piningFlag is "0",
     * "0" for any other row.
     */
    private var pinnedValue = "0"

    private var unpinnedValue = "1"

    private var headerEnabled = true

    private var footerEnabled = true

    // 追加読み込み可能かの判定
    var loadMoreEnabled = true

    /**
     * Set true when requestBradaNia is subscribed and false when it fails; each list request's
     * doFinally also resets it.
     */
    private var succeeded = false

    /**
     * Passed as hisSegNo into the Upper row, so a new value only shows after the next rebuild.
     */
    private var displayDate: String? = null

    /**
     * Discards any unsaved selectTab choice by re-reading the persisted tab.
     */
    fun reloadSelectedTab() {
        selectedTab = localRepository.tabSelectedEpoHomeDetailsZaltaTix
    }

    /**
     * Nothing runs until the Single is subscribed. doOnSuccess sits downstream of doFinally, so
     * handleResponse rebuilds the rows before the reset in doFinally runs. An error skips
     * handleResponse but still runs doFinally.
     */
    fun requestZaltaTixList(
        paymentDay: String,
        paymentHistorySerialNum: String,
        pageNumber: String,
        sortDivision: String
    ): Single<ZaltaTixListAcquisitionResponse> =
        dorveLinHoldRepository.getZaltaTixListAcquisition(
            localRepository.deviceUUID,
            localRepository.loginInfo.sessionId ?: "",
            paymentDay,
            paymentHistorySerialNum,
            pageNumber,
            sortDivision,
            localRepository.loginInfo.scrambledCustomerNum ?: ""
        ).doOnSubscribe {
            // A successful requestBradaNia sets succeeded and leaves loading true, so a
            // reload right after it does not emit true again. The loading indicator stays up
            // across both calls.
            if (!succeeded) {
                loadingSubject.onNext(true)
            }
        }.doFinally {
            // doFinally also runs on dispose, so a cancelled request still hides the indicator and
            // re-enables loading more.
            loadingSubject.onNext(false)
            loadMoreEnabled = true
            succeeded = false
        }.doOnSuccess {
            handleResponse(it)
        }

    /**
     * Has the same loading, succeeded and rebuild side effects as requestZaltaTixList, but calls
     * the endpoint variant without a history serial number.
     */
    fun requestZaltaTixListWithoutHistory(
        paymentDay: String,
        pageNumber: String,
        sortDivision: String
    ): Single<ZaltaTixListAcquisitionResponse> =
        dorveLinHoldRepository.getZaltaTixListAcquisitionWithoutHistoryNumber(
            localRepository.deviceUUID,
            localRepository.loginInfo.sessionId ?: "",
            paymentDay,
            pageNumber,
            sortDivision,
            localRepository.loginInfo.scrambledCustomerNum ?: ""
        ).doOnSubscribe {
            if (!succeeded) {
                loadingSubject.onNext(true)
            }
        }.doFinally {
            loadingSubject.onNext(false)
            loadMoreEnabled = true
            succeeded = false
        }.doOnSuccess {
            handleResponse(it)
        }

    private fun handleResponse(response: ZaltaTixListAcquisitionResponse) {
        // A non-success result leaves the rows, categories and stored response exactly as they
        // were.
        if (response.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            response.sessionId?.let { localRepository.saveSessionId(it) }
            // rebuildItems only appends rows, so without this clear every reload would duplicate
            // the whole list.
            zaltaTixItems.clear()
            rebuildItems(response)
            updateFixedCostCategories(response)
        }
    }

    private fun rebuildItems(response: ZaltaTixListAcquisitionResponse) {
        // Must be assigned first, because isListEmpty below and addAnnualFeeItems both read
        // this.response rather than the argument.
        this.response = response
        zaltaTixItems.add(buildUpperItem(response))
        zaltaTixItems.add(ZaltaTixItem.TabFilter(selectedTab, isListEmpty()))
        // Counts the usage places already added, minus one. With displayOrder "2" and three
        // places, the call before the third place passes 1 == 2 - 1, so the fee block lands after
        // two places; "0" matches -1 and puts it before the first.
        var bottomPaymentAmountIndex = -1
        response.usagePlaceList?.forEach { usagePlace ->
            val hasFixedCost = usagePlace.detailInfoList?.any { it.fixFlag.equals("1") } == true
            addAnnualFeeItems(bottomPaymentAmountIndex)
            zaltaTixItems.add(ZaltaTixItem.BottomHeader(usagePlace, hasFixedCost))
            usagePlace.detailInfoList?.forEach {
                zaltaTixItems.add(
                    ZaltaTixItem.BottomPaymentAmount(it)
                )
            }
            bottomPaymentAmountIndex++
            val usagePlaceCount = response.usagePlaceList?.size
            val displayOrder = response.otherAnnualFeeInfo?.displayOrder?.toIntOrNull()
            // Covers a displayOrder equal to the number of places, which the call before each
            // place never reaches. Example: three places and "3" gives index 2 only after the last
            // place.
            if (usagePlaceCount == displayOrder) {
                addAnnualFeeItems(bottomPaymentAmountIndex)
            }
        }
        // With no usage places the index is still -1, so only a displayOrder of "0" shows the
        // annual-fee block here.
        if (response.usagePlaceList.isNullOrEmpty() && response.otherAnnualFeeInfo != null) {
            addAnnualFeeItems(bottomPaymentAmountIndex)
        }
    }

    /**
     * Copies just the summary fields into a new response object; its other fields keep the
     * defaults of a freshly constructed ZaltaTixListAcquisitionResponse.
     */
    private fun buildUpperItem(response: ZaltaTixListAcquisitionResponse): ZaltaTixItem.Upper {
        val upperInfo = ZaltaTixListAcquisitionResponse()
        upperInfo.paymentDate = response.paymentDate
        upperInfo.variableTotalAmount = response.variableTotalAmount
        upperInfo.paymentTotalAmount = response.paymentTotalAmount
        upperInfo.paymentDeterminedFlag = response.paymentDeterminedFlag
        upperInfo.roomIdUsingFlag = response.roomIdUsingFlag
        upperInfo.accountTransferAmount = response.accountTransferAmount
        upperInfo.paymentMethod = response.paymentMethod
        upperInfo.finishedPaymentFlag = response.finishedPaymentFlag
        upperInfo.revolveChangeFlag = response.revolveChangeFlag
        upperInfo.installChangeFlag = response.installChangeFlag
        upperInfo.possibleToSimulateFlag = response.possibleToSimulateFlag
        upperInfo.revolveChangeEndDate = response.revolveChangeEndDate
        upperInfo.revolveChangeEndTime = response.revolveChangeEndTime
        upperInfo.currentDateTime = response.currentDateTime
        // usageDate is the month before paymentDate, or null when paymentDate is null.
        return ZaltaTixItem.Upper(
            response = upperInfo,
            hisSegNo = displayDate,
            usageDate = upperInfo.paymentDate?.getPreviousMonth()
        )
    }

    /**
     * Adds the annual-fee header and its remarks only when index equals displayOrder - 1; a
     * missing or non-numeric displayOrder adds nothing.
     */
    private fun addAnnualFeeItems(index: Int) {
        response.otherAnnualFeeInfo?.let { otherAnnualFeeInfo ->
            otherAnnualFeeInfo.displayOrder?.toIntOrNull()?.let {
                // displayOrderの直前の位置に年会費とその備考を追加する
                if (index == it.toInt() - 1) {
                    zaltaTixItems.add(ZaltaTixItem.BottomAnnualFeeHeader(otherAnnualFeeInfo))
                    otherAnnualFeeInfo.remarkInfoList?.forEach { remarkInfo ->
                        zaltaTixItems.add(
                            ZaltaTixItem.BottomRemarkInfo(
                                remarkInfo = remarkInfo
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Icons are cached for every category, including those later skipped for a blank recurringDiv.
     */
    private fun updateFixedCostCategories(response: ZaltaTixListAcquisitionResponse) {
        moveToFixedCostItems.clear()
        response.categoryList?.forEach { categoryInfo ->
            categoryInfo.iconImgUrl?.let { localRepository.cacheImage(it) }
            categoryInfo.selectIconImgUrl?.let { localRepository.cacheImage(it) }
            // Skips only this category; the loop continues with the next.
            if (categoryInfo.recurringDiv.isNullOrBlank()) return@forEach
            moveToFixedCostItems.add(
                MoveToFixedCostItem(
                    recurringDiv = categoryInfo.recurringDiv ?: "",
                    name = categoryInfo.categoryName ?: "",
                    imgUrl = categoryInfo.iconImgUrl ?: "",
                    imgUrlSelected = categoryInfo.selectIconImgUrl ?: ""
                )
            )
        }
    }

    /**
     * A non-header row casts to null, which is not "0", so it gets pinnedValue. A position outside
     * the list throws.
     */
    fun getPinnedValue(position: Int): String {
        return if ((zaltaTixItems[position] as? ZaltaTixItem.BottomHeader)?.usagePlace?.piningFlag == "0")
            unpinnedValue else pinnedValue
    }

    fun updateTabFilter() {
        // Finds the first tab filter row by type, so this works even if rows before it change.
        val tabFilterPosition = zaltaTixItems.indexOfFirst { it.type == ZaltaTixItemType.ITEM_TAB_FILTER }
        selectedTab = localRepository.tabSelectedEpoHomeDetailsZaltaTix
        (zaltaTixItems[tabFilterPosition] as? ZaltaTixItem.TabFilter)?.apply {
            tabSelected = selectedTab
        }
    }

    /**
     * Returns the backing mutable list typed as read-only, not a copy.
     */
    fun getMoveToFixedCostItems(): List<MoveToFixedCostItem> {
        return moveToFixedCostItems
    }

    fun getZaltaTixItems(): List<ZaltaTixItem> = zaltaTixItems

    fun getLoadingSubject(): PublishSubject<Boolean> = loadingSubject

    fun setHeaderFooterEnabled(header: Boolean, footer: Boolean) {
        headerEnabled = header
        footerEnabled = footer
    }

    fun setDisplayDate(date: String?) {
        displayDate = date
    }

    /**
     * A response with no usage places counts as empty when otherAnnualFeeInfo is null or == a
     * newly constructed OtherAnnualFeeInfo().
     */
    fun isListEmpty(): Boolean {
        return (response.usagePlaceList.isNullOrEmpty() &&
                (response.otherAnnualFeeInfo == null || response.otherAnnualFeeInfo == OtherAnnualFeeInfo()))
    }

    /**
     * Changes the tab only in memory until saveSelectedTab. If position is not a TabFilter row,
     * selectedTab still changes but no row is updated.
     */
    fun selectTab(tabSelected: String, position: Int) {
        selectedTab = tabSelected
        (zaltaTixItems[position] as? ZaltaTixItem.TabFilter)?.apply {
            this.tabSelected = tabSelected
        }
    }

    fun saveSelectedTab() {
        localRepository.tabSelectedEpoHomeDetailsZaltaTix = selectedTab
    }

    /**
     * True when an in-memory selectTab choice has not yet been saved.
     */
    fun isTabSelectionChanged(): Boolean {
        return selectedTab != localRepository.tabSelectedEpoHomeDetailsZaltaTix
    }

    /**
     * Has no doFinally, so after a success succeeded stays true until the next list request's
     * doFinally clears it.
     */
    fun requestBradaNia(
        usageName: String,
        recurringDiv: String,
        mccCode: String,
        fixCostFlag: String,
        pinFlag: String
    ): Single<BradaNiaOperationResponse> =
        dorveLinHoldRepository.customBradaNiaOperation(
            localRepository.deviceUUID,
            localRepository.loginInfo.sessionId ?: "",
            usageName,
            recurringDiv,
            mccCode,
            localRepository.loginInfo.scrambledCustomerNum ?: "",
            fixCostFlag,
            pinFlag
        ).doOnSubscribe {
            loadingSubject.onNext(true)
            succeeded = true
        }.doOnSuccess {
            if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                it.sessionId?.let { sessionId -> localRepository.saveSessionId(sessionId) }
            } else {
                succeeded = false
            }
            // Emits true on success so the indicator stays up for the follow-up list reload, and
            // false otherwise.
            loadingSubject.onNext(it.resultCode == ApiResultStatus.SUCCESS.code)
        }.doOnError {
            loadingSubject.onNext(false)
            succeeded = false
        }

    fun getUsagePlaceName(position: Int): String {
        // Returns an empty string for any row that is not a usage-place header.
        return ((zaltaTixItems[position] as? ZaltaTixItem.BottomHeader)?.usagePlace?.usagePlaceName ?: "")
    }

    /**
     * Maps a DorveLinDetailLink type to its URL in the startup data. The result is null when any
     * step of that chain is missing, and "" for an unknown type.
     */
    fun getDorveLinLink(type: String): String? {
        return when (type) {
            DorveLinDetailLink.REVOLVING_CHANGE.type -> {
                localRepository.commonStartupData.generalMenuMaster?.dorvelin?.dorveLinUrl?.dorveLinRevoChangeLink?.readValue
            }
            DorveLinDetailLink.INSTALLMENT_CHANGE.type -> {
                localRepository.commonStartupData.generalMenuMaster?.dorvelin?.dorveLinUrl?.dorveLinDivideChangeLink?.readValue
            }
            DorveLinDetailLink.NET_CASHING.type -> {
                localRepository.commonStartupData.generalMenuMaster?.dorvelin?.dorveLinUrl?.dorvelinNetCashingLink?.readValue
            }
            DorveLinDetailLink.CASHING_DIFFERENCE.type -> {
                localRepository.commonStartupData.generalMenuMaster?.dorvelin?.dorveLinUrl?.dorvelinDifferencesDescriptionLink?.readValue
            }
            else -> ""
        }
    }
}
