/*
 * Holds the home screen's data and decides which screen or popup the home flow moves to next. Each
 * network call goes through EposRepository as an RxJava Single. Each call sends the device UUID,
 * session id and customer number read from LocalRepository. Its doOnSuccess hook writes results
 * back to this object's fields and to local storage, reports failing result codes through
 * errorSubject, and switches a loading indicator through loadingSubject. fetchCommonInit,
 * fetchPopupManagement and fetchHomeInitJudgment fill homeScreenInfo, popupInfo and judgment.
 * popupInfo's login-count thresholds decide which judgment requests zipHomeInitJudgment sends, and
 * until popup data arrives every threshold counts as zero. getHomeTransitionScreen then reads
 * judgment, coverPageInfo and the quest data in a fixed priority order, while quest progress in
 * questData is written back to LocalRepository whenever the quest methods change it.
 */
package app.home

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import app.util.NumberFormatter
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function6
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.ChatInfo
import jp.co.minetro.epossupportapp.data.model.CommonInitMode
import jp.co.minetro.epossupportapp.data.model.CompleteSceneInfo
import jp.co.minetro.epossupportapp.data.model.DestinationType
import jp.co.minetro.epossupportapp.data.model.ECardClass
import jp.co.minetro.epossupportapp.data.model.ErrorObject
import jp.co.minetro.epossupportapp.data.model.HomeCoverPageInfo
import jp.co.minetro.epossupportapp.data.model.HomeInitJudgment
import jp.co.minetro.epossupportapp.data.model.HomeScreenInfo
import jp.co.minetro.epossupportapp.data.model.HomeTransitionScreen
import jp.co.minetro.epossupportapp.data.model.ItemInfoWithItem
import jp.co.minetro.epossupportapp.data.model.JudgmentCoverPageResultType
import jp.co.minetro.epossupportapp.data.model.PopupManagementInfo
import jp.co.minetro.epossupportapp.data.model.ProcessingType
import jp.co.minetro.epossupportapp.data.model.QuestSceneInfo
import jp.co.minetro.epossupportapp.data.model.SceneInfoNoItem
import jp.co.minetro.epossupportapp.data.model.SceneInfoWithItem
import jp.co.minetro.epossupportapp.data.model.StartUpDetail
import jp.co.minetro.epossupportapp.data.model.DrameToData
import jp.co.minetro.epossupportapp.data.model.DrameToGoldType
import jp.co.minetro.epossupportapp.data.model.DrameToJudgmentInfo
import jp.co.minetro.epossupportapp.data.model.DrameToJudgmentType
import jp.co.minetro.epossupportapp.data.model.DrameToTutorialType
import jp.co.minetro.epossupportapp.data.model.ToGoldJudgmentInfo
import jp.co.minetro.epossupportapp.data.model.ToGoldJudgmentResult
import jp.co.minetro.epossupportapp.data.model.WarningType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.BranoRexJudgmentResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.CommonInitialProcessResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.EpokkeInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.GetJudgementNewItemResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.HomeCoverPageInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.InvitationJudgmentResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.ItemPlaceResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.JudgmentToGoldResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PopupManagementResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestInitialResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.RegistUserActionHistoryResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingApplicationUseQuestClearResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.DrameToJudgmentResponse
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat

class HomeDataManager(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) : HomeDataSource {

    /**
     * Seeded from the stored common info when the object is built. fetchCommonInit replaces it and
     * saves it back, so a later instance starts from the latest home screen data.
     */
    private var homeScreenInfo: HomeScreenInfo? = localRepository.getCommonInfo().homeScreenInfo
    /**
     * Holds the judgment as read back from LocalRepository, not the zip result itself.
     * clearHomeState and fetchCommonInit reload it from storage, and isDrameToOrToGoldTarget
     * returns false while it is null.
     */
    override var homeInitData: HomeInitJudgment? = null
    /**
     * In-memory result of the last fetchHomeInitJudgment, read by getHomeTransitionScreen. While
     * it is null, every judgment-based check in that method fails and only the cover page and
     * quest destination remain.
     */
    private var judgment: HomeInitJudgment? = null
    /**
     * Set only when the cover page request returns a success code. COVER_PAGE is chosen when its
     * judgmentResult equals the EXIST value.
     */
    private var coverPageInfo: HomeCoverPageInfo? = null
    /**
     * Both subjects are PublishSubjects, so a subscriber only receives events emitted after it
     * subscribes; nothing is replayed.
     */
    override val errorSubject = PublishSubject.create<ErrorObject>()
    override val loadingSubject = PublishSubject.create<Boolean>()
    /**
     * Login-count thresholds for each popup and judgment. While this is null, every threshold
     * counts as zero.
     */
    private var popupInfo: PopupManagementInfo? = null
    /**
     * Filled from the quest init response, and read by buildItemInfoList when items are placed.
     */
    override val questSceneInfo = QuestSceneInfo()
    /**
     * Separate from loadingSubject. Only setLoading can set it to true; some failure paths set it
     * back to false.
     */
    private var loading = false
    /**
     * Cached from storage, and rewritten together with storage by handleJudgementNewItem and
     * clearJudgementNewItem.
     */
    private var judgmentNewItem: Boolean = localRepository.getJudgementNewItem()
    /**
     * The next page type is cleared in memory on load without saving. getNextPageType therefore
     * returns "" until fetchQuestInit or setNextPageType sets it, while the stored copy keeps its
     * old value until the next save.
     */
    private var questData = localRepository.getQuestData().apply { questInit?.nextPageType = null }
    /**
     * -1 means updateWarningType has not run yet. getWarningUrl treats it like any non-payment
     * type and returns the step-up URL.
     */
    private var warningType: Int = -1

    override val isCoverPagePopupDue: Boolean
        get() {
            val loginCount = getLogCount()
            // A missing popupInfo or a value that is not a whole number gives 0, which any login
            // count of zero or more meets. Example: a threshold of "5" with 3 logins is not due;
            // with 5 logins it is.
            val requiredCount = popupInfo?.coverPagePopupStartLoginCount?.toIntOrNull() ?: 0
            return loginCount >= requiredCount
        }

    /**
     * Set from the quest init response and zeroed by moveToNextScene and resetItemCount.
     * fetchItemPlace calls the no-item endpoint while it is 0.
     */
    override var itemCount = 0
    /**
     * Rebuilt by setupDrameToData each time updateDrameToGoldType runs.
     */
    override var drameToData: DrameToData? = null
    private var drameToGoldType: DrameToGoldType? = null

    override val isQuestTransitionScreen: Boolean
        get() {
            val nextPageType = getNextPageType()
            val transitionScreen = getHomeTransitionScreen()
            // True when the quest init points to the quest list, or when the home destination is
            // one of the listed popups. FIRST_CLEAR, FIRST_CLEAR_ICON, NORMAL_CLEAR and plain HOME
            // give false.
            return nextPageType == HomeTransitionScreen.QUEST_LIST.type ||
                    transitionScreen == HomeTransitionScreen.TO_BONUS_COMPLETE ||
                    transitionScreen == HomeTransitionScreen.UPGRADE_CARD ||
                    transitionScreen == HomeTransitionScreen.TO_GOLD_TUTORIAL ||
                    transitionScreen == HomeTransitionScreen.TO_GOLD_DISPLAY_TARGET ||
                    transitionScreen == HomeTransitionScreen.TO_BONUS_TUTORIAL ||
                    transitionScreen == HomeTransitionScreen.TO_NEW_GAUGE ||
                    transitionScreen == HomeTransitionScreen.TO_BONUS_MILESTONE_ACHIEVE ||
                    transitionScreen == HomeTransitionScreen.COVER_PAGE ||
                    transitionScreen == HomeTransitionScreen.INVITATION ||
                    transitionScreen == HomeTransitionScreen.INVITE_WEB_VIEW_MODEL
        }

