package jp.co.minetro.epossupportapp.ui.main.quest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.home.HomeDataManager
import app.home.HomeDataSource
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.ChatInfo
import jp.co.minetro.epossupportapp.data.model.DrameToGoldPopupType
import jp.co.minetro.epossupportapp.data.model.HomeInitJudgment
import jp.co.minetro.epossupportapp.data.model.HomeTransitionScreen
import jp.co.minetro.epossupportapp.data.model.RefererType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.showAlertFinishApplication
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.BaseToGoldDialogFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.quest.branorex.BranoRexDialogFragment
import jp.co.minetro.epossupportapp.ui.main.quest.dialog.item.DialogItemNotificationFragment
import jp.co.minetro.epossupportapp.ui.main.quest.drameto.arrive.DrameToArriveMilestoneFragment
import jp.co.minetro.epossupportapp.ui.main.quest.drameto.complete.DrameToCompleteDialogFragment
import jp.co.minetro.epossupportapp.ui.main.quest.drameto.newgauge.DrameToNewGaugeFragment
import jp.co.minetro.epossupportapp.ui.main.quest.drameto.status.DrameToStatusDialogFragment
import jp.co.minetro.epossupportapp.ui.main.quest.drameto.tutorial.DrameToTutorialDialogFragment
import jp.co.minetro.epossupportapp.ui.main.quest.invitation.InvitationDialogFragment
import jp.co.minetro.epossupportapp.ui.main.quest.scene.SceneFragment
import jp.co.minetro.epossupportapp.ui.main.quest.togold.prepareinvite.PrepareInvitationDialogFragment
import jp.co.minetro.epossupportapp.ui.main.quest.togold.sorry.one.ToGoldSorryOneDialogFragment
import jp.co.minetro.epossupportapp.ui.main.quest.togold.sorry.two.ToGoldSorryTwoDialogFragment
import jp.co.minetro.epossupportapp.ui.main.quest.togold.tutorial.ToGoldTutorialDialogFragment
import jp.co.minetro.epossupportapp.ui.main.quest.tutorial.QuestTutorialDialogFragment
import jp.co.minetro.epossupportapp.ui.widget.DrameToView

/**
 * The quest home: the current scene of the quest, and the popups that the home judgment asks for
 * (HomeDataManager decides which one). The scene and the popups are its children and call back
 * into it.
 */
class QuestFragment : BaseFragment() {

    companion object {
        val factory = Factory()
    }

    class Factory {
        fun create() = QuestFragment()
    }

    val peekViewModel: HomeDataSource by lazy {
        HomeDataManager(LocalRepository(requireContext()), EposRepository())
    }

    /** The item notification dialog while it is shown. */
    var itemNotificationDialog: DialogItemNotificationFragment? = null

    private val sceneContainerId = View.generateViewId()
    private var clearShown = false
    private var messageShown = false

    override fun getNavigationType() = NavigationType.NONE

    override fun refreshOnResume() {}

    override fun onBackStateChanged(backPressEnabled: Boolean) {}

    /** The to-gold / bonus gauge above the scene, shown to a member in its target. */
    private var gauge: DrameToView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            gauge = DrameToView(inflater.context).apply { visibility = View.GONE }
            addView(gauge, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            addView(FrameLayout(inflater.context).apply { id = sceneContainerId }, LinearLayout.LayoutParams.MATCH_PARENT, 0)
            (getChildAt(1).layoutParams as LinearLayout.LayoutParams).weight = 1f
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addDisposable(
            peekViewModel.loadingSubject.observeOnUiThread().subscribe { (activity as? BaseActivity)?.showProgress(it) }
        )
        reloadQuest()
    }

    fun getHomeInitJudgment(): HomeInitJudgment? = peekViewModel.homeInitData

    fun getChatInfo(): ChatInfo? = peekViewModel.getValidChatInfo()

    fun isClearShown() = clearShown

    fun isMessageShown() = messageShown

    /** The character's talk about the placed items is shown once. */
    fun onMessageShown() {
        messageShown = true
        peekViewModel.clearEpokkeTalkingInfo()
    }

    /** The scene shows its clear once: the scene complete dialog, then the quest is loaded again. */
    fun showClear() {
        clearShown = true
        (parentFragment as? QuestContainerFragment)?.showSceneCompleteDialog({ reloadQuest() }, {})
    }

    fun onSceneFinished() {
        peekViewModel.moveToNextScene()
        reloadQuest()
    }

