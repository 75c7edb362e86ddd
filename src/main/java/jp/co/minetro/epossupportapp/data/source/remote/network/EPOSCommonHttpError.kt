/*
 * Pairs a user-facing message with an Int code for the errors CustomCallAdapter builds; 408 and
 * 599 are HTTP-range numbers, 2000 and 2002 are not.
 */
package jp.co.minetro.epossupportapp.data.source.remote.network

enum class EPOSCommonHttpError(val message : String, val code:Int) {
    NO_NETWORK_EXCEPTION(
        message = "インターネットに接続できません。インターネットが繋がる環境で再度お試しください。",
        code = 2002
    ),

    CONNECTION_TIMEOUT(
        message = "接続がタイムアウトしました。",
        code = 408
    ),

    UN_HANDLING_ERROR(
        message = "UN_HANDLING_ERROR",
        code = 2000
    ),

    /**
     * 599 is also the upper bound of the status range the adapter maps to this entry.
     */
    HTTP_ERROR_CODE_MAX_HANDLING_599(
    message = "接続できませんでした。\n恐れ入りますが、時間が経ってから再度お試しください。",
    code = 599
),
}
