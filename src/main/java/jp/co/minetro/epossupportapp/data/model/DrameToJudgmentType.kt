/*
 * Maps judgment result code strings to named constants.
 */
package jp.co.minetro.epossupportapp.data.model

enum class DrameToJudgmentType(val value: String) {    //判定結果
    TO_GOLD_01("01"),
    /**
     * Matching on value compares strings exactly, so "1" selects this entry while "01" selects
     * TO_GOLD_01.
     */
    TO_BONUS_01("1"),
    TO_GOLD_02("02"),
    TO_BONUS_02("2"),
    TO_GOLD_10("10"),
    TO_GOLD_20("20"),
    TO_GOLD_30("30"),
    TO_GOLD_40("40"),
    TO_GOLD_50("50"),
    TO_GOLD_91("91"),
    TO_GOLD_92("92"),
    TO_GOLD_93("93"),
}
