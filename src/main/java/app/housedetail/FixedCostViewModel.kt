/*
 * Builds the rows of a fixed-cost screen from list responses fetched through
 * DorveLinHoldRepository, and also sends the BradaNia operation request. Both list requests share
 * one pipeline. They report loading through loadingSubject. On a success result code,
 * handleFixedCostResponse saves the session id, clears items and rebuilds it along with
 * moveToItems. Rows are added in a fixed order: one Upper summary, then for each recurring entry
 * either a middle header or a revolving or cashing block, followed by that entry's category rows.
 */
package app.housedetail

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.CardUsageInfo
import jp.co.minetro.epossupportapp.data.model.CashRevolvingInfo
import jp.co.minetro.epossupportapp.data.model.CashingInfo
import jp.co.minetro.epossupportapp.data.model.CashingPayment
import jp.co.minetro.epossupportapp.data.model.DorveLinDetailLink
import jp.co.minetro.epossupportapp.data.model.FixedCostItem
import jp.co.minetro.epossupportapp.data.model.MoveToFixedCostItem
import jp.co.minetro.epossupportapp.data.model.RecurringInfo
import jp.co.minetro.epossupportapp.data.model.ShoppingRevolvingInfo
import jp.co.minetro.epossupportapp.data.model.UsagePlace
import jp.co.minetro.epossupportapp.data.source.DorveLinHoldRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.FixedCostListAcquisitionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.BradaNiaOperationResponse
import jp.co.minetro.epossupportapp.extension.getPreviousMonth