    /**
     * Loads the quest (start-up, popup management, quest, item place for the home and home judgment
     * requests, then the home cover page when it is due) and shows what it asks for. A failed
     * start-up, quest or item place request shows its alert; a request that does not go through (no
     * network, a timeout) shows the error alert, whose OK loads the quest again. A popup that asked
     * for the reload (the bonus tutorial's last Next, a to-gold tutorial's Close) closes first.
     */
    fun reloadQuest(refererType: String = RefererType.OTHER.value) {
        dismissPopups()
        clearShown = false
        messageShown = false
        val baseActivity = activity as? BaseActivity ?: return
        addDisposable(peekViewModel.fetchCommonInit().observeOnUiThread().subscribe({ common ->
            if (common.resultCode != ApiResultStatus.SUCCESS.code) {
                QuestErrorAlertWithRetry(baseActivity, common, this).invoke()
                return@subscribe
            }
            addDisposable(peekViewModel.fetchPopupManagement().flatMap { peekViewModel.fetchQuestInit(refererType) }
                .observeOnUiThread().subscribe({ quest ->
                    if (quest.resultCode != ApiResultStatus.SUCCESS.code) {
                        QuestInitialErrorAlertWithRetry(baseActivity, quest, this).invoke()
                        return@subscribe
                    }
                    if (peekViewModel.getQuestScreen() == HomeTransitionScreen.HOME) placeItems { fetchHomeJudgment() } else fetchHomeJudgment()
                }, { showError(it) }))
        }, { showError(it) }))
    }

    /** A request that did not go through: the error alert of a failed start-up, whose OK loads the quest again. */
    private fun showError(throwable: Throwable) {
        (throwable as? ApiException)?.let {
            (activity as? BaseActivity)?.showErrorAlertOneButton(
                message = it.errorMessage,
                title = getString(R.string.errorAlertCloseTitle),
                onOkButtonClick = ReloadQuestAction(this)
            )
        }
    }

    private fun fetchHomeJudgment() {
        addDisposable(peekViewModel.fetchHomeInitJudgment().observeOnUiThread().subscribe({
            if (peekViewModel.isCoverPagePopupDue && peekViewModel.getHomeTransitionScreen() == HomeTransitionScreen.HOME) {
                addDisposable(peekViewModel.fetchHomeCoverPageInfo().observeOnUiThread().subscribe({ showTransitionScreen() }, { showError(it) }))
            } else {
                showTransitionScreen()
            }
        }, { showError(it) }))
    }

    /** The room's items: the items won are placed (unless the character still talks about the last ones), then [next]. */
    private fun placeItems(next: () -> Unit) {
        val baseActivity = activity as? BaseActivity ?: return
        if (!peekViewModel.canPlaceItems()) return next()
        addDisposable(peekViewModel.fetchItemPlace().observeOnUiThread().subscribe({ place ->
            if (place.resultCode != ApiResultStatus.SUCCESS.code) {
                ItemPlaceErrorAlertWithRetry(baseActivity, place, this).invoke()
                return@subscribe
            }
            peekViewModel.resetItemCount()
            next()
        }, { showError(it) }))
    }

    fun refreshQuest() = reloadQuest()

    fun triggerCommonInit() {
        addDisposable(peekViewModel.fetchCommonInit().observeOnUiThread().subscribe({}, {}))
    }

    fun runBackHandler() = onBackPressed()

    fun runExitHandler() = reloadQuest()

    fun runFinishAlertHandler() {
        (activity as? BaseActivity)?.showAlertFinishApplication()
    }

    fun onToGoldDialogClosed() = closePopup()

    fun onInvitationDialogClosed() = closePopup()

    fun onDrameToPopupClosed() = closePopup()

    /** A home-init popup was closed through its popup request: the quest's own screen follows. */
    fun isPopupRequestVisible() = closePopup()

    /**
     * A popup's Close comes here (requestPopup) instead of dismissing it: the popup closes, the home
     * judgments are dropped and the quest's own screen follows.
     */
    private fun closePopup() {
        dismissPopups()
        peekViewModel.clearHomeState()
        showTransitionScreen(peekViewModel.getQuestScreen())
    }

    private fun dismissPopups() = childFragmentManager.fragments.filterIsInstance<BaseToGoldDialogFragment>().forEach { it.dismissDialog() }

    /** The gauge shows while the judgments make the member a to-gold or bonus target of a gauge type; a tap opens its status. */
    private fun showGauge() {
        val data = peekViewModel.drameToData?.takeIf { peekViewModel.isDrameToOrToGoldTarget() && peekViewModel.isGaugeType(it.type) }
        gauge?.visibility = if (data != null) View.VISIBLE else View.GONE
        data ?: return
        gauge?.setViewType(data)
        gauge?.setOnClickListener {
            addDisposable(peekViewModel.getRegistrationUserActionHistory().observeOnUiThread().subscribe({}, {}))
            DrameToStatusDialogFragment.newInstance(data.isDrameToGold)
                .showPopupDialog(DrameToStatusDialogFragment::class.java.name, childFragmentManager)
        }
    }

    fun closeDrameToStatusDialog() {
        (childFragmentManager.findFragmentByTag(DrameToStatusDialogFragment::class.java.name) as? DrameToStatusDialogFragment)
            ?.dismissDialog()
    }

