/*
 * Keeps the home screen's state and turns home acquisition responses into an ordered list of month
 * items, plus a parallel list of detail entries. It takes the basic-home path or the DorveLin
 * path, as localRepository.isHomeBasic() decides. fetchHomeAcquisitionInfo and
 * getEpoHomeInformationAcquisition both raise the shared loadStep counter on a success result
 * code. At step 1 homeItems and the mode's detail list are rebuilt from scratch; at step 2 the
 * existing items are refilled in place and only the detail list is rebuilt. The network calls
 * report progress as true/false on loadingSubject. The rest are setters and getters that keep view
 * flags, dates and tab text between calls, or read menu strings and flags from localRepository.
 */
package app.home.usage

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.ECardClass
import jp.co.minetro.epossupportapp.data.model.EpoHoldPmtHisInfo
import jp.co.minetro.epossupportapp.data.model.EpoHoldPmtScdlInfo
import jp.co.minetro.epossupportapp.data.model.DorveLinDetailData
import jp.co.minetro.epossupportapp.data.model.HomeItem
import jp.co.minetro.epossupportapp.data.model.HomeUsageStatementData
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.MeyasuOverNotifInfo
import jp.co.minetro.epossupportapp.data.model.PmtHisInfo
import jp.co.minetro.epossupportapp.data.model.PmtScdlInfo
import jp.co.minetro.epossupportapp.data.source.DorveLinHoldRepository
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.EpoHomeHoldAcquisitionInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.HomeAcquisitionInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestClearResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import kotlin.math.max
import kotlin.math.min

