/*
 * Lists digital card screens, each with a fixed string id; there is no constant for 006.
 */
package jp.co.minetro.epossupportapp.data.model

enum class PriteRixScreenId(val id: String) {
    DIGITAL_CARD_001("priterix_001"),
    DIGITAL_CARD_002("priterix_002"),
    DIGITAL_CARD_003("priterix_003"),
    DIGITAL_CARD_004("priterix_004"),
    DIGITAL_CARD_005("priterix_005"),
    DIGITAL_CARD_007("priterix_007"),
    DIGITAL_CARD_008("priterix_008"),
}
