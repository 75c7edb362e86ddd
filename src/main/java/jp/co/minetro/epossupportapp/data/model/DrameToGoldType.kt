/*
 * Gives each display type an Int code, and HIDE's -1 is DrameToData's default type.
 */
package jp.co.minetro.epossupportapp.data.model

enum class DrameToGoldType(val code: Int) {
    TO_GOLD_99(1),
    TO_GOLD_100(2),
    TO_GOLD_INVITATION(3),  //入会招待状
    TO_GOLD_MAILING(4),
    BONUS_GOLD_GAUGE(5),
    BONUS_GOLD_COMPLETE(6),
    BONUS_PLATINUM_GAUGE(7),
    BONUS_PLATINUM_COMPLETE(8),

    HIDE(-1);
}
