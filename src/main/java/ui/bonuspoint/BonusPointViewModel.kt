/*
 * Loads the bonus point master data from EposRepository, using session values from
 * LocalRepository, and turns the gold or platinum table into rows for BonusPointAdapter.
 * fetchBonusPoints returns a cold Single: subscribing emits true on loadingSubject, and a success
 * replaces the shared bonusPoints list in place. Completion, error or disposal then emits false.
 * The built list always starts with one header row, and tables of more than five entries are
 * folded into rows that hold two entries each. bonusType is separate state that callers set and
 * query.
 */
package ui.bonuspoint

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.BonusPoint
import jp.co.minetro.epossupportapp.data.model.DrameToMetaData
import jp.co.minetro.epossupportapp.data.model.ToGoldBonusPointInfo
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.BonusPointMstResponse
import jp.co.minetro.epossupportapp.extension.toNumberWithCommas

class BonusPointViewModel(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) {
    val drameTo: DrameToMetaData? = localRepository.commonStartupData.generalMenuMaster?.drameTo
    val bonusPoints = mutableListOf<BonusPoint>()
    val loadingSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()
    private var bonusType = ""

    /**
     * Because doOnSuccess sits downstream of doFinally, bonusPoints is already filled and the
     * subscriber has received the response before loadingSubject emits false.
     */
    fun fetchBonusPoints(isGold: Boolean): Single<BonusPointMstResponse> {
        return eposRepository.getBonusPointMst(
            localRepository.deviceUUID,
            localRepository.loginInfo.sessionId.orEmpty(),
            localRepository.loginInfo.scrambledCustomerNum.orEmpty(),
            "0"
        )
            .doOnSubscribe(::onRequestStarted)
            .doFinally(::onRequestFinished)
            .doOnSuccess { onResponse(isGold, it) }
    }

    private fun onRequestStarted(disposable: Disposable) {
        loadingSubject.onNext(true)
    }

    private fun onRequestFinished() {
        loadingSubject.onNext(false)
    }

    /**
     * Clearing and refilling keeps the same list instance, so anything holding a reference to
     * bonusPoints sees the new rows.
     */
    private fun onResponse(isGold: Boolean, response: BonusPointMstResponse) {
        bonusPoints.clear()
        bonusPoints.addAll(buildBonusPointList(response, isGold))
    }

    private fun buildBonusPointList(
        response: BonusPointMstResponse,
        isGold: Boolean
    ): List<BonusPoint> {
        val bonusPoints = mutableListOf<BonusPoint>()
        if (isGold) {
            val twoColumnMode = hasOverFiveEntries(response.goldBonusPointInfoList)
            bonusPoints += BonusPoint(isHeader = true, isTwoColumn = twoColumnMode)
            if (!twoColumnMode) {
                bonusPoints.addAll(mapSingleColumn(response.goldBonusPointInfoList))
            } else {
                response.goldBonusPointInfoList?.let { bonusPoints.addAll(mapTwoColumn(it)) }
            }
        } else {
            val twoColumnMode = hasOverFiveEntries(response.platinumBonusPointInfoList)
            bonusPoints += BonusPoint(isHeader = true, isTwoColumn = twoColumnMode)
            if (!twoColumnMode) {
                bonusPoints.addAll(mapSingleColumn(response.platinumBonusPointInfoList))
            } else {
                response.platinumBonusPointInfoList?.let { bonusPoints.addAll(mapTwoColumn(it)) }
            }
        }
        return bonusPoints
    }

    private fun mapSingleColumn(infoList: List<ToGoldBonusPointInfo>?): List<BonusPoint> {
        val list = arrayListOf<BonusPoint>()
        infoList?.forEach {
            list += BonusPoint(
                annualUsageAmount1 = formatAmount(it.yearTotalMnyamtDec),
                bonusPoint1 = formatPoint(it.bonusPoint),
                isTwoColumn = false
            )
        }
        return list
    }

    /**
     * For each index i below 5, row i pairs entry i with entry i + 5. With seven entries the rows
     * are (0,5), (1,6), (2,none), (3,none) and (4,none), and a missing partner leaves the second
     * column's values null.
     */
    private fun mapTwoColumn(infoList: List<ToGoldBonusPointInfo>): List<BonusPoint> {
        val list = arrayListOf<BonusPoint>()
        infoList.forEachIndexed { index, info ->
            if (index < 5) {
                val firstInfo = info
                val secondInfo = getInfoFiveAhead(index, infoList)
                list += BonusPoint(
                    annualUsageAmount1 = formatAmount(firstInfo.yearTotalMnyamtDec),
                    bonusPoint1 = formatPoint(firstInfo.bonusPoint),
                    annualUsageAmount2 = formatAmount(secondInfo?.yearTotalMnyamtDec),
                    bonusPoint2 = formatPoint(secondInfo?.bonusPoint),
                    isTwoColumn = true
                )
            }
        }
        return list
    }

    /**
     * A null list counts as not over five, so it selects single-column mode, and mapSingleColumn
     * then adds no rows after the header.
     */
    private fun hasOverFiveEntries(infoList: List<ToGoldBonusPointInfo>?): Boolean {
        return infoList != null && infoList.size > 5
    }

    private fun getInfoFiveAhead(
        index: Int,
        infoList: List<ToGoldBonusPointInfo>
    ): ToGoldBonusPointInfo? {
        val fiveAhead = index + 5
        return if (fiveAhead < infoList.size) infoList[fiveAhead] else null
    }

    /**
     * Divides the amount by 10000 as a Float before adding commas, so "1500000" becomes "150.0"
     * before toNumberWithCommas. A string that toFloat cannot parse throws NumberFormatException,
     * which reaches the subscriber as an error.
     */
    private fun formatAmount(value: String?): String? {
        return value?.toFloat()?.div(10000)?.toString()?.toNumberWithCommas()
    }

    private fun formatPoint(value: String?): String? {
        return value?.toNumberWithCommas()
    }

    /**
     * bonusType starts empty, so this returns false until setBonusType stores "1".
     */
    fun isBonusTypeSelected() = bonusType == "1"

    fun setBonusType(bonusType: String) {
        this.bonusType = bonusType
    }
}