    fun onClickedInvitationBtn() {
        (parentFragment as? QuestContainerFragment)?.openWebViewActivity(peekViewModel.getInviteUrl(), isInviteWebView = true)
    }

    fun onClickedTryMission() {
        childFragmentManager.fragments.filterIsInstance<BaseToGoldDialogFragment>().forEach { it.dismissDialog() }
        (parentFragment as? QuestContainerFragment)?.showQuestList()
    }

    /** A link of the scene went to the browser: the scene starts over when the user comes back. */
    fun onOpenBrowser() {
        messageShown = false
    }

    private fun showTransitionScreen(screen: HomeTransitionScreen = peekViewModel.getHomeTransitionScreen()) {
        showGauge()
        val dialog = when (screen) {
            HomeTransitionScreen.UPGRADE_CARD -> BranoRexDialogFragment.newInstance()
            HomeTransitionScreen.INVITATION -> InvitationDialogFragment.newInstance()
            HomeTransitionScreen.TO_GOLD_TUTORIAL -> ToGoldTutorialDialogFragment.newInstance(false)
            // The judgment's popup division picks the popup, as after the to-gold tutorial.
            HomeTransitionScreen.TO_GOLD_DISPLAY_TARGET -> when (getHomeInitJudgment()?.toGoldJudgmentInfo?.popupDiv) {
                DrameToGoldPopupType.PREPARE_INVITATION_TO_GOLD.popupDiv -> PrepareInvitationDialogFragment.newInstance(false)
                DrameToGoldPopupType.STOP91_LIGHT_APOLOGY.popupDiv, DrameToGoldPopupType.STOP92_LIGHT_APOLOGY.popupDiv -> ToGoldSorryOneDialogFragment.newInstance()
                else -> ToGoldSorryTwoDialogFragment.newInstance()
            }
            HomeTransitionScreen.TO_BONUS_TUTORIAL -> DrameToTutorialDialogFragment.newInstance(false)
            HomeTransitionScreen.TO_BONUS_COMPLETE -> DrameToCompleteDialogFragment.newInstance(true)
            HomeTransitionScreen.TO_NEW_GAUGE -> peekViewModel.drameToData?.let { DrameToNewGaugeFragment.newInstance(it) }
            HomeTransitionScreen.TO_BONUS_MILESTONE_ACHIEVE -> DrameToArriveMilestoneFragment.newInstance()
            // The first clear: the quest tutorial, then home (the next page becomes home) with its scene.
            HomeTransitionScreen.FIRST_CLEAR -> {
                QuestTutorialDialogFragment.newInstance(peekViewModel.questSceneInfo, peekViewModel.itemCount).apply {
                    onFinished = {
                        dismissAllowingStateLoss()
                        (this@QuestFragment.parentFragment as? BaseContainerFragment)?.let { NavigateHomeAction(it, this@QuestFragment).invoke() }
                        showTransitionScreen()
                    }
                }.show(childFragmentManager, QuestTutorialDialogFragment::class.java.name)
                return
            }
            HomeTransitionScreen.QUEST_LIST -> {
                (parentFragment as? QuestContainerFragment)?.showQuestList()
                null
            }
            // A second or later clear: the won items, then home with the room's new items.
            HomeTransitionScreen.NORMAL_CLEAR -> if (peekViewModel.isJudgementNewItem()) {
                itemNotificationDialog = DialogItemNotificationFragment.newInstance().apply {
                    onCloseListener = {
                        dismissAllowingStateLoss()
                        itemNotificationDialog = null
                        peekViewModel.clearJudgementNewItem()
                        (this@QuestFragment.parentFragment as? BaseContainerFragment)?.let { NavigateHomeAction(it, this@QuestFragment).invoke() }
                        placeItems { showTransitionScreen(peekViewModel.getQuestScreen()) }
                    }
                }.also { it.show(childFragmentManager, DialogItemNotificationFragment::class.java.name) }
                return
            } else null
            // The invitation's web view over the home.
            HomeTransitionScreen.INVITE_WEB_VIEW_MODEL -> {
                onClickedInvitationBtn()
                null
            }
            // The home cover page over the tabs, the scene beneath it.
            HomeTransitionScreen.COVER_PAGE -> {
                (activity as? MainActivity)?.showCoverPages(peekViewModel.getHomeCoverPageInfo()?.coverPageInfoList, isResume = false)
                null
            }
            else -> null
        }
        if (dialog != null) {
            dialog.showPopupDialog(dialog.javaClass.name, childFragmentManager)
            return
        }
        // The scene shown is stored: getSceneIndex and the scene's clear go by it.
        val sceneId = peekViewModel.getSceneIds().getOrElse(peekViewModel.getSceneIndex()) { "" }
        peekViewModel.saveScene(sceneId)
        childFragmentManager.beginTransaction()
            .replace(sceneContainerId, SceneFragment.newInstance(sceneId, false))
            .commitAllowingStateLoss()
    }
}
