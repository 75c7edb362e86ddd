/*
 * Lists the cover page error detail codes, each constant holding its code as the string in code.
 */
package jp.co.minetro.epossupportapp.data.source.remote.network

//カバーページ関連

enum class CoverPageDetailErrorCode(val code: String) {
    API_DETAIL_CODE_5037(code = "5037"),
    API_DETAIL_CODE_5038(code = "5038"),
    API_DETAIL_CODE_5039(code = "5039"),

    /**
     * アプリ内で判定するエラー (許可されていないドメインのカバーページ)。
     */
    COVER_PAGE_ERROR_CODE_111(code = "111")
}