class FixedCostViewModel(
    private val dorveLinHoldRepository: DorveLinHoldRepository,
    private val localRepository: LocalRepository
) {
    /**
     * Holds the latest successful list response. addPaymentHeader reads its shopping revolving
     * amount, so it must be set before any row is built.
     */
    private var fixedCostResponse: FixedCostListAcquisitionResponse = FixedCostListAcquisitionResponse()
    private var cashingVisible: Boolean = true
    private var revolvingVisible: Boolean = true
    private val items: MutableList<FixedCostItem> = mutableListOf()
    /**
     * Set back to true whenever either list request ends. Nothing in this class sets it to false.
     */
    private var ready: Boolean = true

    /**
     * Move targets rebuilt from categoryInfoList on each successful list response. Callers hold
     * the same mutable list that gets cleared and refilled.
     */
    val moveToItems: MutableList<MoveToFixedCostItem> = mutableListOf()
    /**
     * Emits true when a request is subscribed and false when it ends by success, error or
     * disposal.
     */
    val loadingSubject: PublishSubject<Boolean> = PublishSubject.create()

    var isReady: Boolean
        get() = ready
        set(value) { ready = value }

    /**
     * Passed unchanged into the Upper row as pmtHisSegNo while rows are built, so it must be set
     * before the list request succeeds to appear there.
     */
    var currentPaymentDay: String? = null

    fun setVisibilityFlags(cashingVisible: Boolean, revolvingVisible: Boolean) {
        this.cashingVisible = cashingVisible
        this.revolvingVisible = revolvingVisible
    }

    /**
     * Returns the live list itself, so a later successful request changes what a caller already
     * holds.
     */
    fun getItems(): List<FixedCostItem> = items

    /**
     * Read from localRepository on every access rather than cached.
     */
    val isFixedMoveAlert: Boolean
        get() = localRepository.isFixedMoveAlertFlag

    /**
     * 各種リンクURLを取得
     */
    fun getDorveLinLink(type: String): String? {
        // Each branch walks a null-safe chain, so a missing piece of startup data yields null. An
        // unrecognised type yields an empty string instead.
        return when (type) {
            DorveLinDetailLink.REVOLVING_CHANGE.type ->
                localRepository.commonStartupData.generalMenuMaster?.dorvelin?.dorveLinUrl?.dorveLinRevoChangeLink?.readValue
            DorveLinDetailLink.INSTALLMENT_CHANGE.type ->
                localRepository.commonStartupData.generalMenuMaster?.dorvelin?.dorveLinUrl?.dorveLinDivideChangeLink?.readValue
            DorveLinDetailLink.NET_CASHING.type ->
                localRepository.commonStartupData.generalMenuMaster?.dorvelin?.dorveLinUrl?.dorvelinNetCashingLink?.readValue
            DorveLinDetailLink.CASHING_DIFFERENCE.type ->
                localRepository.commonStartupData.generalMenuMaster?.dorvelin?.dorveLinUrl?.dorvelinDifferencesDescriptionLink?.readValue
            else -> ""
        }
    }

    /**
     * 今後の固定費一覧を取得
     */
    fun requestFutureFixCostList(paymentDay: String): Single<FixedCostListAcquisitionResponse> {
        // The Single is cold, so the request and every side effect below run once per
        // subscription. A missing session id or customer number is sent as an empty string.
        return dorveLinHoldRepository.getFutureFixCostListAcquisition(
            localRepository.deviceUUID,
            localRepository.loginInfo.sessionId.orEmpty(),
            paymentDay,
            localRepository.loginInfo.scrambledCustomerNum.orEmpty()
        )
            .doOnSubscribe {
                loadingSubject.onNext(true)
            }
            .doFinally {
                // Because doOnSuccess sits downstream of doFinally, the rows are already rebuilt
                // and the subscriber has handled the result before loading turns false and isReady
                // turns true.
                loadingSubject.onNext(false)
                isReady = true
            }
            .doOnSuccess { response ->
                handleFixedCostResponse(response)
            }
    }

    /**
     * 過去の固定費一覧を取得
     */
    fun requestPastFixCostList(
        paymentDay: String,
        paymentHistorySerialNum: String
    ): Single<FixedCostListAcquisitionResponse> {
        // Same pipeline as the future request, with the payment history serial number added to the
        // call.
        return dorveLinHoldRepository.getPastFixCostListAcquisition(
            localRepository.deviceUUID,
            localRepository.loginInfo.sessionId.orEmpty(),
            paymentDay,
            paymentHistorySerialNum,
            localRepository.loginInfo.scrambledCustomerNum.orEmpty()
        )
            .doOnSubscribe {
                loadingSubject.onNext(true)
            }
            .doFinally {
                loadingSubject.onNext(false)
                isReady = true
            }
            .doOnSuccess { response ->
                handleFixedCostResponse(response)
            }
    }

    /**
     * 加盟店紐づけ操作のAPI
     */
    fun requestBradaNia(
        usageName: String,
        recurringDiv: String,
        mccCode: String,
        fixCostFlag: String,
        pinFlag: String
    ): Single<BradaNiaOperationResponse> {
        // Unlike the list requests, this leaves items, moveToItems and isReady untouched. Only the
        // session id is updated on a success result code.
        return dorveLinHoldRepository.customBradaNiaOperation(
            localRepository.deviceUUID,
            localRepository.loginInfo.sessionId.orEmpty(),
            usageName,
            recurringDiv,
            mccCode,
            localRepository.loginInfo.scrambledCustomerNum.orEmpty(),
            fixCostFlag,
            pinFlag
        )
            .doOnSubscribe {
                loadingSubject.onNext(true)
            }
            .doFinally {
                loadingSubject.onNext(false)
            }
            .doOnSuccess { response ->
                if (response.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
                    response.sessionId?.let { localRepository.saveSessionId(it) }
                }
            }
    }

    /**
     * レスポンスのハンドリング
     */
    private fun handleFixedCostResponse(response: FixedCostListAcquisitionResponse) {
        // On any other result code, the previous items and moveToItems stay as they were.
        if (response.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            response.sessionId?.let { localRepository.saveSessionId(it) }
            // Clearing first keeps rows from an earlier response from piling up under the new
            // ones.
            items.clear()
            buildRecurringItems(response)
            buildMoveToItems(response)
        }
    }

    /**
     * 定例・その他項目をリスト追加
     */
    private fun buildRecurringItems(response: FixedCostListAcquisitionResponse) {
        // Stored before any row is built because addPaymentHeader reads the shopping revolving
        // amount from this field, not from its arguments.
        fixedCostResponse = response
        val cashingInfo = buildCashingInfo(
            cashingCardUseList = response.cashingCardUseInfoList,
            cashingRevoPmtInfo = response.cashingRevoPmtInfo
        )

        val shoppingRevoInfo = response.shoppingRevoPmtInfo
        // Only the exact string "1" counts; null or any other value gives false.
        val shoppingRevoRecFlag = shoppingRevoInfo?.recUnfixFlg == "1"

        // The Upper summary is always the first row.
        items.add(buildUpper(response))

        response.recurInfoList?.forEach { recurInfo ->
            // 確定済みの明細を持つ利用先があれば "1"
            var fixedFlag: String? = null
            // fixedFlag becomes "1" if any detail of any affinity entry has fixFlag "1", and
            // otherwise stays null.
            recurInfo.affInfoList?.forEach { affinityInfo ->
                affinityInfo.detailInfoList
                    ?.firstOrNull { it.fixFlag.equals("1") }
                    ?.let { fixedFlag = "1" }
                if (fixedFlag == "1") return@forEach
            }

            // An entry with a non-empty recurringDiv gets a plain middle header. An entry without
            // one goes to addRecurringItem, which adds rows only for order numbers "16" and "17".
            if (!recurInfo.recurringDiv.isNullOrEmpty()) {
                items.add(FixedCostItem.MiddleHeader(recurInfo, fixedFlag))
            } else {
                addRecurringItem(response, recurInfo, cashingInfo, shoppingRevoRecFlag)
            }
            // Category rows follow for every entry, whichever branch ran above.
            addCategoryItems(response, recurInfo)
        }
    }

    /**
     * RecurringInfo配下に対して紐づくCategoryInfoを探す
     */
    private fun addCategoryItems(response: FixedCostListAcquisitionResponse, recurInfo: RecurringInfo) {
        // The first category with an equal recurringDiv is used, and a null recurringDiv matches a
        // null one. With no match, no category rows are added at all.
        val categoryInfo = response.categoryInfoList?.firstOrNull {
            it.recurringDiv == recurInfo.recurringDiv
        } ?: return

        val affinityInfos = recurInfo.affInfoList
        val buttonNameZero = categoryInfo.buttonNameZero

        // Three cases. No affinities with a zero-button label gives only that button. Otherwise
        // there is one detail row per affinity, then the buttonNameOne button if at least one
        // affinity exists. No affinities and no zero-button label add nothing here.
        if (affinityInfos.isNullOrEmpty() && !buttonNameZero.isNullOrEmpty()) {
            items.add(
                FixedCostItem.MiddleAddPayment(
                    categoryInfo.buttonNameZero,
                    categoryInfo.webViewUrl
                )
            )
        } else {
            affinityInfos?.forEach { usagePlaceInfo ->
                items.add(
                    FixedCostItem.MiddleDetailInfo(recurInfo, usagePlaceInfo, hasFixedDetail(usagePlaceInfo))
                )
            }
            if (!affinityInfos.isNullOrEmpty() && !categoryInfo.buttonNameOne.isNullOrEmpty()) {
                items.add(
                    FixedCostItem.MiddleAddPayment(
                        categoryInfo.buttonNameOne,
                        categoryInfo.webViewUrl
                    )
                )
            }
        }

        // Checked with isNullOrBlank, so a label of only spaces adds no invoice row. When present,
        // the row is added after whichever case ran above.
        if (!categoryInfo.buttonNameTwo.isNullOrBlank()) {
            items.add(FixedCostItem.InvoicePayment(categoryInfo.buttonNameTwo))
        }
    }

    /**
     * RecurringInfo配下に対してリボ払いとキャッシングの項目を追加
     */
    private fun addRecurringItem(
        response: FixedCostListAcquisitionResponse,
        recurInfo: RecurringInfo,
        cashingInfo: CashingInfo,
        shoppingRevoRecFlag: Boolean
    ) {
        // Any other order number adds no rows.
        when (recurInfo.orderNumber) {
            "16" -> {
                addPaymentHeader(recurInfo, shoppingRevoRecFlag)
                // addOverView may still add nothing if the revolving info lacks the fields it
                // requires.
                response.shoppingRevoPmtInfo?.let { addOverView(it) }
            }
            "17" -> {
                // The header takes the flag and total that buildCashingInfo computed once over all
                // cashing uses plus the revolving cashing info.
                addCashingHeader(recurInfo, cashingInfo.isDisplayMessage, cashingInfo.totalAmt)
                groupCardUsages(response.cashingCardUseInfoList).forEach { payment ->
                    addCashingPayment(payment)
                }
                response.cashingRevoPmtInfo?.let {
                    // The info is compared with a default-constructed CashRevolvingInfo, and a
                    // match adds no bottom row.
                    if (it != CashRevolvingInfo()) {
                        items.add(FixedCostItem.BottomCashingPayment(it))
                    }
                }
                // The closing margin row is added even when no cashing rows were.
                items.add(FixedCostItem.BackGroundMarginBottom())
            }
        }
    }

    /**
     * 移動先項目のデータをセット
     */
    private fun buildMoveToItems(response: FixedCostListAcquisitionResponse) {
        // Cleared each time, so categories missing from the new response drop out.
        moveToItems.clear()
        response.categoryInfoList?.forEach { categoryInfo ->
            categoryInfo.iconImgUrl?.let { localRepository.cacheImage(it) }
            // Images are cached for every category, including those skipped below for a blank
            // recurringDiv.
            categoryInfo.selectIconImgUrl?.let { localRepository.cacheImage(it) }

            if (!categoryInfo.recurringDiv.isNullOrBlank()) {
                moveToItems.add(
                    MoveToFixedCostItem(
                        recurringDiv = categoryInfo.recurringDiv ?: "",
                        name = categoryInfo.categoryName ?: "",
                        imgUrl = categoryInfo.iconImgUrl ?: "",
                        imgUrlSelected = categoryInfo.selectIconImgUrl ?: ""
                    )
                )
            }
        }
    }

    private fun hasFixedDetail(usagePlaceInfo: UsagePlace): Boolean {
        // A null detail list counts as having no fixed detail.
        return usagePlaceInfo.detailInfoList?.any { it.fixFlag.equals("1") } ?: false
    }

    /**
     * Example: uses A "100", B "200", A "x" give group A with 100 (the unparsable amount counts as
     * 0) and group B with 200. mutableMapOf keeps insertion order, so groups appear in first-seen
     * order. Uses with a null affstrName form their own group.
     */
    private fun groupCardUsages(rawCardUseList: List<CardUsageInfo>?): List<CashingPayment> {
        val result = mutableListOf<CashingPayment>()
        rawCardUseList?.let {
            val groupMap = mutableMapOf<String?, MutableList<CardUsageInfo>>()
            it.forEach { list ->
                val key = list.affstrName
                groupMap.getOrPut(key) { mutableListOf() }.add(list)
            }
            groupMap.forEach { (key, list) ->
                val payment = CashingPayment(
                    affName = key,
                    pmtAmount = list.sumOf { usage -> usage.pmtAmt?.toIntOrNull() ?: 0 },
                    cashingInfoList = list.toList(),
                    isDisplayMessage = list.any { usage -> usage.recUnfixFlg == "1" }
                )
                result.add(payment)
            }
        }
        return result
    }

    private fun buildCashingInfo(
        cashingCardUseList: List<CardUsageInfo>?,
        cashingRevoPmtInfo: CashRevolvingInfo?
    ): CashingInfo {
        // Example: uses "1000" and "abc" plus revolving "500" give a total of "1500". Any
        // non-empty amount turns display on even if it does not parse. If no amount is non-empty,
        // the total is passed as an empty string rather than "0".
        var isDisplay = false
        var markDelete = false
        var sumAmount = 0

        cashingCardUseList?.forEach {
            if (it.pmtAmt.isNullOrEmpty().not()) isDisplay = true
            if (it.recUnfixFlg == "1") markDelete = true
            sumAmount += it.pmtAmt?.toIntOrNull() ?: 0
        }
        if (cashingRevoPmtInfo?.pmtAmt.isNullOrEmpty().not()) isDisplay = true
        if (cashingRevoPmtInfo?.recUnfixFlg == "1") markDelete = true
        sumAmount += cashingRevoPmtInfo?.pmtAmt?.toIntOrNull() ?: 0

        return if (isDisplay.not()) CashingInfo(markDelete, "") else CashingInfo(markDelete, sumAmount.toString())
    }

    private fun addCashingHeader(recInfo: RecurringInfo, isMarkDelete: Boolean, totalPmtAmt: String) {
        items.add(FixedCostItem.BottomCashingHeader(recInfo, isMarkDelete, totalPmtAmt))
    }

    private fun addCashingPayment(
        cashingPayment: CashingPayment
    ) {
        items.add(
            FixedCostItem.BottomCashing(
                cashingPayment = cashingPayment
            )
        )
    }

    private fun addPaymentHeader(recInfo: RecurringInfo, isMarkDelete: Boolean) {
        // Reads the stored response rather than a parameter, and a missing amount becomes an empty
        // string.
        val pmtAmt = fixedCostResponse.shoppingRevoPmtInfo?.pmtAmt ?: ""
        items.add(FixedCostItem.BottomPaymentHeader(recInfo, pmtAmt, isMarkDelete))
    }

    private fun addOverView(shoppingRevolvingInfo: ShoppingRevolvingInfo) {
        // The row is added only if the course name or amount is present and at least one of the
        // five detail fields is non-null.
        if ((shoppingRevolvingInfo.revoCrsName != null || shoppingRevolvingInfo.pmtAmt != null) &&
            listOf(
                shoppingRevolvingInfo.pmtPrncpl,
                shoppingRevolvingInfo.pmtIntr,
                shoppingRevolvingInfo.revoBalanceBefore,
                shoppingRevolvingInfo.revoBalanceAfter,
                shoppingRevolvingInfo.recUnfixFlg
            ).any { it != null }
        ) {
            items.add(FixedCostItem.BottomPaymentOverView(shoppingRevolvingInfo))
        }
    }

    private fun buildUpper(response: FixedCostListAcquisitionResponse): FixedCostItem.Upper {
        // A fresh response carrying only the summary fields, so the Upper row holds none of the
        // full response's lists.
        val filteredResponse = FixedCostListAcquisitionResponse().apply {
            paymentDate = response.paymentDate
            fixedTotalAmount = response.fixedTotalAmount
            paymentDeterminedFlag = response.paymentDeterminedFlag
            paymentTotalAmount = response.paymentTotalAmount
            roomIdUsingFlag = response.roomIdUsingFlag
            accountTransferAmount = response.accountTransferAmount
            paymentMethod = response.paymentMethod
            finishedPaymentFlag = response.finishedPaymentFlag
            revolveChangeFlag = response.revolveChangeFlag
            installChangeFlag = response.installChangeFlag
            possibleToSimulateFlag = response.possibleToSimulateFlag
            revolveChangeEndTime = response.revolveChangeEndTime
            revolveChangeEndDate = response.revolveChangeEndDate
            currentDateTime = response.currentDateTime
        }
        // usageDate is the month before paymentDate as computed by getPreviousMonth, or null when
        // paymentDate is null.
        return FixedCostItem.Upper(
            response = filteredResponse,
            pmtHisSegNo = currentPaymentDay,
            usageDate = filteredResponse.paymentDate?.getPreviousMonth()
        )
    }

    companion object
}
