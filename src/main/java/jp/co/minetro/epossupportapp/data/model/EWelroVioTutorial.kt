/*
 * Tutorial pages from the second onward; SECOND_TUTORIAL_INDEX has ordinal zero.
 */
package jp.co.minetro.epossupportapp.data.model

enum class EWelroVioTutorial {
    /**
     * 2つ目の説明
     */
    SECOND_TUTORIAL_INDEX,

    /**
     * 3つ目の説明
     */
    THIRD_TUTORIAL_INDEX,

    /**
     * 4つ目の説明
     */
    FOURTH_TUTORIAL_INDEX
}