    private fun getLogCount() = localRepository.getLoginCount()

    /**
     * Only a failing result code is handled here. When this Single is part of zipHomeInitJudgment,
     * a success response is applied later by handleJudgementNewItem. A missing session id or
     * customer number is sent as an empty string.
     */
    fun getJudgementNewItem(): Single<GetJudgementNewItemResponse> {
        return eposRepository.getJudgementNewItem(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: "",
            localRepository.getLoginInfo().scrambledCustomerNum ?: "",
            getEcardClassForRequest()
        ).doOnSuccess {
            // A failing code still arrives as a success of the Single, so it is reported through
            // errorSubject rather than onError. The loading flag and the indicator are reset as
            // well.
            if (!it.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
                loading = false
                loadingSubject.onNext(false)
                errorSubject.onNext(
                    ErrorObject(
                        it.resultCode,
                        it.detailCode,
                        it.errorMessage
                    )
                )
            }
        }
    }

    /**
     * Updates memory and storage together, so isJudgementNewItem and any later instance agree.
     */
    override fun clearJudgementNewItem() {
        judgmentNewItem = false
        localRepository.saveJudgementNewItem(judgmentNewItem)
    }

    /**
     * The indicator is turned on when the Single is subscribed and turned off on a network error.
     */
    override fun fetchQuestInit(refererType: String): Single<QuestInitialResponse> {
        return eposRepository.getQuestInit(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: "",
            localRepository.getLoginInfo().scrambledCustomerNum ?: "",
            getEcardClassForRequest(),
            refererType
        ).doOnSubscribe {
            loadingSubject.onNext(true)
        }
        .doOnError {
            loadingSubject.onNext(false)
        }
        .doOnSuccess {
            // On a success code, the response state is stored before the next-page check below.
            if (it.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
                localRepository.saveSessionId(it.loginSessionId ?: "")
                // A missing scene info is replaced by an empty QuestSceneInfo.
                questSceneInfo.setQuestSceneInfo(it.sceneInfo ?: QuestSceneInfo())
                itemCount = it.itemCount ?: 0
                questData.questInit = it
                localRepository.saveQuestData(questData)

                // For a HOME or QUEST_LIST next page the hook returns and leaves the indicator on.
                // Every other next page, and any failing code, turns it off; a failing code emits
                // no error here.
                if (it.nextPageType.equals(DestinationType.HOME.type) ||
                    it.nextPageType.equals(DestinationType.QUEST_LIST.type)
                ) return@doOnSuccess
            }

            loadingSubject.onNext(false)
        }
    }

    override fun isLoading() = loading

    override fun setLoading(isLoading: Boolean) {
        loading = isLoading
    }

    /**
     * Only these four types draw a progress gauge. The completion, invitation, mailing and HIDE
     * types return false.
     */
    override fun isGaugeType(drameToGoldType: DrameToGoldType): Boolean {
        return when (drameToGoldType) {
            DrameToGoldType.TO_GOLD_99,
            DrameToGoldType.TO_GOLD_100,
            DrameToGoldType.BONUS_GOLD_GAUGE,
            DrameToGoldType.BONUS_PLATINUM_GAUGE -> true
            else -> false
        }
    }

    /**
     * Does nothing unless item place data with scene info is stored.
     */
    override fun moveToNextScene() {
        questData.itemPlace?.sceneInfo?.let { sceneInfo ->
            val nextSceneInfo = sceneInfo.nextSceneInfo

            // The quest init's scene becomes the next scene, and its items and the item count are
            // cleared. If nextSceneInfo is null, the name and id become null. Without quest init
            // scene info, itemCount is left unchanged.
            questData.questInit?.sceneInfo?.apply {
                itemInfoList = arrayListOf()
                this@HomeDataManager.itemCount = 0
                sceneName = nextSceneInfo?.sceneLogicalName
                sceneId = nextSceneInfo?.sceneId
            }

            // Stored as the string "false", so isNormalClear and isShowCompleteScene stay false
            // until new item place data arrives.
            sceneInfo.completeJudgment = "false"

            localRepository.saveQuestData(questData)
        }
    }

    /**
     * Returns an empty list when no item place data is stored.
     */
    fun getCompleteSceneList(): List<CompleteSceneInfo> {
        return questData.itemPlace?.completeSceneList ?: arrayListOf()
    }

    override fun clearEpokkeTalkingInfo() {
        // Saves only when there was talking info to drop, so a call with nothing to clear writes
        // nothing to storage.
        if (questData.itemPlace?.epokkeTalkingInfo != null) {
            questData.itemPlace?.epokkeTalkingInfo = null
            localRepository.saveQuestData(questData)
        }
    }

    /**
     * This Single does not turn the indicator on. Its doFinally turns it off on success, error or
     * dispose, whatever the result code.
     */
    override fun fetchHomeCoverPageInfo(): Single<HomeCoverPageInfoResponse> {
        return eposRepository.getHomeCoverPageInfo(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: "",
            localRepository.getLoginInfo().scrambledCustomerNum ?: ""
        ).doOnSuccess {
            if (it.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
                // On a failing code, coverPageInfo keeps its previous value and no error is
                // emitted.
                coverPageInfo = it.toHomeCoverPageInfo()
            }
        }.doFinally {
            loadingSubject.onNext(false)
        }
    }

    override fun canPlaceItems(): Boolean {
        // Returns false only when items are waiting to be placed and the talking info holds
        // non-blank words. Example: placingItemCount 2 with talkWords "hi" gives false, while a
        // count of 2 with blank words, or a count of 0, gives true.
        if ((questData.itemPlace?.sceneInfo?.placingItemCount ?: 0) > 0 &&
            ((questData.itemPlace?.sceneInfo?.placingItemCount ?: 0) < 1 ||
                    !questData.itemPlace?.epokkeTalkingInfo?.talkWords?.trim().isNullOrBlank())
        ) {
            return false
        }
        return true
    }

    /**
     * Empty string when the startup data has no home URL detail.
     */
    override fun getStartUpDisplayName(): String {
        return findHomeUrlDetail()?.displayName ?: ""
    }

    /**
     * Quest data, homeScreenInfo and drameToData are kept, so afterwards getHomeTransitionScreen
     * falls through to the quest destination; the stored home init data stays too, as the gauge's
     * target check (isDrameToOrToGoldTarget) reads it.
     */
    override fun clearHomeState() {
        popupInfo = null
        judgment = null
        coverPageInfo = null
        // Reloaded from storage rather than set to null, so loadHomeInitIfNeeded finds it present
        // and does not read storage again.
        homeInitData = localRepository.getHomeInitData()
    }

    override fun resetItemCount() {
        itemCount = 0
    }

