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

/**
 * Contract for home screen flags, cached responses, tab state and the fetches that fill them.
 */
interface HomeSettingsStore {
    fun isHomeBasic(): Boolean
    fun isDataLoaded(): Boolean
    fun setDataLoaded(loaded: Boolean)
    fun isHomeLoaded(): Boolean
    fun setHomeLoaded(loaded: Boolean)
    fun isHomeSelectedTab(): Boolean
    fun setHomeSelectedTab(selected: Boolean)
    fun setHomeCurrentTab(isCurrentTab: Boolean)
    fun getSelectedTabName(): String
    /**
     * Accepts null, yet getSelectedTabName returns a non-null String.
     */
    fun setSelectedTabName(name: String?)
    fun isGraphDisplay(): Boolean
    fun setGraphDisplay(display: Boolean)

    fun isPushTransmission(): Boolean
    fun setPushTransmission(enabled: Boolean)
    fun isTargetAlertTransmission(): Boolean
    fun setTargetAlertTransmission(enabled: Boolean)
    fun isTalveTorTransmission(): Boolean
    fun setTalveTorTransmission(enabled: Boolean)
    fun getTalveTorDisplayMessage(): String
    fun setTalveTorDisplayMessage(message: String)
    fun isTutorialStarted(): Boolean
    fun setTutorialStarted(started: Boolean)

    fun isHomeFlg(): Boolean
    fun isRetryFlg(): Boolean
    fun setRetryFlg(enabled: Boolean)
    fun setSaveFlg(enabled: Boolean)
    fun getSessionId(): String
    fun saveSessionId(sessionId: String)

    fun getMeyasuFlg(): Boolean
    fun getMeyasuDisplayMessage(): String
    fun buildMeyasuOverMessage(key: String, meyasuOverNotifInfos: List<MeyasuOverNotifInfo>): String
    fun hasTalveTorPossibility(): Boolean
    fun getNotificationMessage(): String
    fun getApiExecutionCount(): Int
    fun setApiExecutionCount(count: Int)
    /**
     * force defaults to false, so callers may omit it.
     */
    fun minusApiCount(force: Boolean = false)
    fun getDisplayName(): String
    fun isTalveTorCalledFlg(): Boolean
    fun setTalveTorCalledFlg(called: Boolean)

    /**
     * Either response may be passed as null.
     */
    fun updateHomeData(
        lastLoginDatetime: String,
        homeDataResult: HomeAcquisitionInfoResponse?,
        epoHomeHoldResult: EpoHomeHoldAcquisitionInfoResponse?,
        elapsedMillis: Boolean
    )
    fun clearHomeCache()
    fun resetSessionState()
    fun invalidateTabCache()
    /**
     * The two response getters may return null, while the list getters return non-null lists.
     */
    fun getHomeData(): HomeAcquisitionInfoResponse?
    fun getEpoHomeHoldData(): EpoHomeHoldAcquisitionInfoResponse?
    fun getUsageStatements(): List<HomeUsageStatementData>
    fun getDorveLinDetails(): List<DorveLinDetailData>
    fun getTabLists(): List<HomeItem>

    fun getUpdateEvent(): PublishSubject<Boolean>

    fun getTabTitle(): String

    /**
     * The basic-mode flag is passed in here rather than read from isHomeBasic, so the caller
     * chooses which mode applies.
     */
    fun determineTabPositionOnResume(isBasicHome: Boolean): Int

    // API calls
    fun fetchTutorialSetting(
        accessToken: String,
        lastTimeStamp: String,
        selectedDate: String,
        xApiKey: String,
        userSelectedDate: Boolean
    ): Single<TutorialSettingResponse>

    fun fetchHomeAcquisitionInfo(
        accessToken: String,
        lastTimeStamp: String
    ): Single<HomeAcquisitionInfoResponse>

    fun getEpoHomeInformationAcquisition(
        accessToken: String,
        encryptedDetail: String,
        encryptedType: String
    ): Single<EpoHomeHoldAcquisitionInfoResponse>

    fun fetchQuestClear(): Single<QuestClearResponse>
}
