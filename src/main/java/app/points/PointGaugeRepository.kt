package app.points

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.BonusPointGaugeInfo
import jp.co.minetro.epossupportapp.data.model.ECardClass
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.SetGaugeDisplaySettingResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingPointInfoResponse
import jp.co.minetro.epossupportapp.ui.widget.IntervalSeekBarView

/**
 * The points screen: balance, bonus gauges, point investment and the gauge display setting, from
 * the point info API. The rows are rebuilt by cacheSettingPointInfo.
 */
class PointGaugeRepository(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) : PointSettingDataSource {

    private val loadingSubject = PublishSubject.create<Boolean>()
    private val items = mutableListOf<PointItem>()

    /** The current points action the screen hands in through setGaugeDisplayed: true for detail, false for use. */
    private var isPointDetail = true

    private val cardClass get() = localRepository.getCommonInfo().homeScreenInfo?.cardClass ?: ""

    /** The page (startup master address) of the gauge setting's help, which the gauge row's help icon opens. */
    override fun getCardName(): String =
        localRepository.getCommonStartupData().generalMenuMaster?.velroVik?.category?.gaugeSettingHelp?.readValue ?: ""

    /** The page (startup master address) that explains the row at this position. */
    override fun getPointTitle(type: Int): String {
        val category = localRepository.getCommonStartupData().generalMenuMaster?.velroVik?.category
        val detail = when (items.getOrNull(type)) {
            is PointItem.CurrentPoint -> if (isPointDetail) category?.cardPointReference else category?.cardPointExchange
            is PointItem.GoldCardPoint ->
                if (cardClass == ECardClass.GOLD.type) category?.goldCardBonusPoint else category?.platinumBonusPoint
            is PointItem.FamilyCardPoint -> category?.familyGold
            is PointItem.InvestmentPoint -> category?.pointInvestmentContract
            else -> null
        }
        return detail?.readValue ?: ""
    }

    override fun fetchGaugeDisplayChecked(): PublishSubject<Boolean> = loadingSubject

    override fun getPointItems(): List<PointItem> = items

    override fun fetchSettingPointInfo(): Single<SettingPointInfoResponse> {
        val login = localRepository.getLoginInfo()
        return eposRepository.getSettingPointInfo(
            localRepository.getDeviceUUID(), login.sessionId ?: "", login.scrambledCustomerNum ?: "", cardClass
        ).doOnSubscribe { loadingSubject.onNext(true) }
            .doFinally { loadingSubject.onNext(false) }
            .doOnSuccess { response ->
                if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                    response.sessionId?.let { localRepository.saveSessionId(it) }
                }
            }
    }

    /**
     * Rows: current points, then the way to the bonus (its section row and the bonus gauges) and point investment
     * the member has, then the gauge setting.
     */
    override fun cacheSettingPointInfo(response: SettingPointInfoResponse) {
        items.clear()
        items.add(PointItem.CurrentPoint(response.pointBalance))
        if (response.bonusPointInfo != null || response.familyBonusPointInfo != null) {
            items.add(PointItem.SpacerPoint(R.string.velroVikPointWayToBonusSession))
        }
        response.bonusPointInfo?.let {
            items.add(PointItem.GoldCardPoint(cardClass, it, response.bonusPointGaugeInfo, seekBarItems(response.bonusPointGaugeInfo)))
        }
        response.familyBonusPointInfo?.let {
            items.add(PointItem.FamilyCardPoint(it, response.familyBonusPointGaugeInfo, seekBarItems(response.familyBonusPointGaugeInfo)))
        }
        response.pointInvInfo?.let { items.add(PointItem.InvestmentPoint(it)) }
        if (response.bonusPointInfo != null || response.familyBonusPointInfo != null) {
            items.add(PointItem.GaugeDisplaySetting(response.gaugeDisplayFlag))
        }
    }

    override fun setGaugeDisplayed(displayed: Boolean) {
        isPointDetail = displayed
    }

    override fun updateGaugeDisplaySetting(checked: Boolean): Single<SetGaugeDisplaySettingResponse> {
        val login = localRepository.getLoginInfo()
        return eposRepository.setGaugeDisplaySetting(
            localRepository.getDeviceUUID(), login.sessionId ?: "", login.scrambledCustomerNum ?: "", checked
        ).doOnSubscribe { loadingSubject.onNext(true) }
            .doFinally { loadingSubject.onNext(false) }
    }

    /** One mark per milestone of the gauge, labelled with its points, left to right. */
    private fun seekBarItems(gauge: BonusPointGaugeInfo?): List<IntervalSeekBarView.Item> {
        val icon = if (cardClass == ECardClass.GOLD.type) R.drawable.ic_point_to_gold else R.drawable.ic_point_to_platinum
        return gauge?.gaugeMilestoneInfoList.orEmpty()
            .sortedBy { it.orderFromLeft?.toIntOrNull() ?: 0 }
            .map { IntervalSeekBarView.Item(it.points, icon) }
    }
}
