/*
 * Lists the screens a splash step can lead to, each with its screen ID string.
 */
package jp.co.minetro.epossupportapp.data.model

enum class SplashDestination(
    val idScreen: String
) {
    TERMS_OF_USE("join_login-005"),
    ID_PW_LOGIN("join_login-001"),
    AUTO_LOGIN("join_login-003"),
    BIOMETRICS("join_login-007")
}
