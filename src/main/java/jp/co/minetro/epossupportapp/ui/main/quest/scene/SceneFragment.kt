/*
 * Shows one quest scene and decides what it ends on. When the view is created, the parent's chat
 * info is pushed into the scene store and the scene's items are laid out on numbered position
 * views. Then showScene picks one of three outcomes: show the clear screen, show a message balloon
 * while the character talks, or close the scene. Item placement that is animated runs on a
 * background thread and calls showScene only when it finishes. A TaskingEvent from RxBus replays
 * the balloon timeout, and that subscription lives from onViewCreated until onDestroyView.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.scene

import android.os.Bundle
import android.os.SystemClock
import android.text.SpannableString
import android.text.SpannedString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ItemInfo
import jp.co.minetro.epossupportapp.data.model.QuestAnimationResource
import jp.co.minetro.epossupportapp.data.model.TaskingEvent
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.RxBus
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.loadAnimationFromLocal
import jp.co.minetro.epossupportapp.extension.loadFromLocalAndWithoutAnimation
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.setUpAnimationResource
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.quest.QuestContainerFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestFragment
import jp.co.minetro.epossupportapp.ui.widget.CustomEpokeQuest
import quest.scene.QuestSceneSource
import quest.scene.QuestSceneState

class SceneFragment : BaseFragment() {

    companion object {
        /**
         * The argument keys must match the ones onCreate reads back.
         */
        fun newInstance(sceneId: String, isFromDeepLink: Boolean) = SceneFragment().apply {
            arguments = Bundle().apply {
                putString("scene_id", sceneId)
                putBoolean("is_from_deep_link", isFromDeepLink)
            }
        }
    }

    /**
     * Lazy because requireContext only works once the fragment is attached; the first access is in
     * onViewCreated through updateChatInfo.
     */
    private val sceneStore: QuestSceneSource by lazy {
        QuestSceneState(LocalRepository(requireContext()))
    }
    /**
     * Stays empty when there are no arguments or the id key is absent.
     */
    private var sceneId: String = ""
    private var fromDeepLink: Boolean = false
    /**
     * True while a freshly shown message may be tapped; set false once the balloon timer starts
     * the fade-out, so a tap during the fade does not open the link.
     */
    private var isMessageClickable: Boolean = true
    private var taskingSubscriptionRelease: (() -> Unit)? = null

    /**
     * Both conditions must hold: the store's current scene is this fragment's scene, and
     * isFirstClear reports true.
     */
    private fun isCurrentSceneActive(): Boolean {
        return sceneStore.getCurrentSceneId() == sceneId && sceneStore.isFirstClear()
    }

    /**
     * Does nothing when the scene is not active, so a late fade-out callback cannot finish or
     * unblock the parent for another scene.
     */
    private fun closeQuestScene() {
        if (isCurrentSceneActive()) {
            (parentFragment as? QuestFragment)?.onSceneFinished()
            (activity as? BaseActivity)?.showBlockUi(false)
        }
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.NONE
    }

    override fun refreshOnResume() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With null arguments the defaults stay: an empty id and no deep link.
        arguments?.let {
            sceneId = it.getString("scene_id") ?: ""
            fromDeepLink = it.getBoolean("is_from_deep_link")
        }
    }

    override fun onBackStateChanged(isBackStack: Boolean) {}

    override fun onDestroyView() {
        // Disposes the RxBus subscription made in onViewCreated; clearing the reference keeps a
        // recreated view from disposing twice.
        taskingSubscriptionRelease?.invoke()
        taskingSubscriptionRelease = null
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_scene, container, false)

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        // Order matters: the store gets the parent's chat info before setupScene and showScene
        // query it.
        updateChatInfo()
        setupScene()
        setupTaskingEventListener()
    }

    private fun setupTaskingEventListener() {
        // Every TaskingEvent restarts the balloon timeout on the UI thread through playQuestIntro.
        val taskingSubscription = RxBus.listen(TaskingEvent::class.java)
            .observeOnUiThread()
            .subscribe {
                playQuestIntro()
            }
        taskingSubscriptionRelease = { taskingSubscription.dispose() }
        val textView = requireView().findViewById<TextView>(R.id.tvMessageBox)

        // A tap navigates only when isTextMessageClickableCanNavigate passes, and the link opens
        // through the grandparent container.
        textView.disableMultipleClick {
            if (isTextMessageClickableCanNavigate()) {
                openWebViewForUrl(sceneStore.getLinkUrl()) { url ->
                    (parentFragment?.parentFragment as? QuestContainerFragment)?.openUrl(url, true)
                }
            }
        }
    }

    /**
     * Passes only when the box holds spanned text, which showScene sets up only for a non-blank
     * link URL, and the message is still clickable; plain String text fails the first check.
     */
    private fun isTextMessageClickableCanNavigate() = requireView().findViewById<TextView>(R.id.tvMessageBox).text is SpannedString &&
            sceneStore.getLinkUrl().isNotBlank() &&
            isMessageClickable

    /**
     * After the balloon display time, clicks are turned off, the box fades out, and
     * closeQuestScene runs once the fade ends.
     */
    private fun playQuestIntro() {
        val customEpokeQuest = view?.findViewById<CustomEpokeQuest>(R.id.customEpokeQuest)
        customEpokeQuest?.scheduleTask(
            sceneStore.getBalloonDisplayTime(),
            sceneStore.getRandomAnimationInterval()
        ) {
            isMessageClickable = false
            val textView = view?.findViewById<TextView>(R.id.tvMessageBox)
            textView?.setUpAnimationResource(R.anim.fade_out) {
                closeQuestScene()
            }
        }
    }

    private fun updateChatInfo() {
        sceneStore.setChatInfo((parentFragment as? QuestFragment)?.getChatInfo())
    }

    private fun setupScene() {
        if (sceneStore.containsScene(sceneId)) {
            // A scene the store already contains is shown as finished: its complete item list is
            // placed without animation and showScene runs right away.
            val completeScene = sceneStore.findCompleteScene(sceneId)
            placeItems(completeScene?.completeSceneItemList, animate = false)
            showScene()
        } else {
            val sceneInfo = sceneStore.findSceneInfo(sceneId)
            if (sceneInfo != null) {
                // Items already placed appear at once; items being placed animate one by one, and
                // the background thread calls showScene afterwards, so it is not called here.
                placeItems(sceneInfo.placedItemList, animate = false)
                placeItems(sceneInfo.placingItemList, animate = true)
            } else {
                // With no scene info nothing is placed and showScene decides at once.
                showScene()
            }
        }
    }

    /**
     * With isTapping the chat info is refreshed and the message may be shown again even if the
     * parent marked it as shown.
     */
    fun showScene(isTapping: Boolean = false) {
        if (isTapping) updateChatInfo()
        // A deep-link entry never counts as the same scene, so it never reaches the clear branch.
        val isOnSameScene = sceneStore.getCurrentSceneId() == sceneId && !fromDeepLink
        if ((sceneStore.isNormalClear() || sceneStore.isComplete()) &&
            (parentFragment as? QuestFragment)?.isClearShown() == false &&
            isOnSameScene
        ) {
            (parentFragment as? QuestFragment)?.showClear()
            view?.findViewById<CustomEpokeQuest>(R.id.customEpokeQuest)?.resetToNormal(
                sceneStore.getRandomAnimationInterval()
            )
        } else if (sceneStore.getMessageText().isNotBlank() &&
            !sceneStore.isNormalClear() &&
            !sceneStore.isComplete() &&
            ((parentFragment as? QuestFragment)?.isMessageShown() == false || isTapping)
        ) {
            // The box is hidden while its text is replaced; the show_box_message animation reveals
            // it again.
            view?.findViewById<TextView>(R.id.tvMessageBox)?.visibility = View.INVISIBLE
            // Only link messages become a SpannableString and get underlined; others stay a plain
            // String, which also makes taps fail the SpannedString check.
            val spannableString = if (sceneStore.getLinkUrl().isNotBlank()) {
                SpannableString(sceneStore.getMessageText())
            } else {
                sceneStore.getMessageText()
            }
            if (spannableString is SpannableString) {
                if (sceneStore.getMessageText().length <= spannableString.length) {
                    // The underline covers the whole text; a 12-character message is underlined
                    // from 0 to 12.
                    spannableString.setSpan(
                        UnderlineSpan(),
                        0,
                        sceneStore.getMessageText().length,
                        0
                    )
                }
                view?.findViewById<TextView>(R.id.tvMessageBox)?.text = spannableString
            } else {
                view?.findViewById<TextView>(R.id.tvMessageBox)?.text = spannableString
            }
            view?.findViewById<TextView>(R.id.tvMessageBox)?.setUpAnimationResource(R.anim.show_box_message)
            // Re-enabled for each new message after an earlier fade-out turned it off.
            isMessageClickable = true
            val customEpokeQuest: CustomEpokeQuest? = view?.findViewById(R.id.customEpokeQuest)
            // When the talking time runs out, the same fade-out-and-close sequence as
            // playQuestIntro runs.
            customEpokeQuest?.startTalking(
                sceneStore.getBalloonDisplayTime(),
                sceneStore.getRandomAnimationInterval()
            ) {
                isMessageClickable = false
                val textView = view?.findViewById<TextView>(R.id.tvMessageBox)
                textView?.setUpAnimationResource(R.anim.fade_out) {
                    closeQuestScene()
                }
            }
            (parentFragment as? QuestFragment)?.onMessageShown()
        } else {
            // This branch is reached when there is nothing to show, or when a cleared scene was
            // already shown or entered by deep link.
            closeQuestScene()
            view?.findViewById<CustomEpokeQuest>(R.id.customEpokeQuest)?.resetToNormal(
                sceneStore.getRandomAnimationInterval()
            )
        }
    }

    private fun placeItems(items: List<ItemInfo>?, animate: Boolean) {
        if (animate) {
            val fragment = this
            // The background thread lets the sleeps pause between items without blocking the UI;
            // every view change is posted back to the main thread.
            Thread {
                items?.forEach { item ->
                    val positionId = item.positionId ?: return@forEach
                    val view = fragment.findPositionView(positionId)
                    view?.post { // on ui thread
                        playItemAnimation(item, view)
                    }
                    // Each item adds 400 ms, so three items finish about 1.2 s before showScene
                    // runs.
                    SystemClock.sleep(400) // wait for animation
                }
                // 演出終わってから、再度反映
                val textView = fragment.view?.findViewById<TextView>(R.id.tvMessageBox)
                // Posted through the message box view; if the fragment's view is gone by then,
                // textView is null and showScene is skipped.
                textView?.post {
                    fragment.showScene()
                }
            }.start()
        } else {
            items?.forEach { item ->
                val positionId = item.positionId ?: return@forEach
                // Static placement needs a position, a file name and a matching view; a missing
                // one skips that item.
                val jsonFileName = item.homeItemJsonFileName ?: return@forEach
                val view = findPositionView(positionId) ?: return@forEach
                view.loadFromLocalAndWithoutAnimation(QuestAnimationResource.ITEM_ANIMATION, jsonFileName)
            }
        }
    }

    private fun findPositionView(positionId: String): LottieAnimationView? {
        // The position id must be numeric or parseInt throws; ids outside 2 to 5, such as "1" or
        // "7", fall back to the default view.
        return when (Integer.parseInt(positionId)) {
            2 -> view?.findViewById<LottieAnimationView>(R.id.itemPosition2)
            3 -> view?.findViewById<LottieAnimationView>(R.id.itemPosition3)
            4 -> view?.findViewById<LottieAnimationView>(R.id.itemPosition4)
            5 -> view?.findViewById<LottieAnimationView>(R.id.itemPosition5)
            else -> view?.findViewById<LottieAnimationView>(R.id.itemPositionDefault)
        }
    }

    private fun playItemAnimation(item: ItemInfo, view: LottieAnimationView) {
        // Without a file name, the view plays whatever animation it already holds.
        item.homeItemJsonFileName?.let {
            view.loadAnimationFromLocal(
                QuestAnimationResource.ITEM_ANIMATION,
                it
            )
        }
        view.playAnimation()
    }
}