class HomePresenter(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository,
    private val dorveLinHoldRepository: DorveLinHoldRepository
) : HomeSettingsStore {

    /**
     * Date of the basic-home tab, written by updateHomeCache and read by getTabTitle and
     * getSessionId6; null lets getTabTitle fall back to basicHomeFallbackDate, while an empty
     * string does not.
     */
    private var homeBasicDate: String? = null
    /**
     * Written by setHomeGraphEnabled and returned by isTutorialRequired.
     */
    private var tutorialSetting: Boolean = false
    /**
     * Written by setApiCount and returned by getApiCallCount.
     */
    private var selectedIndex: Int = -1
    /**
     * Written by setUserId and returned by getTalveTorMessage.
     */
    private var selectedDate: String = ""
    /**
     * Counts successful fetches since the last reset: 0 means nothing built, 1 means items built,
     * 2 means items refilled. clearCache and resetLoadStep set it to 0, and minusApiCount steps it
     * back.
     */
    private var loadStep: Int = 0
    /**
     * Written by setTutorialShown, returned by isCacheExpired, and cleared by clearSessionData.
     */
    private var tutorialRequested: Boolean = false
    /**
     * Written by setNotificationEnabled and returned by isDataLoaded.
     */
    private var screenVisible: Boolean = false
    /**
     * Set from each successful basic-home response and overwritten by setMeyasuOverModal;
     * isLoading returns it.
     */
    private var hasMeyasuOverNotif: Boolean = false
    /**
     * setTalveTorMessage fills this or dorveLinFallbackDate, whichever matches the mode at the
     * time of the call.
     */
    private var basicHomeFallbackDate: String? = null
    private var dorveLinFallbackDate: String? = null
    private var dorveLinDate: String? = null
    /**
     * Written by setLoading and returned by isQuestUpdating.
     */
    private var questUpdating: Boolean = false
    /**
     * Written by setHomeLoaded and returned by isAlertEnabled; it also decides whether
     * getEpoHomeInformationAcquisition emits false in doFinally.
     */
    private var refreshRequired: Boolean = false
    private var dorveLinShown: Boolean = false
    /**
     * Written by setTalveTorEnabled and returned by isTabSelected.
     */
    private var pendingNotice: Boolean = false
    /**
     * Written by setRetryEnabled, returned by isTalveTorRequired, and cleared by clearSessionData.
     */
    private var dataRefreshing: Boolean = false
    /**
     * Written by setGraphVisible and returned by isTutorialShown.
     */
    private var homeScreenShown: Boolean = false
    /**
     * Written by setSaveRequired and returned by hasTalveTor.
     */
    private var homeLoaded: Boolean = false

    /**
     * Last DorveLin response with a success code; it is stored only after the items were updated,
     * and a failed call leaves it unchanged.
     */
    private var epoHomeAcquisitionInfo: EpoHomeHoldAcquisitionInfoResponse? = null
    private var homeAcquisitionInfo: HomeAcquisitionInfoResponse? = null
    /**
     * Compares by the numeric value of meyasuAmt, so "1200" sorts after "300", which plain string
     * order would not do. buildMeyasuMessage relies on this to find the largest amount as the last
     * element.
     */
    private inner class MeyasuAmountComparator : Comparator<MeyasuOverNotifInfo> {
        /**
         * compareValues orders a null or non-numeric meyasuAmt before any numeric one.
         */
        override fun compare(o1: MeyasuOverNotifInfo, o2: MeyasuOverNotifInfo): Int {
            return compareValues(o1.meyasuAmt?.toLongOrNull(), o2.meyasuAmt?.toLongOrNull())
        }
    }

    /**
     * Month items in display order: before-previous, previous, current, next, after-next, as
     * appended by the build methods.
     */
    private val homeItems: MutableList<HomeItem> = mutableListOf()
    private val dorveLinDetails: MutableList<DorveLinDetailData> = mutableListOf()

    /**
     * The NextMonth item is added even when both infos are null. Only the detail entry with
     * position 3 depends on the info of the active mode, and the early return just skips that
     * entry.
     */
    private fun addNextMonthItem(pmtScdl: PmtScdlInfo?, epoHoldScdl: EpoHoldPmtScdlInfo?) {
        homeItems.add(HomeItem.NextMonth(pmtScdl, epoHoldScdl))
        if (!isHomeBasic()) {
            epoHoldScdl?.let { addScheduledDorveLinDetail(it, 3) }
                ?: return
        } else {
            pmtScdl ?: return
            addScheduledHomeUsageStatement(info = pmtScdl, detailsType = 3)
        }
    }

    /**
     * Same pattern as addNextMonthItem with position 2. A non-null pointalance is copied into the
     * item's point before the item is added; the DorveLin build passes null, so point is not
     * touched there.
     */
    private fun addCurrentMonthItem(pmtScdl: PmtScdlInfo?, epoHoldScdl: EpoHoldPmtScdlInfo?, pointalance: Int?) {
        val item = HomeItem.CurrentMonth(pmtScdl, epoHoldScdl)
        pointalance?.let { item.point = it }
        homeItems.add(item)
        if (!isHomeBasic()) {
            epoHoldScdl?.let { addScheduledDorveLinDetail(it, 2) }
                ?: return
        } else {
            pmtScdl ?: return
            addScheduledHomeUsageStatement(info = pmtScdl, detailsType = 2)
        }
    }

    /**
     * The previous month takes position 1 and keeps the history sequence number, unlike the
     * scheduled entries.
     */
    private fun addPreviousMonthItem(pmtHis: PmtHisInfo?, epoHoldPmtHis: EpoHoldPmtHisInfo?) {
        homeItems.add(HomeItem.PreviousMonth(pmtHis, epoHoldPmtHis))
        if (!isHomeBasic()) {
            epoHoldPmtHis?.let { addPreviousDorveLinDetail(it) } ?: return
        } else {
            pmtHis ?: return
            addPreviousHomeUsageStatement(info = pmtHis)
        }
    }

    /**
     * Both lists are copied into the item. Detail entries get position 4 and their list index as
     * currentFourMonthPosition, so an empty list adds the item but no details.
     */
    private fun addAfterNextMonthItem(pmtScdlList: List<PmtScdlInfo>, epoHoldPmtScdlList: List<EpoHoldPmtScdlInfo>) {
        homeItems.add(HomeItem.AfterNextMonth(pmtScdlList.toMutableList(), epoHoldPmtScdlList.toMutableList()))
        if (!isHomeBasic()) {
            addScheduledDorveLinDetails(epoHoldPmtScdlList)
        } else {
            addScheduledHomeUsageStatements(pmtScdlList)
        }
    }

    /**
     * Older history gets position 0. The reversed order used by the history helpers decides which
     * entry gets index 0.
     */
    private fun addBeforePreviousMonthItem(pmtHis: List<PmtHisInfo>, epoHoldPmtHis: List<EpoHoldPmtHisInfo>) {
        homeItems.add(HomeItem.BeforePreviousMonth(pmtHis.toMutableList(), epoHoldPmtHis.toMutableList()))
        if (!isHomeBasic()) {
            addHistoryDorveLinDetails(epoHoldPmtHis)
        } else {
            addHistoryHomeUsageStatements(pmtHis)
        }
    }

    /**
     * Scheduled entries carry no history sequence number, so pmtHisSeqno stays null; detailsType
     * is 2 for the current month and 3 for the next.
     */
    private fun addScheduledDorveLinDetail(info: EpoHoldPmtScdlInfo, detailsType: Int) {
        val item = DorveLinDetailData(
            pmtDate = info.pmtDate,
            pmtHisSeqno = null,
            currentHomePosition = detailsType
        )
        dorveLinDetails.add(item)
    }

    private fun addPreviousDorveLinDetail(info: EpoHoldPmtHisInfo) {
        val item = DorveLinDetailData(
            pmtDate = info.pmtDate,
            pmtHisSeqno = info.pmtHisSeqno,
            currentHomePosition = 1
        )
        dorveLinDetails.add(item)
    }

    /**
     * For [s2, s3, s4] this yields positions 4 with currentFourMonthPosition 0, 1 and 2, in input
     * order.
     */
    private fun addScheduledDorveLinDetails(infoList: List<EpoHoldPmtScdlInfo>) {
        val items: List<DorveLinDetailData> = infoList.mapIndexed(transform = { i, s ->
            DorveLinDetailData(
                pmtDate = s.pmtDate,
                pmtHisSeqno = null,
                currentHomePosition = 4,
                currentFourMonthPosition = i
            )
        })
        dorveLinDetails.addAll(items)
    }

    /**
     * For input [h1, h2, h3] the details come out as h3, h2, h1 with currentFourMonthPosition 0, 1
     * and 2, so index 0 is the last input element.
     */
    private fun addHistoryDorveLinDetails(infoList: List<EpoHoldPmtHisInfo>) {
        // History entries are listed in reverse order
        val items: List<DorveLinDetailData> = infoList.reversed().mapIndexed(transform = { i, s ->
            DorveLinDetailData(
                pmtDate = s.pmtDate,
                pmtHisSeqno = s.pmtHisSeqno,
                currentHomePosition = 0,
                currentFourMonthPosition = i
            )
        })
        dorveLinDetails.addAll(items)
    }

    /**
     * Basic-home counterpart of addScheduledDorveLinDetail; it writes to homeUsageStatements
     * instead.
     */
    private fun addScheduledHomeUsageStatement(info: PmtScdlInfo, detailsType: Int) {
        val item = HomeUsageStatementData(
            pmtDate = info.pmtDate,
            pmtHisSeqno = null,
            currentHomePosition = detailsType
        )
        homeUsageStatements.add(item)
    }

    private fun addPreviousHomeUsageStatement(info: PmtHisInfo) {
        val item = HomeUsageStatementData(
            pmtDate = info.pmtDate,
            pmtHisSeqno = info.pmtHisSeqno,
            currentHomePosition = 1
        )
        homeUsageStatements.add(item)
    }

    private fun addScheduledHomeUsageStatements(infoList: List<PmtScdlInfo>) {
        val items: List<HomeUsageStatementData> = infoList.mapIndexed(transform = { i, s ->
            HomeUsageStatementData(
                pmtDate = s.pmtDate,
                pmtHisSeqno = null,
                currentHomePosition = 4,
                currentFourMonthPosition = i
            )
        })
        homeUsageStatements.addAll(items)
    }

    /**
     * Same reversal as addHistoryDorveLinDetails: the last input entry gets
     * currentFourMonthPosition 0.
     */
    private fun addHistoryHomeUsageStatements(infoList: List<PmtHisInfo>) {
        // History entries are listed in reverse order
        val items: List<HomeUsageStatementData> = infoList.reversed().mapIndexed(transform = { i, s ->
            HomeUsageStatementData(
                pmtDate = s.pmtDate,
                pmtHisSeqno = s.pmtHisSeqno,
                currentHomePosition = 0,
                currentFourMonthPosition = i
            )
        })
        homeUsageStatements.addAll(items)
    }

    /**
     * Clears homeItems and dorveLinDetails and rebuilds them in display order; homeUsageStatements
     * is left as it was. Example: history [h0, h1, h2, h3] gives BeforePreviousMonth [h1, h2, h3]
     * and PreviousMonth h0; schedule [s0..s4] gives CurrentMonth s0, NextMonth s1 and
     * AfterNextMonth [s2, s3, s4]. A null list skips its whole group of items, while an empty one
     * still adds the items with null or empty content.
     */
    private fun buildDorveLinItems(response: EpoHomeHoldAcquisitionInfoResponse) {
        homeItems.clear()
        dorveLinDetails.clear()

        response.pmtHisInfoList?.let { history: List<EpoHoldPmtHisInfo> ->
            addBeforePreviousMonthItem(
                pmtHis = mutableListOf(),
                epoHoldPmtHis = when {
                    // The condition is true only with two or more entries. With exactly one entry,
                    // that entry goes only to PreviousMonth and BeforePreviousMonth gets an empty
                    // list.
                    history.size - 1 > 0 ->
                        history.takeLast(history.size - 1)
                    else -> mutableListOf()
                }
            )
            // Index 0 is shown as the previous month and the remaining entries as older months.
            addPreviousMonthItem(pmtHis = null, epoHoldPmtHis = history.firstOrNull())
        }

        response.pmtScdlInfoList?.let { scheduled: List<EpoHoldPmtScdlInfo> ->
            addCurrentMonthItem(pmtScdl = null, epoHoldScdl = scheduled.firstOrNull(), pointalance = null)
            // With fewer than two scheduled entries, getOrNull(1) gives null and NextMonth gets no
            // detail entry.
            addNextMonthItem(null, scheduled.getOrNull(1))

            addAfterNextMonthItem(
                pmtScdlList = mutableListOf(),
                epoHoldPmtScdlList = when {
                    // Needs three or more entries: with two, s0 and s1 already fill current and
                    // next, so the after-next slot is empty.
                    scheduled.size - 2 > 0 ->
                        scheduled.takeLast(scheduled.size - 2)
                    else -> mutableListOf()
                }
            )
        }

        // Runs after the items exist, because applyDorveLinTargetAmounts only touches items
        // already in homeItems.
        applyDorveLinTargetAmounts(response)
    }

    // The first successful load builds the items, the second fills them in
    private fun applyDorveLinResponseByStep(response: EpoHomeHoldAcquisitionInfoResponse) {
        // The caller has already incremented loadStep, so the first success sees 1. Any other
        // value, such as 3 after a third success with no reset or minusApiCount, leaves items and
        // details unchanged.
        when (loadStep) {
            1 -> buildDorveLinItems(response)
            2 -> applyDorveLinItems(response)
        }
    }

    /**
     * homeItems keeps its entries and only their DorveLin fields are replaced, by the same index
     * rules as buildDorveLinItems. Details are rebuilt in homeItems order, which matches the build
     * order. A group whose list is null in the response keeps its old item data but loses its
     * detail entries, because dorveLinDetails was cleared first.
     */
    private fun applyDorveLinItems(response: EpoHomeHoldAcquisitionInfoResponse?) {
        applyDorveLinTargetAmounts(response)

        // Clearing before the loop means a null response leaves no detail entries, while homeItems
        // keep their previous data.
        dorveLinDetails.clear()

        response?.let { resp ->
            homeItems.forEach { homeItem ->
                when (homeItem) {
                    is HomeItem.BeforePreviousMonth -> {
                        resp.pmtHisInfoList?.let { history: List<EpoHoldPmtHisInfo> ->
                            homeItem.epoHoldPmtHisInfos = when {
                                history.size - 1 > 0 ->
                                    history.takeLast(history.size - 1).toMutableList()
                                else -> mutableListOf()
                            }

                            addHistoryDorveLinDetails(homeItem.epoHoldPmtHisInfos)
                        }
                    }
                    is HomeItem.PreviousMonth -> {
                        resp.pmtHisInfoList?.let { history: List<EpoHoldPmtHisInfo> ->
                            homeItem.epoHoldPmtHisInfo = history.firstOrNull()

                            // return@let ends only this lambda when the first entry is null; the
                            // forEach goes on with the next item.
                            homeItem.epoHoldPmtHisInfo?.let(block = ::addPreviousDorveLinDetail)
                                ?: return@let
                        }
                    }
                    is HomeItem.CurrentMonth -> {
                        resp.pmtScdlInfoList?.let { scheduled: List<EpoHoldPmtScdlInfo> ->
                            homeItem.epoHoldPmtScdlInfo = scheduled.firstOrNull()

                            homeItem.epoHoldPmtScdlInfo?.let { info ->
                                addScheduledDorveLinDetail(info, 2)
                            } ?: return@let
                        }
                    }
                    is HomeItem.NextMonth -> {
                        resp.pmtScdlInfoList?.let { scheduled: List<EpoHoldPmtScdlInfo> ->
                            homeItem.epoHoldPmtScdlInfo = scheduled.getOrNull(1)

                            homeItem.epoHoldPmtScdlInfo?.let { info: EpoHoldPmtScdlInfo ->
                                addScheduledDorveLinDetail(info, 3)
                            } ?: return@let
                        }
                    }
                    is HomeItem.AfterNextMonth -> {
                        resp.pmtScdlInfoList?.let { scheduled: List<EpoHoldPmtScdlInfo> ->
                            homeItem.epoHoldPmtScdlInfos = when {
                                scheduled.size - 2 > 0 ->
                                    scheduled.takeLast(scheduled.size - 2).toMutableList()
                                else -> mutableListOf()
                            }

                            addScheduledDorveLinDetails(homeItem.epoHoldPmtScdlInfos)
                        }
                    }
                }
            }
        }
    }

    /**
     * The same pair of amounts is written into every item, so an empty homeItems means nothing is
     * stored.
     */
    private fun applyDorveLinTargetAmounts(response: EpoHomeHoldAcquisitionInfoResponse?) {
        homeItems.forEach { item: HomeItem ->
            val value1 = response?.meyasuAmt1?.toLongOrNull() ?: 0L
            val value2 = response?.meyasuAmt2?.toLongOrNull() ?: 0L

            // Example: meyasuAmt1 "3000" and meyasuAmt2 "5000" give large 5000 and small 3000. A
            // missing or non-numeric value counts as 0, so "abc" and "2000" give 2000 and 0.
            val targetAmountOne = max(value1, value2)
            val targetAmountTwo = min(value1, value2)

            item.setEpoHomeTargetAmount(
                largeValue = targetAmountOne,
                smallValue = targetAmountTwo
            )
        }
    }

    private fun updateMeyasuOverNotifFlag(response: HomeAcquisitionInfoResponse) {
        // Any non-empty list sets the flag, and a null or empty list clears it, replacing what
        // setMeyasuOverModal stored.
        hasMeyasuOverNotif = !response.meyasuOverNotifInfoList.isNullOrEmpty()
    }

    /**
     * Basic-home counterpart of buildDorveLinItems with the same index rules; dorveLinDetails is
     * left as it was. The CurrentMonth item also receives the point balance.
     */
    private fun buildHomeBasicItems(response: HomeAcquisitionInfoResponse) {
        homeItems.clear()
        homeUsageStatements.clear()

        response.pmtHisInfoList?.let { history: List<PmtHisInfo> ->
            addBeforePreviousMonthItem(
                pmtHis = when {
                    history.size - 1 > 0 -> history.takeLast(history.size - 1)
                    else -> mutableListOf()
                },
                epoHoldPmtHis = mutableListOf()
            )
            addPreviousMonthItem(pmtHis = history.firstOrNull(), epoHoldPmtHis = null)
        }

        response.pmtScdlInfoList?.let { scheduled: List<PmtScdlInfo> ->
            val pointalance: Int = response.pointalance?.toIntOrNull() ?: 0
            addCurrentMonthItem(pmtScdl = scheduled.firstOrNull(), epoHoldScdl = null, pointalance = pointalance)
            addNextMonthItem(pmtScdl = scheduled.getOrNull(1), epoHoldScdl = null)

            addAfterNextMonthItem(
                pmtScdlList = when {
                    scheduled.size - 2 > 0 -> scheduled.takeLast(
                        scheduled.size - 2
                    )
                    else -> mutableListOf()
                },
                epoHoldPmtScdlList = mutableListOf()
            )
        }

        applyHomeBasicTargetAmounts(response)
    }

    // The first successful load builds the items, the second fills them in
    private fun applyHomeResponseByStep(response: HomeAcquisitionInfoResponse) {
        when (loadStep) {
            1 -> buildHomeBasicItems(response)
            2 -> applyHomeBasicItems(response)
        }
    }

    /**
     * This is the basic-home counterpart of applyDorveLinItems, with the same rules for a null
     * response and null lists.
     */
    private fun applyHomeBasicItems(response: HomeAcquisitionInfoResponse?) {
        applyHomeBasicTargetAmounts(response)

        homeUsageStatements.clear()

        response?.let { resp: HomeAcquisitionInfoResponse ->
            homeItems.forEach { homeItem ->
                when (homeItem) {
                    is HomeItem.BeforePreviousMonth -> {
                        resp.pmtHisInfoList?.let { history: List<PmtHisInfo> ->
                            homeItem.pmtHisInfos = when {
                                history.size - 1 > 0 -> history.takeLast(
                                    history.size - 1
                                ).toMutableList()
                                else -> mutableListOf()
                            }

                            addHistoryHomeUsageStatements(homeItem.pmtHisInfos)
                        }
                    }
                    is HomeItem.PreviousMonth -> {
                        resp.pmtHisInfoList?.let { history: List<PmtHisInfo> ->
                            homeItem.pmtHisInfo = history.firstOrNull()

                            homeItem.pmtHisInfo?.let(block = ::addPreviousHomeUsageStatement)
                                ?: return@let
                        }
                    }
                    is HomeItem.CurrentMonth -> {
                        resp.pmtScdlInfoList?.let { scheduled: List<PmtScdlInfo> ->
                            homeItem.pmtScdlInfo = scheduled.firstOrNull()

                            homeItem.pmtScdlInfo?.let { info ->
                                addScheduledHomeUsageStatement(info, 2)
                            } ?: return@let
                        }
                    }
                    is HomeItem.NextMonth -> {
                        resp.pmtScdlInfoList?.let { scheduled: List<PmtScdlInfo> ->
                            homeItem.pmtScdlInfo = scheduled.getOrNull(1)

                            homeItem.pmtScdlInfo?.let { info ->
                                addScheduledHomeUsageStatement(info, 3)
                            } ?: return@let
                        }
                    }
                    is HomeItem.AfterNextMonth -> {
                        resp.pmtScdlInfoList?.let { scheduled: List<PmtScdlInfo> ->
                            homeItem.pmtScdlInfos = when {
                                scheduled.size - 2 > 0 -> scheduled.takeLast(
                                    scheduled.size - 2
                                ).toMutableList()
                                else -> mutableListOf()
                            }

                            addScheduledHomeUsageStatements(homeItem.pmtScdlInfos)
                        }
                    }
                }
            }
        }
    }

    /**
     * Same max/min rule as applyDorveLinTargetAmounts, stored through setHomeBasicTargetAmount.
     */
    private fun applyHomeBasicTargetAmounts(response: HomeAcquisitionInfoResponse?) {
        homeItems.forEach { item: HomeItem ->
            val value1 = response?.meyasuAmt1?.toLongOrNull() ?: 0L
            val value2 = response?.meyasuAmt2?.toLongOrNull() ?: 0L

            val targetAmountOne = max(value1, value2)
            val targetAmountTwo = min(value1, value2)

            item.setHomeBasicTargetAmount(largeValue = targetAmountOne, smallValue = targetAmountTwo)
        }
    }

    /**
     * A PublishSubject replays nothing, so a subscriber sees only the loading changes emitted
     * after it subscribes.
     */
    private val loadingSubject: PublishSubject<Boolean> = PublishSubject.create()
    private val homeUsageStatements: MutableList<HomeUsageStatementData> = mutableListOf()

    /**
     * Finds the last CurrentMonth item and returns the index of the first detail entry whose
     * pmtDate equals that item's date for the requested mode. It returns -1 when there is no
     * CurrentMonth item or no entry matches, so the result can index getUsageStatements or
     * getDorveLinDetails directly.
     */
    override fun resolveTabIndex(isBasicHome: Boolean): Int {
        val lastCurrentMonthIndex: Int = homeItems.indexOfLast { it is HomeItem.CurrentMonth }
        if (lastCurrentMonthIndex < 0) return -1

        val currentMonthItem = homeItems[lastCurrentMonthIndex] as? HomeItem.CurrentMonth

        return when {
            isBasicHome -> homeUsageStatements.indexOfFirst { info: HomeUsageStatementData ->
                info.pmtDate == currentMonthItem?.homeBasicDate }
            else -> dorveLinDetails.indexOfFirst { info: DorveLinDetailData ->
                info.pmtDate == currentMonthItem?.epoHomeDate }
        }
    }

    /**
     * Returns the header guide URL string of the active mode; a null anywhere in the menu-master
     * chain gives null.
     */
    override fun getNotificationMessage(): String? {
        return when {
            isHomeBasic() -> localRepository
                .commonStartupData
                .generalMenuMaster
                ?.basicHome
                ?.basicHomeUrl
                ?.basicHomeHeaderGuideUrl
                ?.readValue
            else -> localRepository
                .commonStartupData
                .generalMenuMaster
                ?.dorvelin
                ?.dorveLinUrl
                ?.dorveLinHeaderGuideUrl
                ?.readValue
        }
    }

    /**
     * Keeps the entries whose pmtDate equals date, where a null date matches entries with a null
     * pmtDate, and returns the largest amount. Example: amounts "300", "1200" and null for that
     * date sort as null, 300, 1200, giving "1200"; no matching entries give "".
     */
    override fun buildMeyasuMessage(date: String?, list: List<MeyasuOverNotifInfo>?): String {
        val sorted: List<MeyasuOverNotifInfo> = list
            ?.filter { info: MeyasuOverNotifInfo -> info.pmtDate == date }
            ?.sortedWith(comparator = MeyasuAmountComparator())
            .orEmpty()

        return when {
            // When no matching entry has a numeric amount, all compare equal and the stable sort
            // keeps input order. The last matching entry's raw meyasuAmt is then returned, or ""
            // if it is null.
            sorted.isNotEmpty() -> sorted.last().meyasuAmt.orEmpty()
            else -> ""
        }
    }

    override fun setApiCount(count: Int) {
        this.selectedIndex = count
    }

    override fun isAlertEnabled(): Boolean = refreshRequired

    override fun setGraphVisible(visible: Boolean) {
        this.homeScreenShown = visible
    }

    override fun setNotificationEnabled(enabled: Boolean) {
        this.screenVisible = enabled
    }

    /**
     * Resets loadStep like resetLoadStep, so the next successful fetch rebuilds the lists from
     * scratch.
     */
    override fun clearCache() {
        this.loadStep = 0
    }

    override fun resetLoadStep() {
        this.loadStep = 0
    }

    override fun isCacheExpired(): Boolean = tutorialRequested

    override fun clearSessionData() {
        this.dataRefreshing = false
        this.tutorialRequested = false
    }

    /**
     * Example: from 2 this always goes to 1, so the next success refills the items again. From 1
     * it goes to 0 only when isBasicHome is true; from 0 nothing changes.
     */
    override fun minusApiCount(isBasicHome: Boolean) {
        when (loadStep) {
            2 -> loadStep--
            1 -> if (isBasicHome) loadStep--
        }
    }

    /**
     * True until two successful fetches have been counted since the last reset.
     */
    override fun isLoadIncomplete(): Boolean = loadStep < 2

    override fun setRetryEnabled(enabled: Boolean) {
        this.dataRefreshing = enabled
    }

    /**
     * The mode is read at the time of the call; after a switch of isHomeBasic, getTabTitle reads
     * the other field.
     */
    override fun setTalveTorMessage(message: String?) {
        if (isHomeBasic()) basicHomeFallbackDate = message
        else dorveLinFallbackDate = message
    }

    /**
     * The DorveLin read flag is stored in localRepository under the DORVELIN menu id, and
     * hasMeyasuNotice reads it back from there.
     */
    override fun setPushEnabled(state: Boolean) = localRepository.updateReadFlagByMenuId(MenuContainer.DORVELIN.value, state)

    override fun hasMeyasuNotice(): Boolean = localRepository.findReadFlagByMenuId(MenuContainer.DORVELIN.value)

    override fun setTutorialShown(shown: Boolean) {
        this.tutorialRequested = shown
    }

    override fun setHomeGraphEnabled(enabled: Boolean) {
        this.tutorialSetting = enabled
    }

    override fun setHomeLoaded(loaded: Boolean) {
        this.refreshRequired = loaded
    }

    /**
     * The arguments are forwarded as uuid, session id, customer number, target id and flag, so the
     * customer number comes before tutorialTargetId in the repository call.
     */
    override fun fetchTutorialSetting(uuid: String,
                                      loginSessionId: String,
                                      tutorialTargetId: String,
                                      scrambledCustomerNum: String,
                                      isTutorialNeeded: Boolean): Single<TutorialSettingResponse> = eposRepository
        .setTutorialStatus(uuid, loginSessionId, scrambledCustomerNum, tutorialTargetId, isTutorialNeeded)
        .doOnSubscribe { loadingSubject.onNext(true) }
        .doFinally { loadingSubject.onNext(false) }

    override fun setTalveTorEnabled(enabled: Boolean) {
        this.pendingNotice = enabled
    }

    /**
     * Stores the date of the active mode's first scheduled entry whose formatted date matches
     * talveTorDateFormat; the other mode's date is untouched unless both responses are null.
     */
    override fun updateHomeCache(talveTorDateFormat: String?,
                                 homeResponse: HomeAcquisitionInfoResponse?,
                                 epoResponse: EpoHomeHoldAcquisitionInfoResponse?,
                                 localDataLoaded: Boolean) {
        when {
            // Only when both responses are null are both dates cleared to null, which lets
            // getTabTitle use the fallbacks.
            homeResponse == null && epoResponse == null -> {
                homeBasicDate = null
                dorveLinDate = null
            }
            isHomeBasic() -> {
                // This picks the first scheduled entry whose reformatted date equals
                // talveTorDateFormat and keeps its unformatted pmtDate. An entry with a null
                // pmtDate matches only when talveTorDateFormat is null.
                val clearedDate: String? = homeResponse
                    ?.pmtScdlInfoList
                    ?.firstOrNull { pmt: PmtScdlInfo ->
                        pmt.pmtDate?.let { it.convertStringDateToAnotherFormat("M/d", "yyyyMMdd") } == talveTorDateFormat
                    }
                    ?.pmtDate

                // Example: when no entry matches and localDataLoaded is false, homeBasicDate
                // becomes "" and getTabTitle returns it as is. With localDataLoaded true it
                // becomes null, and the fallback from setTalveTorMessage is shown.
                homeBasicDate = when {
                    localDataLoaded || clearedDate != null -> clearedDate
                    else -> ""
                }
            }
            else -> {
                val clearedDate: String? = epoResponse
                    ?.pmtScdlInfoList
                    ?.firstOrNull { pmt: EpoHoldPmtScdlInfo ->
                        pmt.pmtDate?.let { it.convertStringDateToAnotherFormat("M/d", "yyyyMMdd") } == talveTorDateFormat
                    }
                    ?.pmtDate
                dorveLinDate = when {
                    localDataLoaded || clearedDate != null -> clearedDate
                    else -> ""
                }
            }
        }
    }

    override fun setLoading(loading: Boolean) {
        this.questUpdating = loading
    }

    override fun isQuestUpdating(): Boolean = questUpdating

    override fun setTutorialEnabled(enabled: Boolean) {
        this.dorveLinShown = enabled
    }

    override fun setSaveRequired(required: Boolean) {
        this.homeLoaded = required
    }

    override fun getTabTitle(): String? = when {
        // The fallback from setTalveTorMessage applies only when the date is null, not when it
        // is an empty string.
        isHomeBasic() -> homeBasicDate ?: basicHomeFallbackDate
        else -> dorveLinDate ?: dorveLinFallbackDate
    }

    /**
     * Unlike getTabTitle, this returns the stored date of the active mode without any fallback.
     */
    override fun getSessionId6(): String? = if (isHomeBasic()) homeBasicDate else dorveLinDate

    override fun saveSessionId(sessionId: String) = localRepository.saveSessionId(sessionId)

    /**
     * Reads the basic-home menu string whatever the active mode is; any null step gives null.
     */
    override fun getSelectedTabName(): String? = localRepository
            .commonStartupData
            .generalMenuMaster
            ?.basicHome
            ?.basicHomeUrl
            ?.moreInformationFuture
            ?.readValue

    override fun getLastLoginDate(): String? = localRepository
        .commonStartupData
        .generalMenuMaster
        ?.basicHome
        ?.basicHomeUrl
        ?.moreInformationPast
        ?.readValue

    /**
     * Remembers in localRepository whether the home tab is the current one.
     */
    override fun setHomeCurrentTab(isHomeScreen: Boolean) = localRepository.setHomeCurrentTab(isHomeScreen)

    /**
     * This returns the backing list itself, as getHomeItems and getDorveLinDetails do, so later
     * loads change what the caller holds.
     */
    override fun getUsageStatements(): List<HomeUsageStatementData> = homeUsageStatements

    /**
     * Returns the flag written by setSaveRequired.
     */
    override fun hasTalveTor(): Boolean = homeLoaded

    /**
     * True once fetchQuestClear has saved the quest-cleared flag for DORVELIN;
     * getEpoHomeInformationAcquisition reads it on success.
     */
    override fun isRequestPending(): Boolean = localRepository.getQuestClearedFlag(MenuContainer.DORVELIN.value)

    override fun isTalveTorRequired(): Boolean = dataRefreshing

    override fun getApiCallCount(): Int = selectedIndex

    override fun isTabSelected(): Boolean = pendingNotice

    override fun isDataLoaded(): Boolean = screenVisible

    override fun getLoadingState(): PublishSubject<Boolean> = loadingSubject

    override fun isTutorialShown(): Boolean = homeScreenShown

    override fun getEpoHomeHoldAcquisitionInfo(): EpoHomeHoldAcquisitionInfoResponse? = epoHomeAcquisitionInfo

    /**
     * Like getUsageStatements, this is the live backing list, not a copy.
     */
    override fun getHomeItems(): List<HomeItem> = homeItems

    override fun getDisplayName(): String = localRepository.loginInfo.scrambledCustomerNum.orEmpty()

    override fun getTalveTorMessage(): String = selectedDate

    override fun setUserId(date: String) {
        this.selectedDate = date
    }

    override fun getHomeAcquisitionInfo(): HomeAcquisitionInfoResponse? = homeAcquisitionInfo

    override fun getDorveLinDetails(): List<DorveLinDetailData> = dorveLinDetails

    override fun isTutorialRequired(): Boolean = tutorialSetting

    override fun isLoading(): Boolean = hasMeyasuOverNotif

    override fun setMeyasuOverModal(shown: Boolean) {
        this.hasMeyasuOverNotif = shown
    }

    /**
     * Sends the quest-clear request with the device id, session, customer number, quest id and
     * card class read from localRepository; missing values are sent as empty strings.
     */
    override fun fetchQuestClear(): Single<QuestClearResponse> {
        val uuid: String = localRepository.deviceUUID
        val sessionId: String = localRepository.loginInfo.sessionId.orEmpty()
        val scrambledCustomerNo: String = localRepository.loginInfo.scrambledCustomerNum.orEmpty()

        val questNumber = getDorveLinQuestId()
        val ecardClass = getEcardClassValue()

        // There is no doOnSubscribe here, so the call emits false on loadingSubject when it ends
        // but never true when it starts.
        return eposRepository
            .clearQuest(uuid, sessionId, scrambledCustomerNo, questNumber, ecardClass)
            .doFinally { loadingSubject.onNext(false) }
            .doOnSuccess { response ->
                if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                    // A returned loginSessionId replaces the stored one. The flag saved next is
                    // what isRequestPending reads, which changes how
                    // getEpoHomeInformationAcquisition reports loading.
                    response.loginSessionId?.let { localRepository.saveSessionId(it) }
                    localRepository.saveQuestClearedFlag(MenuContainer.DORVELIN.value)
                }
            }
    }

    /**
     * Maps the stored card class type to its request value; a null or unrecognised type sends an
     * empty string.
     */
    private fun getEcardClassValue() = when (localRepository.commonInfo.homeScreenInfo?.cardClass) {
        ECardClass.TEMPORARY.type -> ECardClass.TEMPORARY.value
        ECardClass.VISA.type      -> ECardClass.VISA.value
        ECardClass.GOLD.type      -> ECardClass.GOLD.value
        ECardClass.PLATINUM.type  -> ECardClass.PLATINUM.value
        else                      -> ""
    }

    /**
     * A missing step anywhere in the menu chain gives an empty quest id rather than null.
     */
    private fun getDorveLinQuestId(): String =
        localRepository
            .commonStartupData
            .generalMenuMaster
            ?.quest
            ?.questNativeView
            ?.dorveLinQuestId
            ?.readValue.orEmpty()

    override fun isHomeBasic(): Boolean = localRepository.isHomeBasic()

    /**
     * Emits true on subscribe and false when done. A success result code counts a step, builds or
     * refills the items, then stores the response and the notice flag; any other code or an error
     * changes no state here.
     */
    override fun fetchHomeAcquisitionInfo(uuid: String, loginSessionId: String): Single<HomeAcquisitionInfoResponse> = eposRepository
        .getHomeInformationAcquisition(uuid, loginSessionId)
        .doOnSubscribe { loadingSubject.onNext(true) }
        .doOnSuccess { response ->
            if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                loadStep++

                applyHomeResponseByStep(response)
                // Stored after the items are updated, so getHomeAcquisitionInfo returns the
                // response the current items came from.
                this.homeAcquisitionInfo = response
                updateMeyasuOverNotifFlag(response)
            }
        }
        .doFinally { loadingSubject.onNext(false) }

    /**
     * Same step counting as fetchHomeAcquisitionInfo, shared through loadStep. The false emitted
     * in doFinally depends on refreshRequired, and the success and error callbacks below emit
     * false themselves, so one call can emit false more than once.
     */
    override fun getEpoHomeInformationAcquisition(uuid: String,
                                                  loginSessionId: String,
                                                  scrambledCustomerNum: String): Single<EpoHomeHoldAcquisitionInfoResponse> = dorveLinHoldRepository
        .getEpoHomeInformationAcquisition(uuid, loginSessionId, scrambledCustomerNum)
        .doOnSubscribe { loadingSubject.onNext(true) }
        .doFinally { if (refreshRequired) loadingSubject.onNext(false) }
        .doOnSuccess { response ->
            if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                // Both fetches share this counter, so a basic-home success followed by a DorveLin
                // success puts the DorveLin path at step 2, which refills items instead of
                // building them.
                loadStep++
                applyDorveLinResponseByStep(response)
                this.epoHomeAcquisitionInfo = response

                // On success, a(false) is called on loadingSubject here only when the
                // quest-cleared flag for DORVELIN is set. A failure code always calls it.
                if (isRequestPending()) loadingSubject.onNext(false)
            } else {
                // A non-success result code ends loading without counting a step or storing the
                // response.
                loadingSubject.onNext(false)
            }
        }
        .doOnError { loadingSubject.onNext(false) }

}
