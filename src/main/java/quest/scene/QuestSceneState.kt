/*
 * Supplies the quest scene screen with its message, link URL, clear flags, timings and scene
 * lookups, reading quest data and startup settings from the local repository. Quest data is
 * re-read through the repository on every access, while the placing item count, complete scene
 * list, stored scene ID and next page type are captured once at construction. getMessageText also
 * records the link URL that getLinkUrl returns, so it must run first. setChatInfo must be called
 * before it for the chat fallback to take effect.
 */
package quest.scene

import jp.co.minetro.epossupportapp.data.model.ChatInfo
import jp.co.minetro.epossupportapp.data.model.CompleteSceneInfo
import jp.co.minetro.epossupportapp.data.model.DestinationType
import jp.co.minetro.epossupportapp.data.model.QuestData
import jp.co.minetro.epossupportapp.data.model.SceneInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository

class QuestSceneState(
    private val localRepository: LocalRepository
) : QuestSceneSource {

    private var chatInfo: ChatInfo? = null

    /**
     * Captured at construction; getPlacingItemCount reads the current value instead, and
     * hasTalkWords relies on this snapshot.
     */
    private val placingItemCount: Int = questData.itemPlace?.sceneInfo?.placingItemCount ?: 0
    private val completeSceneList: List<CompleteSceneInfo> = questData.itemPlace?.completeSceneList ?: ArrayList()
    private val currentSceneId: String = localRepository.getScene()
    private val nextPageType: String = questData.questInit?.nextPageType ?: ""
    private var linkUrl: String = ""

    private fun getPlacingItemCount(): Int = questData.itemPlace?.sceneInfo?.placingItemCount ?: 0

    private val questData: QuestData
        get() = localRepository.getQuestData()

    private val hasTalkWords: Boolean
        get() {
            return if (placingItemCount >= 1) {
                // Talk words count only when they are non-blank after trimming; a null anywhere in
                // the chain makes isNullOrEmpty true, so the result is false.
                !questData.itemPlace?.epokkeTalkingInfo?.talkWords?.trim().isNullOrEmpty()
            } else {
                false
            }
        }


    override fun getMessageText(): String {
        val message: String
        // Talking info wins whenever it has text; otherwise the chat info passed to setChatInfo
        // supplies both values, and a null chat info yields empty strings.
        if (hasTalkWords) {
            linkUrl = questData.itemPlace?.epokkeTalkingInfo?.linkUrl ?: ""
            message = questData.itemPlace?.epokkeTalkingInfo?.talkWords?.trim() ?: ""
        } else {
            linkUrl = chatInfo?.linkUrl ?: ""
            message = chatInfo?.chatInfoMessage?.trim() ?: ""
        }
        return message
    }

    /**
     * Throws NoSuchElementException when no entry matches; containsScene can check for a match
     * first.
     */
    override fun findCompleteScene(sceneId: String): CompleteSceneInfo =
        completeSceneList.first { it.sceneId == sceneId }


    override fun isComplete(): Boolean {
        var isComplete = false
        if (!questData.itemPlace?.sceneInfo?.sceneId.isNullOrBlank()) {
            // toBoolean is true only for "true" in any letter case, and the live item count must
            // be exactly zero.
            if (questData.itemPlace?.sceneInfo?.completeJudgment?.toBoolean() == true
                && getPlacingItemCount() == 0
            ) {
                isComplete = true
            }
        }
        return isComplete
    }

    override fun containsScene(sceneId: String): Boolean {
        return completeSceneList.any { it.sceneId == sceneId }
    }

    override fun getLinkUrl(): String = linkUrl

    override fun isFirstClear(): Boolean = nextPageType == DestinationType.FIRST_CLEAR_ICON.type

    override fun getBalloonDisplayTime(): Long {
        val homeEpocket = localRepository.getCommonStartupData().generalMenuMaster?.home?.homeEpocket
        val balloonDisplayTime = if (isFirstClear()) {
            homeEpocket?.balloonDisplayTimeShort?.readValue ?: "0"
        } else {
            homeEpocket?.balloonDisplayTime?.readValue ?: "0"
        }
        // Settings hold seconds, so "3" becomes 3000 ms; a missing value becomes 0, and
        // non-numeric text throws NumberFormatException.
        return balloonDisplayTime.toLong() * 1000L
    }


    override fun getCurrentSceneId(): String? {

        // While items remain to place, the quest-init scene ID is used instead of the stored
        // repository scene.
        return if (getPlacingItemCount() > 0) {
            questData.questInit?.sceneInfo?.sceneId
        } else {
            currentSceneId
        }
    }


    override fun setChatInfo(chatInfo: ChatInfo?) {
        this.chatInfo = chatInfo
    }


    override fun getRandomAnimationInterval(): Long {
        val intervalStr =
            localRepository.getCommonStartupData().generalMenuMaster?.home?.homeEpocket?.randomAnimationInterval?.readValue
                ?: "0"
        return intervalStr.toLong() * 1000L
    }

    override fun isNormalClear(): Boolean {
        var isNormalClearFlag = false
        if (nextPageType == DestinationType.NORMAL_CLEAR.type &&
            questData.itemPlace?.sceneInfo?.completeJudgment?.toBoolean() == true
        ) {
            isNormalClearFlag = true
        }
        return isNormalClearFlag
    }

    override fun findSceneInfo(sceneId: String): SceneInfo? {
        // Only the item-place scene can match; any other ID returns null.
        return if (sceneId == questData.itemPlace?.sceneInfo?.sceneId) questData.itemPlace?.sceneInfo else null
    }

    companion object
}
