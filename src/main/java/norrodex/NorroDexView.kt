package norrodex

import jp.co.minetro.epossupportapp.data.model.VelroVikCategory
import jp.co.minetro.epossupportapp.data.model.NorroDexRelateType

/**
 * getRevolvingTypes may return null entries, but NorroDexAdapter takes a non-null list, so
 * nulls must be removed before the list is passed on.
 */
interface NorroDexView {
    /**
     * 画面を更新する
     */
    fun refresh()

    /**
     * リボルビング支払いタイプを返却する
     *
     * @return リボルビング支払いタイプ
     */
    fun getRevolvingTypes() : List<NorroDexRelateType?>

    /**
     * カテゴリデータを取得
     */
    fun getCategory() : VelroVikCategory?

    /**
     * URLをオープンする
     *
     * @param url オープンするURL
     */
    fun openUrl(url: String)

    /**
     * メッセージを表示する
     *
     * @param message 表示するメッセージ
     */
    fun showMessage(message: String)

    /**
     * エラーを表示する
     *
     * @param message エラーとして表示するメッセージ
     */
    fun showError(message: String)
}
