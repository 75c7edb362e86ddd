/*
 * Deal-category codes, stored as strings in div.
 */
package jp.co.minetro.epossupportapp.data.model

/**
 * お得情報区分
 *
 */
enum class AdvantageousInformationDiv(val div: String) {

    DIV_POS_PAY("1"),

    DIV_MARUI("2"),

    /** オンライン加盟店限定 */
    DIV_ONLINE("3")
}