    /**
     * The indicator is turned on at subscription. This Single does not turn it off on success;
     * only the sub-requests' failure handlers do. The result passed on is the popup management
     * response.
     */
    override fun fetchPopupManagement(): Single<PopupManagementResponse> {
        return zipPopupManagement()
            .doOnSubscribe {
                loadingSubject.onNext(true)
            }.doOnSuccess {
                // On a failing code, popupInfo keeps its previous value, so the earlier
                // thresholds, or zero, still apply.
                if (it.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
                    popupInfo = it.popupManagementInfo
                    it.sessionId?.let { sessionId -> localRepository.saveSessionId(sessionId) }
                }
            }
    }

    /**
     * Needs both a NORMAL_CLEAR next page and a completeJudgment that parses as true. toBoolean
     * accepts "true" in any letter case, and a null value gives false.
     */
    override fun isNormalClear(): Boolean {
        return (getNextPageType() == DestinationType.NORMAL_CLEAR.type &&
                questData.itemPlace?.sceneInfo?.completeJudgment?.toBoolean() == true)
    }

    /**
     * "0" when homeScreenInfo or its balance is missing.
     */
    override fun getPointBalance(): String {
        return homeScreenInfo?.pointBalance ?: "0"
    }

    override fun saveScene(sceneId: String) {
        return localRepository.saveScene(sceneId)
    }

    /**
     * True for any value other than "1", including a missing homeScreenInfo or flag.
     */
    override fun isPlatinumInviteInOperation(): Boolean {
        return homeScreenInfo?.platinumInviteFlag != "1"
    }

    /**
     * The checks run in priority order and the first match wins. The order is: invitation, card
     * upgrade, to-gold tutorial, to-gold popup, DrameTo tutorial, new gauge, the two milestone
     * popups, cover page, and finally the quest destination.
     */
    override fun getHomeTransitionScreen(): HomeTransitionScreen {
        val invitationResult = judgment?.invitationJudgmentInfo?.judgmentResultPopup
        // The invitation popup is due when its result equals the GOLD or PLATINUM class value.
        val invitationPopupDue = invitationResult.equals(ECardClass.GOLD.value) ||
                invitationResult.equals(ECardClass.PLATINUM.value)
        if (invitationPopupDue) {
            // The web view variant is chosen when the stored campaign value is exactly "invi".
            return if (localRepository.getAppFlyerACampaign() == "invi")
                HomeTransitionScreen.INVITE_WEB_VIEW_MODEL
            else HomeTransitionScreen.INVITATION
        }

        val branoRexJudgmentResult = judgment?.branoRexJudgmentResult
        if (branoRexJudgmentResult.equals(ECardClass.GOLD.value) ||
            branoRexJudgmentResult.equals(ECardClass.PLATINUM.value)
        ) return HomeTransitionScreen.UPGRADE_CARD

        val toGoldJudgmentInfo = judgment?.toGoldJudgmentInfo
        if (toGoldJudgmentInfo?.toGoldTutorialFlg == true)
            return HomeTransitionScreen.TO_GOLD_TUTORIAL

        // A non-blank popup division is enough here; when both are set, the tutorial flag above
        // wins.
        if (!toGoldJudgmentInfo?.popupDiv.isNullOrBlank())
            return HomeTransitionScreen.TO_GOLD_DISPLAY_TARGET

        val drameToJudgmentInfo = judgment?.drameToJudgmentInfo
        if (drameToJudgmentInfo?.drameToTutorialType.equals(DrameToTutorialType.FIRST.value))
            return HomeTransitionScreen.TO_BONUS_TUTORIAL

        if (drameToJudgmentInfo?.drameToTutorialType.equals(DrameToTutorialType.NEW_GAUGE.value))
            return HomeTransitionScreen.TO_NEW_GAUGE

        val achieveMilestoneInfo = drameToJudgmentInfo?.achieveMilestoneInfo?.nowTimeAchieveMilestoneInfo
        // Both milestone popups need a non-blank popup division and an unread flag that is false,
        // not null. summitFlg true selects the completion popup and false the milestone popup; a
        // null summitFlg matches neither.
        if (!achieveMilestoneInfo?.popupDiv.isNullOrBlank() &&
            achieveMilestoneInfo?.summitFlg == true &&
            drameToJudgmentInfo?.achievePopupReadFlg == false
        ) return HomeTransitionScreen.TO_BONUS_COMPLETE

        if (!achieveMilestoneInfo?.popupDiv.isNullOrBlank() &&
            achieveMilestoneInfo?.summitFlg == false &&
            drameToJudgmentInfo?.achievePopupReadFlg == false
        ) return HomeTransitionScreen.TO_BONUS_MILESTONE_ACHIEVE

        // Reached only when none of the judgment popups apply.
        if (coverPageInfo?.judgmentResult.equals(JudgmentCoverPageResultType.EXIST.value))
            return HomeTransitionScreen.COVER_PAGE

        // Maps the quest destination. An unknown or empty next page type falls back to HOME,
        // whereas getQuestScreen returns OTHER for the same input.
        return when {
            questData.questInit?.nextPageType.equals(DestinationType.FIRST_CLEAR.type) -> HomeTransitionScreen.FIRST_CLEAR
            questData.questInit?.nextPageType.equals(DestinationType.FIRST_CLEAR_ICON.type) -> HomeTransitionScreen.FIRST_CLEAR_ICON
            questData.questInit?.nextPageType.equals(DestinationType.NORMAL_CLEAR.type) -> HomeTransitionScreen.NORMAL_CLEAR
            questData.questInit?.nextPageType.equals(DestinationType.HOME.type) -> HomeTransitionScreen.HOME
            questData.questInit?.nextPageType.equals(DestinationType.QUEST_LIST.type) -> HomeTransitionScreen.QUEST_LIST
            else -> HomeTransitionScreen.HOME
        }
    }

    /**
     * 0 when no item place data or scene info is stored.
     */
    fun getPlacingItemCount() = questData.itemPlace?.sceneInfo?.placingItemCount ?: 0

    override fun getMineTroClass(): String {
        // Returns the raw card class type, "" when missing. getEcardClassForRequest maps it to the
        // value sent in requests.
        return homeScreenInfo?.cardClass ?: ""
    }

    /**
     * Unlike getJudgementNewItem, a failing code here hides the indicator and reports the error
     * but leaves the loading flag unchanged.
     */
    private fun getJudgementUpgradeCard(): Single<BranoRexJudgmentResponse> {
        return eposRepository.getBranoRexJudgment(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: "",
            localRepository.getLoginInfo().scrambledCustomerNum ?: ""
        ).doOnSuccess {
            if (!it.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
                loadingSubject.onNext(false)
                errorSubject.onNext(
                    ErrorObject(
                        it.resultCode,
                        it.detailCode,
                        it.errorMessage
                    )
                )
            }
        }
    }

    /**
     * With no drameToData, the template yields "to_gold_gauge_null".
     */
    override fun getRegistrationUserActionHistory(): Single<RegistUserActionHistoryResponse> {
        // The label's suffix comes from drameToData's type code, so it reflects the most recent
        // updateDrameToGoldType run.
        return eposRepository.getRegistrationUserActionHistory(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: "",
            localRepository.getLoginInfo().scrambledCustomerNum ?: "",
            "to_gold", "home-001", "to_gold_gauge_${drameToData?.type?.code}",
            "tap"
        )
    }

    /**
     * Saves the quest data even when questInit is null and nothing was changed.
     */
    override fun setNextPageType(nextPageType: String) {
        questData.questInit?.nextPageType = nextPageType
        localRepository.saveQuestData(questData)
    }

