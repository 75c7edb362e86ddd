/*
 * Lists the popup screens, each paired with the popupDiv string that identifies it. The strings
 * must be matched exactly as written: the deep apology entries use a hyphen before apology, and
 * the TO_BONUS_*_TUTORIAL_3 entries use first_tutorial strings.
 */
package jp.co.minetro.epossupportapp.data.model

enum class DrameToGoldPopupType(val popupDiv: String) {
    TO_GOLD_FIRST_TUTORIAL("to_gold_first_tutorial"),  //TOゴールドはじめての方へのご案内
    PREPARE_INVITATION_TO_GOLD("prepare_invitation_to_gold"),
    /**
     * Stop entries 91 and 92 come in light and deep forms, but 93 has only a deep one.
     */
    STOP91_LIGHT_APOLOGY("stop91_light_apology"),   //停⽌-1淡⾊お詫び画⾯
    STOP91_DEEP_APOLOGY("stop91_deep-apology"),    //停⽌-1濃⾊お詫び画⾯
    STOP92_LIGHT_APOLOGY("stop92_light_apology"),   //停⽌-2淡⾊お詫び画⾯
    STOP92_DEEP_APOLOGY("stop92_deep-apology"),    //停⽌-2濃⾊お詫び画⾯
    STOP93_DEEP_APOLOGY("stop93_deep-apology"),    //停⽌-3濃⾊お詫び画⾯
    CARD_UPGRADE_GOLD("upgrade_to_gold"),    //アップグレード（ゴールド）画⾯
    CARD_UPGRADE_PLATINUM("upgrade_to_platinum"),  //アップグレード（プラチナ）画⾯

    //入会招待状
    ARRIVE_INVITATION_GOLD("arrival_invitation_to_gold"),  //入会案内招待状 TOゴールド
    ARRIVE_INVITATION_PLATINUM("arrival_invitation_to_platinum"),

    //到着お知らせ画⾯　ボーナスゴールド
    TO_BONUS_GOLD_TUTORIAL_3("to_bonus_gold_first_tutorial"), //到着お知らせ画⾯　ボーナスゴールド
    TO_BONUS_PLATINUM_TUTORIAL_3("to_bonus_platinum_first_tutorial"), //到着お知らせ画⾯　ボーナスプラチナ
    TO_BONUS_GOLD_NEW_GAUGE("to_bonus_gold_new_gauge"), //トゥーボーナスゴールド新ゲージ
    TO_BONUS_PLATINUM_NEW_GAUGE("to_bonus_platinum_new_gauge"); //トゥーボーナスプラチナ新ゲージ
}
