/*
 * Pairs each processing kind with the lowercase string value it carries.
 */
package jp.co.minetro.epossupportapp.data.model

enum class ProcessingType(val value: String) {
    BOOT_LOGIN("bootlogin"),
    DEEP_LINK("deeplink"),
    PUSH("push"),
    INVITATION("invipush"),
    OTHER("other"),
}