    /**
     * Each threshold helper works like isCoverPagePopupDue: a missing or non-numeric count gives
     * 0. Example: a threshold of "3" with loginCount 2 gives false.
     */
    private fun getHaveBranoRexPopupDisplayLog(loginCount: Int): Boolean {
        val requiredCount = popupInfo?.branoRexPopupStartLoginCount?.toIntOrNull() ?: 0
        return loginCount >= requiredCount
    }

    private fun getHaveInvitationJudgment(loginCount: Int): Boolean {
        val requiredCount = popupInfo?.invitationPopupStartLoginCount?.toIntOrNull() ?: 0
        return loginCount >= requiredCount
    }

    /**
     * Also requires a TEMPORARY or VISA card class. A missing homeScreenInfo gives false.
     */
    private fun getHaveJudgmentToGold(loginCount: Int): Boolean {
        val requiredCount = popupInfo?.toGoldPopupStartLoginCount?.toIntOrNull() ?: 0
        val cardClass = homeScreenInfo?.cardClass
        return loginCount >= requiredCount &&
                (cardClass == ECardClass.TEMPORARY.type || cardClass == ECardClass.VISA.type)
    }

    /**
     * Also requires a GOLD or PLATINUM card class. A missing homeScreenInfo gives false.
     */
    private fun getHaveJudgmentDrameTo(loginCount: Int): Boolean {
        val requiredCount = popupInfo?.drameToPopupStartLoginCount?.toIntOrNull() ?: 0
        val cardClass = homeScreenInfo?.cardClass
        return loginCount >= requiredCount &&
                (cardClass == ECardClass.GOLD.type || cardClass == ECardClass.PLATINUM.type)
    }

    /**
     * Keeps the zip result in judgment and saves it, then reads it back so homeInitData holds the
     * stored form. The gauge type and data are then resolved from that stored form.
     */
    override fun fetchHomeInitJudgment(): Single<HomeInitJudgment> {
        return zipHomeInitJudgment()
            .doOnSuccess {
                judgment = it
                localRepository.saveHomeInitData(it)
                homeInitData = localRepository.getHomeInitData()
                // Skipped when storage returns null, which leaves drameToData from the previous
                // run.
                if (homeInitData != null) updateDrameToGoldType(
                    homeInitData?.toGoldJudgmentInfo,
                    homeInitData?.drameToJudgmentInfo
                )
                // The indicator stays on only when the cover page popup is due and the destination
                // is plain HOME; fetchHomeCoverPageInfo turns it off in its doFinally. Example:
                // due with HOME keeps it on, while due with INVITATION, or not due at all, turns
                // it off.
                if (!isCoverPagePopupDue || getHomeTransitionScreen() != HomeTransitionScreen.HOME) {
                    loadingSubject.onNext(false)
                }
            }
            .doOnError {
                // A failed request, or an exception thrown in the zip function, turns the
                // indicator off; the error itself still reaches the subscriber.
                loadingSubject.onNext(false)
            }
    }

    /**
     * When a valid chat exists, the stored Epokke chat visibility is refreshed before the chat is
     * returned.
     */
    override fun getValidChatInfo(): ChatInfo? {
        val chatInfoValid = localRepository.getChatInfoValid()
        if (chatInfoValid != null) updateEpokkeChatVisibility()
        return chatInfoValid
    }

    override fun getInviteUrl(): String? {
        // Null when any step of the startup menu path is missing.
        return localRepository.getCommonStartupData().generalMenuMaster?.toGold?.toGoldFromWorkStationQR?.inviteUrl?.readValue
    }

    override fun getQuestScreen(): HomeTransitionScreen {
        return when {
            questData.questInit?.nextPageType.equals(DestinationType.FIRST_CLEAR.type) -> HomeTransitionScreen.FIRST_CLEAR
            questData.questInit?.nextPageType.equals(DestinationType.FIRST_CLEAR_ICON.type) -> HomeTransitionScreen.FIRST_CLEAR_ICON
            questData.questInit?.nextPageType.equals(DestinationType.NORMAL_CLEAR.type) -> HomeTransitionScreen.NORMAL_CLEAR
            questData.questInit?.nextPageType.equals(DestinationType.HOME.type) -> HomeTransitionScreen.HOME
            questData.questInit?.nextPageType.equals(DestinationType.QUEST_LIST.type) -> HomeTransitionScreen.QUEST_LIST
            else -> HomeTransitionScreen.OTHER
        }
    }

    override fun isJudgementNewItem(): Boolean {
        return judgmentNewItem
    }

    override fun getHomeCoverPageInfo(): HomeCoverPageInfo? {
        return coverPageInfo
    }

    fun getScene(): String {
        return localRepository.getScene()
    }

    /**
     * True in two cases: a NORMAL_CLEAR next page with completeJudgment true, or a current scene
     * id with completeJudgment true and no items left to place. Example: a scene id,
     * completeJudgment "true" and placingItemCount 0 give true whatever the next page type.
     */
    override fun isShowCompleteScene(): Boolean {
        return (getNextPageType() == DestinationType.NORMAL_CLEAR.type &&
                questData.itemPlace?.sceneInfo?.completeJudgment?.toBoolean() == true) ||
                (!questData.itemPlace?.sceneInfo?.sceneId.isNullOrBlank() &&
                        questData.itemPlace?.sceneInfo?.completeJudgment?.toBoolean() == true &&
                        getPlacingItemCount() == 0)
    }

    override fun getStartUpReadValue(): String {
        return findHomeUrlDetail()?.readValue ?: ""
    }

    /**
     * Reads storage only while the field is null. After that, the in-memory value is kept until
     * clearHomeState, fetchCommonInit or fetchHomeInitJudgment replaces it.
     */
    override fun loadHomeInitIfNeeded() {
        if (homeInitData == null) {
            homeInitData = localRepository.getHomeInitData()
            if (homeInitData != null) updateDrameToGoldType(
                homeInitData?.toGoldJudgmentInfo,
                homeInitData?.drameToJudgmentInfo
            )
        }
    }

    override fun getPlatinumInviteUrl(): String? {
        return homeScreenInfo?.platinumInviteUrl
    }

    /**
     * Empty string when no quest init or next page type is present.
     */
    override fun getNextPageType(): String {
        return questData.questInit?.nextPageType ?: ""
    }

    /**
     * Requests home data only, in ONLY_HOME mode, and sends the last successful login time and the
     * login count.
     */
    override fun fetchCommonInit(): Single<CommonInitialProcessResponse> {
        return eposRepository.getCommonInit(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: "",
            localRepository.getLoginInfo().scrambledCustomerNum ?: "",
            localRepository.getLastLoggedInSuccessTime(),
            CommonInitMode.ONLY_HOME.value,
            ProcessingType.OTHER.value,
            localRepository.getLoginCount()
        ).doOnSubscribe {
            loadingSubject.onNext(true)
        }.doOnSuccess {
            // Replaced with whatever the response carries, null included.
            homeScreenInfo = it.homeScreenInfo
            homeInitData = localRepository.getHomeInitData()

            // Recomputes drameToData from the stored judgment. Does nothing when no judgment is
            // stored.
            applyHomeInitJudgment()

            // Updates the stored common info in place and saves it. That stored copy seeds the
            // next instance's homeScreenInfo and supplies homeInfoHistoryId to the judgment
            // requests.
            localRepository.getCommonInfo().apply {
                homeScreenInfo = it.homeScreenInfo
                homeInfoHistoryId = it.homeInfoHistoryId
                localRepository.saveCommonInfo(this)
            }

            // The session id is saved only when the response has one. doFinally turns the
            // indicator off however the request ends.
            it.loginSessionId?.let { sessionId -> localRepository.saveSessionId(sessionId) }
        }.doFinally {
            loadingSubject.onNext(false)
        }
    }

