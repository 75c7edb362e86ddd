package app.lorlevio

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.LorleVioDetailInfo
import jp.co.minetro.epossupportapp.data.model.LorlevioDetailLocal
import jp.co.minetro.epossupportapp.data.source.remote.response.LorleVioUpdateResponse

/**
 * loadingSubject reports true while an update runs and false when done. In LorleVioDataSourceImpl,
 * updateLorleVio returns null without sending anything when no session ID is stored.
 */
interface LorleVioDataSource {

    /**
     * 更新処理中のロード状態(true) or 完了状態(false)を通知します。
     */
    val loadingSubject: PublishSubject<Boolean>

    /**
     * エポログの更新
     */
    fun updateLorleVio(
        lorleVioUpdateDiv: String,
        recNumber: String,
        heartFlag: String,
        lorleVioCommentList: List<String>,
        lorleVioImgList: List<String>
    ): Single<LorleVioUpdateResponse>?

    /**
     * コメントの上限サイズを取得
     */
    fun getCommentMaxSize(): String

    /**
     * 入力された文字列のByte数を取得しコメントの規定サイズよりも大きい場合にtrue
     * @param textString
     */

    fun isCommentTooLong(textString: String): Boolean

    /**
     * ローカルからエポログ詳細情報を取得する
     */
    fun getLorlevioDetailLocal(): LorlevioDetailLocal

    /**
     * エポログ詳細情報の保存
     */
    fun saveLorlevioDetailLocal(lorleVioDetailInfo: LorleVioDetailInfo?)

    /**
     * sessionIdの保存
     */
    fun saveSessionId(sessionId: String)
}
