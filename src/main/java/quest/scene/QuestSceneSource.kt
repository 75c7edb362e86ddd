package quest.scene

import jp.co.minetro.epossupportapp.data.model.ChatInfo
import jp.co.minetro.epossupportapp.data.model.CompleteSceneInfo
import jp.co.minetro.epossupportapp.data.model.SceneInfo

/**
 * シーン状態・メッセージ取得インターフェース
 */
interface QuestSceneSource {
    /** メッセージテキスト取得 */
    fun getMessageText(): String

    /** シーンIDから完了シーン情報を取得 */
    fun findCompleteScene(sceneId: String): CompleteSceneInfo

    /** 完了判定 */
    fun isComplete(): Boolean

    /** 完了シーンリストにsceneIdが含まれるか */
    fun containsScene(sceneId: String): Boolean

    /** リンクURL */
    fun getLinkUrl(): String

    /** 初回クリア判定 */
    fun isFirstClear(): Boolean

    /** 吹き出し表示時間(ミリ秒) */
    fun getBalloonDisplayTime(): Long

    /** 現在のシーンID */
    fun getCurrentSceneId(): String?

    /** チャット情報設定 */
    fun setChatInfo(chatInfo: ChatInfo?)

    /** ランダムアニメーション間隔(ミリ秒) */
    fun getRandomAnimationInterval(): Long

    /** 通常クリア判定 */
    fun isNormalClear(): Boolean

    /** シーン情報取得 */
    fun findSceneInfo(sceneId: String): SceneInfo?
}