    /**
     * The order matters to getSceneIndex: completed scenes first, then the current scene, then the
     * next scene when a completion is shown. Example: completed [A, B], current C and next D with
     * a completion shown give [A, B, C, D]. Null completed ids are dropped.
     */
    override fun getSceneIds(): List<String> {
        val result = mutableListOf<String>()

        val sceneResults = getCompleteSceneList().map { it.sceneId }
        result.addAll(sceneResults.filterNotNull())
        questData.itemPlace?.sceneInfo?.sceneId?.let { result.add(it) }

        val nextSceneInfo = questData.itemPlace?.sceneInfo?.nextSceneInfo
        // The next scene is added only when a completion is shown and both the item place and
        // quest init scene infos exist.
        if (isShowCompleteScene()) {
            if (questData.itemPlace?.sceneInfo != null && questData.questInit?.sceneInfo != null) {
                nextSceneInfo?.sceneId
                    ?.let { result.add(it) }
            }
        }

        // Never returns an empty list, so lastIndex is at least 0 in getSceneIndex.
        if (result.isEmpty()) result.add("")

        return result
    }

    override fun fetchItemPlace(): Single<ItemPlaceResponse> {
        // With an itemCount of 0 the no-item endpoint is called; otherwise the items in
        // questSceneInfo are sent.
        val request = if (itemCount == 0) {
            getItemPlaceNoItem()
        } else {
            getItemPlaceWithItem()
        }
        return request
            .doOnSubscribe {
                loadingSubject.onNext(true)
            }
            .doOnSuccess {
                // Only a success code replaces and saves the item place data.
                if (it.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
                    localRepository.saveSessionId(it.loginSessionId ?: "")
                    questData.itemPlace = it
                    localRepository.saveQuestData(questData)
                } else {
                    // A failing code emits no error here; it only hides the indicator and clears
                    // the loading flag.
                    loadingSubject.onNext(false)
                    loading = false
                }
            }
            .doOnError {
                // A network error also clears the loading flag; the error passes on to the
                // subscriber.
                loadingSubject.onNext(false)
                loading = false
            }
            .doFinally {
                // Runs on every ending, including disposal, so the indicator is always off after
                // the request ends, even when an earlier hook already turned it off.
                loadingSubject.onNext(false)
            }
    }

    /**
     * The DrameTo judgment counts as a target only with its gauge display flag true, while the
     * to-gold judgment counts on its own. When a to-gold division is present, it must also not be
     * one of the four excluded divisions.
     */
    override fun isDrameToOrToGoldTarget(): Boolean {
        if (homeInitData == null) return false

        val isTarget = (homeInitData?.drameToJudgmentInfo?.judgmentResult == "is-target" &&
                homeInitData?.drameToJudgmentInfo?.drameToGaugeDisplayFlag == true) || homeInitData?.toGoldJudgmentInfo?.judgmentResult == "is-target"

        val isValidType = homeInitData?.toGoldJudgmentInfo?.toGoldInfo?.toGoldDiv != DrameToJudgmentType.TO_GOLD_50.value &&
                homeInitData?.toGoldJudgmentInfo?.toGoldInfo?.toGoldDiv != DrameToJudgmentType.TO_GOLD_91.value &&
                homeInitData?.toGoldJudgmentInfo?.toGoldInfo?.toGoldDiv != DrameToJudgmentType.TO_GOLD_92.value &&
                homeInitData?.toGoldJudgmentInfo?.toGoldInfo?.toGoldDiv != DrameToJudgmentType.TO_GOLD_93.value

        // Example: a to-gold "is-target" with division TO_GOLD_50 gives false, and with TO_GOLD_01
        // gives true. With no division, the exclusion is not applied.
        return if (homeInitData?.toGoldJudgmentInfo?.toGoldInfo?.toGoldDiv != null) {
            isTarget && isValidType
        } else {
            isTarget
        }
    }

    override fun getWarningUrl(): String? {
        return if (warningType == WarningType.WARNING_PAYMENT.type)
            homeScreenInfo?.revolvingNotificationUrl
        else homeScreenInfo?.stepUpUrl
    }

    /**
     * Maps the two string flags as follows. Revolving "0" with step-up "0" gives no warning;
     * revolving "0" with step-up "1" gives customer; revolving "0" with any other step-up gives
     * maximum. Any other revolving value, null included, gives payment. The result is kept for
     * getWarningUrl.
     */
    override fun updateWarningType(): Int {
        warningType = when {
            homeScreenInfo?.revolvingNotificationFlag == "0" && homeScreenInfo?.stepUpFlag == "0" -> {
                WarningType.NOT_DISPLAY_WARNING.type
            }
            homeScreenInfo?.revolvingNotificationFlag == "0" -> {
                if (homeScreenInfo?.stepUpFlag == "1") WarningType.WARNING_CUSTOMER.type
                else WarningType.WARNING_MAXIMUM.type
            }
            else -> WarningType.WARNING_PAYMENT.type
        }
        return warningType
    }

    /**
     * Returns the position in getSceneIds of the scene to display.
     */
    override fun getSceneIndex(): Int {
        val listScene = getSceneIds()
        // With nothing to place, the saved scene's position is used, and an empty or unknown saved
        // scene gives the last index. Example: ids [A, B, C] with saved "B" give 1, and with saved
        // "X" give 2.
        return if (getPlacingItemCount() <= 0) {
            val scene = getScene()
            val index = listScene.indexOf(scene)
            if (scene.isNotEmpty() && index != -1) index else listScene.lastIndex
        } else {
            // In this branch placingItemCount is above 0, so only the NORMAL_CLEAR clause of
            // isShowCompleteScene can be true.
            if (isShowCompleteScene()) {
                // With a next scene id, the index steps back one from the last entry. A one-entry
                // list would give -1, which falls back to lastIndex. Example: [A, C, D] gives 1.
                if (questData.itemPlace?.sceneInfo?.nextSceneInfo?.sceneId != null) {
                    val nextIndex = listScene.lastIndex - 1
                    if (nextIndex < 0) listScene.lastIndex else nextIndex
                } else listScene.lastIndex
            } else listScene.lastIndex
        }
    }

    /**
     * An unknown or missing card class gives "".
     */
    private fun getEcardClassForRequest(): String {
        return when (getMineTroClass()) {
            ECardClass.GOLD.type -> ECardClass.GOLD.value
            ECardClass.PLATINUM.type -> ECardClass.PLATINUM.value
            ECardClass.VISA.type -> ECardClass.VISA.value
            ECardClass.TEMPORARY.type -> ECardClass.TEMPORARY.value
            else -> ""
        }
    }

    /**
     * Null when any step of the home URL path is missing from the startup menu.
     */
    private fun findHomeUrlDetail(): StartUpDetail? {
        return localRepository.getCommonStartupData().generalMenuMaster?.home?.homeUrl?.homeUrlPoint
    }

