/*
 * Declares access to gold-upgrade data: read-only invitation-preparation content and a tutorial
 * URL, plus a judgment value that callers can both read and replace.
 */
package app.togold

import jp.co.minetro.epossupportapp.data.model.ToGoldJudgmentInfo
import jp.co.minetro.epossupportapp.data.model.ToGoldPrepareInvi

interface ToGoldDataSource {

    // ゴールド招待状準備の表示データ取得
    fun getPrepareInvi(): ToGoldPrepareInvi?

    // ゴールド判定 取得
    fun getJudgmentInfo(): ToGoldJudgmentInfo?

    // ゴールド判定 設定
    fun setJudgmentInfo(judgmentInfo: ToGoldJudgmentInfo?)

    // ゴールドチュートリアルページURL取得
    fun getTutorialUrl(): String?
}
