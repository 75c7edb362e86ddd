/*
 * Maps API result codes, held as strings, to success or failure.
 */
package jp.co.minetro.epossupportapp.data.model

enum class ApiResultStatus(val code: String) {
    /** 成功 */
    SUCCESS("0"),
    /** 失敗 */
    FAILURE("1")
}