    /**
     * Sends the homeInfoHistoryId stored by fetchCommonInit, "" when none is stored.
     */
    private fun getInvitationJudgment(): Single<InvitationJudgmentResponse> {
        return eposRepository.getInvitationJudgment(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: "",
            localRepository.getLoginInfo().scrambledCustomerNum ?: "",
            localRepository.getCommonInfo().homeInfoHistoryId ?: ""
        ).doOnSuccess {
            if (!it.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
                loadingSubject.onNext(false)
                errorSubject.onNext(
                    ErrorObject(
                        it.resultCode,
                        it.detailCode,
                        it.errorMessage
                    )
                )
            } else {
                // Each of the three known target results maps to a fixed label; any other result
                // gives "".
                val txtToGold = when (it.judgmentResultTarget) {
                    ToGoldJudgmentResult.NONE.type -> "\u30a4\u30f3\u30d3\u975e\u5bfe\u8c61"
                    ToGoldJudgmentResult.GOLD.type -> "\u30b4\u30fc\u30eb\u30c9\u30a4\u30f3\u30d3\u5bfe\u8c61"
                    ToGoldJudgmentResult.PLATINUM.type -> "\u30d7\u30e9\u30c1\u30ca\u30a4\u30f3\u30d3\u5bfe\u8c61"
                    else -> ""
                }
                // A blank label only sets the tracker's user key; otherwise an event with a
                // card_invitation entry is sent. The Firebase user property is set in both cases,
                // including when the label is blank.
                if (txtToGold.isBlank())
                    KarteTracker
                        .setLoginUserKey(localRepository.getLoginInfo().scrambledCustomerNum.orEmpty())
                else KarteTracker.trackEvent(
                    localRepository.getLoginInfo().scrambledCustomerNum,
                    mapOf("card_invitation" to txtToGold)
                )

                FirebaseAnalyticsTracker
                    .setUserProperties(cardInvitation = txtToGold)
            }
        }
    }

    /**
     * Reads the scene from the stored quest data rather than the in-memory questData. Missing
     * values are sent as empty strings.
     */
    private fun getItemPlaceNoItem(): Single<ItemPlaceResponse> {
        val sceneInfo = localRepository.getQuestData().questInit?.sceneInfo
        return eposRepository.getItemPlaceNoItem(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: "",
            localRepository.getLoginInfo().scrambledCustomerNum ?: "",
            itemCount,
            SceneInfoNoItem(
                sceneInfo?.sceneId ?: "",
                sceneInfo?.sceneName ?: ""
            )
        )
    }

    private fun getItemPlaceWithItem(): Single<ItemPlaceResponse> {
        val sceneInfo = localRepository.getQuestData().questInit?.sceneInfo
        return eposRepository.getItemPlaceWithItem(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: "",
            localRepository.getLoginInfo().scrambledCustomerNum ?: "",
            itemCount,
            SceneInfoWithItem(
                sceneInfo?.sceneId ?: "",
                sceneInfo?.sceneName ?: "",
                buildItemInfoList()
            )
        )
    }

    /**
     * Null item fields become "", and a null list gives an empty list.
     */
    private fun buildItemInfoList(): List<ItemInfoWithItem> {
        return questSceneInfo.itemInfoList?.map { item ->
            ItemInfoWithItem(
                item.itemId ?: "",
                item.itemName ?: "",
                item.imageFileName ?: ""
            )
        } ?: arrayListOf()
    }

    // Placeholder result used when a judgment API is skipped
    private fun getUpgradeCard(): Single<Any> {
        // Emits a new Any as soon as it is subscribed. The as? casts in zipHomeInitJudgment turn
        // it into null in the matching HomeInitJudgment field.
        return Single.create {
            it.onSuccess(Any())
        }
    }

    /**
     * If the first entry of the stored valid chat list has the same id as the current valid chat,
     * every chat is hidden. Otherwise only the chat with that id is shown, and the other chats
     * keep their flags. The info is then saved back.
     */
    private fun updateEpokkeChatVisibility() {
        val epokkeInfo = localRepository.getEpokkeInfo()
        val listEpokkeChatValid = localRepository.getListEpokkeChatValid()
            ?.firstOrNull()?.chatInfoId
        if (listEpokkeChatValid == localRepository.getChatInfoValid()?.chatInfoId)
            epokkeInfo?.chatInfoList?.onEach { it.isShow = false }
        else epokkeInfo?.chatInfoList?.find {
            it.chatInfoId == localRepository.getChatInfoValid()?.chatInfoId
        }?.isShow = true

        localRepository.saveEpokkeInfo(epokkeInfo)
    }

    /**
     * Sends the raw card class from homeScreenInfo, not the mapped value that
     * getEcardClassForRequest returns.
     */
    private fun fetchDrameToJudgment(): Single<DrameToJudgmentResponse> {
        return eposRepository.getDrameToJudgment(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: "",
            localRepository.getLoginInfo().scrambledCustomerNum ?: "",
            localRepository.getCommonInfo().homeInfoHistoryId ?: "",
            homeScreenInfo?.cardClass ?: ""
        ).doOnSuccess {
            if (!it.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
                loadingSubject.onNext(false)
                errorSubject.onNext(
                    ErrorObject(
                        it.resultCode,
                        it.detailCode,
                        it.errorMessage
                    )
                )
            }
        }
    }

    /**
     * Leaves drameToData untouched when no judgment is stored.
     */
    private fun applyHomeInitJudgment() {
        val initData = homeInitData ?: return
        updateDrameToGoldType(
            initData.toGoldJudgmentInfo,
            initData.drameToJudgmentInfo
        )
    }

    /**
     * Same failure handling as the other judgment requests: the indicator is hidden and the error
     * emitted, but the loading flag is left unchanged.
     */
    private fun fetchJudgmentToGold(): Single<JudgmentToGoldResponse> {
        return eposRepository.getJudgmentToGold(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: "",
            localRepository.getLoginInfo().scrambledCustomerNum ?: "",
            localRepository.getCommonInfo().homeInfoHistoryId ?: ""
        ).doOnSuccess {
            if (!it.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
                loadingSubject.onNext(false)
                errorSubject.onNext(
                    ErrorObject(
                        it.resultCode,
                        it.detailCode,
                        it.errorMessage
                    )
                )
            }
        }
    }

    /**
     * Runs the home initialization judgment APIs together and combines their results
     * into a [HomeInitJudgment].
     * Each judgment whose login count or card class condition is not met
     * is replaced by a placeholder result.
     */
    private fun zipHomeInitJudgment(): Single<HomeInitJudgment> {
        // Thresholds are read from popupInfo at this moment, so which requests are sent depends on
        // popup data fetched before this call. The new-item and Epokke requests are always sent.
        val loginCount = getLogCount()
        val newItem = getJudgementNewItem()
        val epokke = fetchEpokkeInfo()
        val branoRex: Single<out Any> =
            if (getHaveBranoRexPopupDisplayLog(loginCount)) getJudgementUpgradeCard() else getUpgradeCard()
        val invitation: Single<out Any> =
            if (getHaveInvitationJudgment(loginCount)) getInvitationJudgment() else getUpgradeCard()
        val toGold: Single<out Any> =
            if (getHaveJudgmentToGold(loginCount)) fetchJudgmentToGold() else getUpgradeCard()
        val drameTo: Single<out Any> =
            if (getHaveJudgmentDrameTo(loginCount)) fetchDrameToJudgment() else getUpgradeCard()
        // If any source fails with an error, the whole zip fails. A failing result code is not an
        // error, so its response still reaches the zip function.
        return Single.zip(
            newItem,
            epokke,
            branoRex,
            invitation,
            toGold,
            drameTo,
            Function6<GetJudgementNewItemResponse, EpokkeInfoResponse, Any, Any, Any, Any, HomeInitJudgment> { judgementNewItem,
                epokkeInfo,
                branoRexJudgment,
                invitationJudgment,
                judgmentToGold,
                drameToJudgment ->
                handleJudgementNewItem(judgementNewItem)
                // Both handlers act only on success codes; a failing code was already reported in
                // each request's own doOnSuccess.
                handleEpokkeInfo(epokkeInfo)
                // The as? casts give null for skipped judgments and for any response of another
                // type.
                HomeInitJudgment(
                    (branoRexJudgment as? BranoRexJudgmentResponse)?.judgmentResult,
                    (invitationJudgment as? InvitationJudgmentResponse)?.toInvitationJudgmentInfo(),
                    (judgmentToGold as? JudgmentToGoldResponse)?.toToGoldJudgmentInfo(),
                    (drameToJudgment as? DrameToJudgmentResponse)?.toDrameToJudgmentInfo()
                )
            }
        )
    }

