/*
 * Declares what the home screen reads and drives: writable startup state (init judgment, item
 * count, DrameTo data), RxJava subjects for errors and loading, scene navigation and a set of
 * server requests that each come back as a Single. Callers subscribe to a Single to get that
 * request's one response or error, while the subjects push events to whoever is subscribed when
 * they fire.
 */
package app.home

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ChatInfo
import jp.co.minetro.epossupportapp.data.model.DrameToData
import jp.co.minetro.epossupportapp.data.model.DrameToGoldType
import jp.co.minetro.epossupportapp.data.model.ErrorObject
import jp.co.minetro.epossupportapp.data.model.HomeCoverPageInfo
import jp.co.minetro.epossupportapp.data.model.HomeInitJudgment
import jp.co.minetro.epossupportapp.data.model.HomeTransitionScreen
import jp.co.minetro.epossupportapp.data.model.QuestSceneInfo
import jp.co.minetro.epossupportapp.data.source.remote.response.CommonInitialProcessResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.HomeCoverPageInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.ItemPlaceResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PopupManagementResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestInitialResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.RegistUserActionHistoryResponse

/**
 * Home (quest) screen data: startup and quest requests, scene progress and cover-page state.
 * HomeDataManager implements it.
 */
interface HomeDataSource {
    /**
     * Writable and nullable, so any caller may replace or clear it, and readers must check for
     * null.
     */
    var homeInitData: HomeInitJudgment?
    val errorSubject: PublishSubject<ErrorObject>
    /**
     * Like errorSubject, this is a PublishSubject, which replays nothing, so an observer that
     * subscribes after an error or loading change misses it.
     */
    val loadingSubject: PublishSubject<Boolean>
    val questSceneInfo: QuestSceneInfo
    val isCoverPagePopupDue: Boolean
    var itemCount: Int
    var drameToData: DrameToData?
    val isQuestTransitionScreen: Boolean

    fun clearJudgementNewItem()
    /**
     * The referer type is a plain String, and the Single emits exactly one QuestInitialResponse or
     * one error.
     */
    fun fetchQuestInit(refererType: String): Single<QuestInitialResponse>
    fun isLoading(): Boolean
    fun setLoading(isLoading: Boolean)
    fun isGaugeType(drameToGoldType: DrameToGoldType): Boolean
    fun moveToNextScene()
    fun clearEpokkeTalkingInfo()
    fun fetchHomeCoverPageInfo(): Single<HomeCoverPageInfoResponse>
    fun canPlaceItems(): Boolean
    fun getStartUpDisplayName(): String
    fun clearHomeState()
    fun resetItemCount()
    fun fetchPopupManagement(): Single<PopupManagementResponse>
    fun isNormalClear(): Boolean
    fun getPointBalance(): String
    fun saveScene(sceneId: String)
    fun isPlatinumInviteInOperation(): Boolean
    fun getHomeTransitionScreen(): HomeTransitionScreen
    fun getMineTroClass(): String
    fun getRegistrationUserActionHistory(): Single<RegistUserActionHistoryResponse>
    fun setNextPageType(nextPageType: String)
    fun fetchHomeInitJudgment(): Single<HomeInitJudgment>
    /**
     * This and the URL getters below return nullable values, so callers must handle there being no
     * chat info or no URL.
     */
    fun getValidChatInfo(): ChatInfo?
    fun getInviteUrl(): String?
    fun getQuestScreen(): HomeTransitionScreen
    fun isJudgementNewItem(): Boolean
    fun getHomeCoverPageInfo(): HomeCoverPageInfo?
    fun isShowCompleteScene(): Boolean
    fun getStartUpReadValue(): String
    fun loadHomeInitIfNeeded()
    fun getPlatinumInviteUrl(): String?
    fun getNextPageType(): String
    fun fetchCommonInit(): Single<CommonInitialProcessResponse>
    fun getSceneIds(): List<String>
    fun fetchItemPlace(): Single<ItemPlaceResponse>
    fun isDrameToOrToGoldTarget(): Boolean
    fun getWarningUrl(): String?
    fun updateWarningType(): Int
    fun getSceneIndex(): Int
}
