/*
 * Declares the home screen's state and data contract: cached home and EPO responses, tab,
 * tutorial, graph and notification flags, a count of API calls, a loading stream, and the remote
 * fetches behind them. Fetch methods return RxJava Single values, each of which ends in exactly
 * one response or one error. updateHomeCache takes both home responses at once, along with a flag
 * for whether local data was loaded.
 */
package app.home.usage

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.DorveLinDetailData
import jp.co.minetro.epossupportapp.data.model.HomeItem
import jp.co.minetro.epossupportapp.data.model.HomeUsageStatementData
import jp.co.minetro.epossupportapp.data.model.MeyasuOverNotifInfo
import jp.co.minetro.epossupportapp.data.source.remote.response.EpoHomeHoldAcquisitionInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.HomeAcquisitionInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestClearResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse

interface HomeSettingsStore {
    fun resolveTabIndex(isBasicHome: Boolean): Int
    fun getNotificationMessage(): String?
    fun buildMeyasuMessage(date: String?, list: List<MeyasuOverNotifInfo>?): String
    fun setApiCount(count: Int)
    fun isAlertEnabled(): Boolean
    fun setGraphVisible(visible: Boolean)
    fun setNotificationEnabled(enabled: Boolean)
    fun clearCache()
    fun resetLoadStep()
    fun isCacheExpired(): Boolean
    fun clearSessionData()
    /**
     * isBasicHome defaults to false, so callers that omit it get the non-basic behaviour;
     * overrides cannot declare their own default, so this value holds for every implementation.
     */
    fun minusApiCount(isBasicHome: Boolean = false)
    fun isLoadIncomplete(): Boolean
    fun setRetryEnabled(enabled: Boolean)
    fun setTalveTorMessage(message: String?)
    fun setPushEnabled(state: Boolean)
    fun hasMeyasuNotice(): Boolean
    fun setTutorialShown(shown: Boolean)
    fun setHomeGraphEnabled(enabled: Boolean)
    fun setHomeLoaded(loaded: Boolean)
    fun fetchTutorialSetting(uuid: String, loginSessionId: String, tutorialTargetId: String, scrambledCustomerNum: String, isTutorialNeeded: Boolean): Single<TutorialSettingResponse>
    fun setTalveTorEnabled(enabled: Boolean)
    /**
     * Both responses and the date format are nullable, so an implementation has to handle either
     * response being absent.
     */
    fun updateHomeCache(talveTorDateFormat: String?, homeResponse: HomeAcquisitionInfoResponse?, epoResponse: EpoHomeHoldAcquisitionInfoResponse?, localDataLoaded: Boolean)
    fun setLoading(loading: Boolean)
    fun isQuestUpdating(): Boolean
    fun setTutorialEnabled(enabled: Boolean)
    fun setSaveRequired(required: Boolean)
    fun getTabTitle(): String?
    fun getSessionId6(): String?
    fun saveSessionId(sessionId: String)
    fun getSelectedTabName(): String?
    fun getLastLoginDate(): String?
    fun setHomeCurrentTab(isHomeScreen: Boolean)
    fun getUsageStatements(): List<HomeUsageStatementData>
    fun hasTalveTor(): Boolean
    fun isRequestPending(): Boolean
    fun isTalveTorRequired(): Boolean
    fun getApiCallCount(): Int
    fun isTabSelected(): Boolean
    fun isDataLoaded(): Boolean
    /**
     * A PublishSubject replays nothing, so a subscriber sees only the loading values emitted after
     * it subscribes.
     */
    fun getLoadingState(): PublishSubject<Boolean>
    fun isTutorialShown(): Boolean
    fun getEpoHomeHoldAcquisitionInfo(): EpoHomeHoldAcquisitionInfoResponse?
    fun getHomeItems(): List<HomeItem>
    fun getDisplayName(): String
    fun getTalveTorMessage(): String
    fun setUserId(date: String)
    fun getHomeAcquisitionInfo(): HomeAcquisitionInfoResponse?
    fun getDorveLinDetails(): List<DorveLinDetailData>
    fun isTutorialRequired(): Boolean
    fun isLoading(): Boolean
    fun setMeyasuOverModal(shown: Boolean)
    fun fetchQuestClear(): Single<QuestClearResponse>
    fun isHomeBasic(): Boolean
    /**
     * Like the other fetch methods, this yields one response or one error through the Single
     * rather than returning data directly.
     */
    fun fetchHomeAcquisitionInfo(uuid: String, loginSessionId: String): Single<HomeAcquisitionInfoResponse>
    fun getEpoHomeInformationAcquisition(uuid: String, loginSessionId: String, scrambledCustomerNum: String): Single<EpoHomeHoldAcquisitionInfoResponse>
}
