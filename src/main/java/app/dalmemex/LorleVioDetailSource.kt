package app.dalmemex

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.LorleVioDetailInfo
import jp.co.minetro.epossupportapp.data.model.LorlevioDetailLocal
import jp.co.minetro.epossupportapp.data.source.remote.response.LorleVioUpdateResponse

/**
 * Data access for the Lorlevio detail screen. updateLorleVio returns null instead of a request when no
 * session ID is stored, so callers must handle null. The comment and image lists come from the
 * locally saved LorlevioDetailLocal. isEditable is true only when editFlag is "0".
 */
interface LorleVioDetailSource {

    /**
     * ローディング状態を取得
     */
    fun getLoadingState(): PublishSubject<Boolean>

    /**
     * アプリ名を取得
     */
    fun getAppName(): String?

    /**
     * Epologの更新を行う（セッションIDがない場合はnull）
     */
    fun updateLorleVio(
        lorleVioUpdateDiv: String,
        recNumber: String,
        heartFlag: String,
        lorleVioCommentList: List<String>,
        lorleVioImgList: List<String>
    ): Single<LorleVioUpdateResponse>?

    /**
     * LorlevioDetailLocalのコメント一覧を取得
     */
    fun getCommentList(): List<String>

    /**
     * 画像をBase64でダウンロードする
     */
    fun downloadImageAsBase64(image: String): Single<String>

    /**
     * 編集フラグが"0"かを判定
     */
    fun isEditable(): Boolean

    /**
     * LorlevioDetailLocalの画像一覧を取得
     */
    fun getImageList(): List<String>

    /**
     * ローカルからEpologDetailLocal取り出し
     */
    fun getLorlevioDetailLocal(): LorlevioDetailLocal


    /**
     * 権限フラグを取得
     */
    fun isPermissionRequested(permission: String): Boolean

    /**
     * Epologの詳細をローカルに保存
     */
    fun saveLorlevioDetailLocal(lorleVioDetailInfo: LorleVioDetailInfo?)

    /**
     * 権限フラグを保存
     */
    fun savePermissionRequest(permission: String, isRequested: Boolean)

    /**
     * セッションID保存
     */
    fun saveSessionId(sessionId: String)
}