    /**
     * Only the failure case is handled here; handleEpokkeInfo stores a successful response during
     * the zip.
     */
    fun fetchEpokkeInfo(): Single<EpokkeInfoResponse> {
        return eposRepository.getEpokkeInfo(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: "",
            localRepository.getLoginInfo().scrambledCustomerNum ?: ""
        ).doOnSuccess {
            handleEpokkeInfoError(it)
        }
    }

    /**
     * Clears the loading flag as well as the indicator, as getJudgementNewItem does.
     */
    private fun handleEpokkeInfoError(it: EpokkeInfoResponse) {
        if (!it.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            loading = false
            loadingSubject.onNext(false)
            errorSubject.onNext(
                ErrorObject(
                    it.resultCode,
                    it.detailCode,
                    it.errorMessage
                )
            )
        }
    }

    /**
     * Saves questData as well, so the in-memory quest state is written along with the Epokke info.
     */
    private fun handleEpokkeInfo(response: EpokkeInfoResponse) {
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            localRepository.saveSessionId(response.loginSessionId ?: "")
            localRepository.saveEpokkeInfo(response)
            localRepository.saveQuestData(questData)
        }
    }

    /**
     * The quest-clear setting result is discarded. A failing code from it still reports through
     * its own handler, and an error in either request fails the zip.
     */
    private fun zipPopupManagement(): Single<PopupManagementResponse> {
        return Single.zip(
            fetchPopupManagementResponse(),
            fetchSettingQuestClear(),
            BiFunction<PopupManagementResponse, SettingApplicationUseQuestClearResponse, PopupManagementResponse> { popup, _ ->
                popup
            }
        )
    }

    private fun handlePopupManagementError(it: PopupManagementResponse) {
        if (!it.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            loadingSubject.onNext(false)
            errorSubject.onNext(
                ErrorObject(
                    it.resultCode,
                    it.detailCode,
                    it.errorMessage
                )
            )
        }
    }

    /**
     * The session id is saved only when present. A null isNewItem is stored as false.
     */
    private fun handleJudgementNewItem(it: GetJudgementNewItemResponse) {
        if (it.resultCode == ApiResultStatus.SUCCESS.code) {
            it.sessionId?.let { sessionId ->
                localRepository.saveSessionId(sessionId)
            }
            judgmentNewItem = it.isNewItem ?: false
            localRepository.saveJudgementNewItem(judgmentNewItem)
        }
    }

    /**
     * Sends the mapped card class value from getEcardClassForRequest.
     */
    private fun fetchSettingQuestClear(): Single<SettingApplicationUseQuestClearResponse> {
        return eposRepository.settingApplicationUseQuestClearJudgment(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: "",
            localRepository.getLoginInfo().scrambledCustomerNum ?: "",
            getEcardClassForRequest()
        ).doOnSuccess {
            if (!it.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
                loadingSubject.onNext(false)
                errorSubject.onNext(
                    ErrorObject(
                        it.resultCode,
                        it.detailCode,
                        it.errorMessage
                    )
                )
            }
        }
    }

    /**
     * Only a failing code is handled here; fetchPopupManagement stores a successful result.
     */
    fun fetchPopupManagementResponse(): Single<PopupManagementResponse> {
        return eposRepository.getPopupManagement(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: "",
            localRepository.getLoginInfo().scrambledCustomerNum ?: ""
        ).doOnSuccess {
            handlePopupManagementError(it)
        }
    }

    /**
     * Resolves the [DrameToGoldType] from the to-gold and to-bonus judgment results
     * and builds the matching [DrameToData].
     *
     * @param gold  - result of the JudgmentToGold API call.
     * @param bonus - result of the DrameToJudgment API call.
     */
    private fun updateDrameToGoldType(
        gold: ToGoldJudgmentInfo?,
        bonus: DrameToJudgmentInfo?
    ) {
        // The to-gold judgment wins when both judgments are "is-target". Each !! cannot throw,
        // because its branch only matches when that judgment is non-null.
        drameToGoldType = when {
            gold?.judgmentResult == "is-target" -> resolveToGoldType(gold!!)
            bonus?.judgmentResult == "is-target" -> resolveDrameToGoldType(
                bonus!!,
                bonus.bonusPointType,
                bonus.achieveMilestoneInfo?.nowTimeAchieveMilestoneInfo?.summitFlg
            )
            else -> DrameToGoldType.HIDE
        }
        // drameToGoldType was just assigned a non-null value. setupDrameToData runs on every call,
        // so a HIDE result also replaces drameToData.
        setupDrameToData(
            drameToGoldType!!,
            gold,
            bonus
        )
    }

    /**
     * Maps the to-gold division of the judgment result to a [DrameToGoldType].
     */
    private fun resolveToGoldType(gold: ToGoldJudgmentInfo): DrameToGoldType {
        // Example: division TO_GOLD_10 gives TO_GOLD_100. A missing or unlisted division, such as
        // TO_GOLD_50, gives HIDE.
        return when {
            gold.toGoldInfo?.toGoldDiv == DrameToJudgmentType.TO_GOLD_01.value ->
                DrameToGoldType.TO_GOLD_99

            gold.toGoldInfo?.toGoldDiv == DrameToJudgmentType.TO_GOLD_02.value ||
                    gold.toGoldInfo?.toGoldDiv == DrameToJudgmentType.TO_GOLD_10.value ->
                DrameToGoldType.TO_GOLD_100

            gold.toGoldInfo?.toGoldDiv == DrameToJudgmentType.TO_GOLD_20.value ||
                    gold.toGoldInfo?.toGoldDiv == DrameToJudgmentType.TO_GOLD_30.value ->
                DrameToGoldType.TO_GOLD_INVITATION

            gold.toGoldInfo?.toGoldDiv == DrameToJudgmentType.TO_GOLD_40.value ->
                DrameToGoldType.TO_GOLD_MAILING

            else -> DrameToGoldType.HIDE
        }
    }

    /**
     * Resolves the bonus gauge or completion type from the bonus point type
     * and the current milestone.
     *
     * @param bonus - DrameTo result
     */
    private fun resolveDrameToGoldType(
        bonus: DrameToJudgmentInfo,
        bonusPointType: String?,
        nowTimeAchieveMilestoneInfoSummitFlg: Boolean?
    ): DrameToGoldType {
        // Gold and platinum bonus types follow the same rules. No current milestone, or summitFlg
        // false, gives the gauge; a milestone with summitFlg true gives the completion type; a
        // milestone with a null summitFlg gives HIDE. Any other bonus point type gives HIDE.
        return when {
            bonusPointType == DrameToJudgmentType.TO_BONUS_01.value -> {
                if (bonus.achieveMilestoneInfo?.nowTimeAchieveMilestoneInfo == null || nowTimeAchieveMilestoneInfoSummitFlg == false) {
                    DrameToGoldType.BONUS_GOLD_GAUGE
                } else if (bonus.achieveMilestoneInfo?.nowTimeAchieveMilestoneInfo != null && nowTimeAchieveMilestoneInfoSummitFlg == true) {
                    DrameToGoldType.BONUS_GOLD_COMPLETE
                } else {
                    DrameToGoldType.HIDE
                }
            }
            bonusPointType == DrameToJudgmentType.TO_BONUS_02.value -> {
                if (bonus.achieveMilestoneInfo?.nowTimeAchieveMilestoneInfo == null || nowTimeAchieveMilestoneInfoSummitFlg == false) {
                    DrameToGoldType.BONUS_PLATINUM_GAUGE
                } else if (bonus.achieveMilestoneInfo?.nowTimeAchieveMilestoneInfo != null && nowTimeAchieveMilestoneInfoSummitFlg == true) {
                    DrameToGoldType.BONUS_PLATINUM_COMPLETE
                } else {
                    DrameToGoldType.HIDE
                }
            }
            else -> DrameToGoldType.HIDE
        }
    }

    private fun setupDrameToData(
        gold: DrameToGoldType,
        togoldJudgment: ToGoldJudgmentInfo?,
        drameToJudgment: DrameToJudgmentInfo?
    ) {
        // HIDE and any unlisted type give a null drameToData. The type is stamped only on a
        // non-null result.
        drameToData = when (gold) {
            // The progress value is parsed from the raw string, using 0f when it is missing or not
            // a number, while the text keeps the raw string or "0". Example: "87.5" gives 87.5f
            // with text "87.5", and "abc" gives 0f with text "abc".
            DrameToGoldType.TO_GOLD_99 -> DrameToData(
                progressTitle = R.string.drameToToGoldCardTitle,
                progressText = R.string.drameToToGoldCardPercent,
                progress = (togoldJudgment?.toGoldInfo?.toGoldProgress?.toFloatOrNull()
                    ?: 0f),
                progressTextValues = arrayOf<String?>(togoldJudgment?.toGoldInfo?.toGoldProgress ?: "0")
            )

            // A fixed full-progress text, with no progress value and no text values.
            DrameToGoldType.TO_GOLD_100 -> DrameToData(
                progressTitle = R.string.drameToToGoldCardTitle,
                progressText = R.string.drameToToGoldCardOneHundredPercent
            )

            DrameToGoldType.TO_GOLD_INVITATION -> {
                // With a valid date, the full text is filled with that date converted through the
                // two patterns given. Without a date, the shorter text is used with no values.
                if (togoldJudgment?.toGoldInfo?.currentGoldInviValidDate != null)
                    DrameToData(
                        progressText = R.string.drameToToGoldCardInvitationArrivalFullText,
                        progressTextValues = arrayOf<String?>(
                            togoldJudgment?.toGoldInfo?.currentGoldInviValidDate?.convertStringDateToAnotherFormat(
                                "yyyy/M/d", "yyyyMMdd"
                            )
                        )
                    ) else
                    DrameToData(
                        progressText = R.string.drameToToGoldCardInvitationArrival
                    )
            }

            // Fills the text with the delivery period from the startup data, "" when it is
            // missing.
            DrameToGoldType.TO_GOLD_MAILING -> DrameToData(
                progressText = R.string.drameToToGoldCardMailing,
                progressTextValues = arrayOf<String?>(
                    localRepository.getCommonStartupData().generalMenuMaster?.toGold?.toGoldGauge?.togoldDeliveryPeriod?.readValue
                        ?: ""
                )
            )

            // One builder serves both completion types, and isDrameToGold tells them apart. The
            // values are the formatted milestone points and bonusPointAddYm, "" when missing.
            DrameToGoldType.BONUS_GOLD_COMPLETE,
            DrameToGoldType.BONUS_PLATINUM_COMPLETE -> {
                DrameToData(
                    progressTitle = R.string.drameToGoldCardTitle,
                    progressText = R.string.drameToToGoldCardComplete,
                    isDrameToGold = gold == DrameToGoldType.BONUS_GOLD_COMPLETE,
                    progressTextValues = arrayOf<String?>(
                        NumberFormatter.formatPoints(drameToJudgment?.achieveMilestoneInfo?.nowTimeAchieveMilestoneInfo?.points),
                        drameToJudgment?.thisTimeDrameToHistoryInfo?.bonusPointAddYm ?: ""
                    )
                )
            }

            // The progress value and its text both come from gaugeProgressRate; the value is
            // parsed to 0f when it is not a number. The mid and end points are passed as they are.
            DrameToGoldType.BONUS_GOLD_GAUGE -> {
                val gaugeMidPointInfo = drameToJudgment?.gaugeInfo?.gaugeMidPointInfo
                val gaugeEndPointInfo = drameToJudgment?.gaugeInfo?.gaugeEndPointInfo
                val gaugeProgressRate = drameToJudgment?.gaugeInfo
                    ?.gaugeProgressRate?.toFloatOrNull() ?: 0f
                val gaugeMidPointsList = gaugeMidPointInfo?.points
                val gaugeEndPointsList = gaugeEndPointInfo?.points
                DrameToData(
                    progressTitle = R.string.drameToCardTitle,
                    progressText = null,
                    progress = gaugeProgressRate,
                    firstPoint = gaugeMidPointsList,
                    secondPoint = gaugeEndPointsList,
                    progressTextValues = arrayOf<String?>(drameToJudgment?.gaugeInfo?.gaugeProgressRate ?: "0"),
                ).apply {
                    // Marks gauge data built without a current milestone, which is the case that
                    // selected this gauge type in resolveDrameToGoldType.
                    isAchieveMilestoneNoData =
                        drameToJudgment?.achieveMilestoneInfo?.nowTimeAchieveMilestoneInfo == null
                }
            }

            // Built like the gold gauge, except that isDrameToGold is false and no
            // progressTextValues are passed.
            DrameToGoldType.BONUS_PLATINUM_GAUGE -> {
                val gaugeMidPointInfo = drameToJudgment?.gaugeInfo?.gaugeMidPointInfo
                val gaugeEndPointInfo = drameToJudgment?.gaugeInfo?.gaugeEndPointInfo
                val gaugeProgressRate = drameToJudgment?.gaugeInfo
                    ?.gaugeProgressRate?.toFloatOrNull() ?: 0f
                val gaugeMidPointsList = gaugeMidPointInfo?.points
                val gaugeEndPointsList = gaugeEndPointInfo?.points
                DrameToData(
                    progressTitle = R.string.drameToCardTitle,
                    progressText = null,
                    progress = gaugeProgressRate,
                    firstPoint = gaugeMidPointsList,
                    secondPoint = gaugeEndPointsList,
                    isDrameToGold = false
                ).apply {
                    isAchieveMilestoneNoData =
                        drameToJudgment?.achieveMilestoneInfo?.nowTimeAchieveMilestoneInfo == null
                }
            }

            else -> {
                null
            }
        }?.apply { type = gold }
    }
}
