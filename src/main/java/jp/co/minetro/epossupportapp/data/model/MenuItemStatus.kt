/*
 * Pairs each menu publication status with a Japanese label and an English code.
 */
package jp.co.minetro.epossupportapp.data.model

enum class MenuItemStatus(val jp: String, val en: String) {
    CLOSE("非公開", "close"),
    MAINTENANCE("メンテ中", "mainte"),
    LIMITED("運営者限定公開", "limited"),
    OPEN("公開中", "open")
}
