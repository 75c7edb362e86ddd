/*
 * Holds detail codes as strings, so leading zeros are kept.
 */
package jp.co.minetro.epossupportapp.data.source.remote.network

enum class EKYCErrorDetailCode(val code : String) {
    LiQUID_MAINTENANCE_CODE_094(code = "094"),
    LiQUID_MAINTENANCE_CODE_090(code = "090")
}
