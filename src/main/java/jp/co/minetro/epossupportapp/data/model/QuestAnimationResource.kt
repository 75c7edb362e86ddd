package jp.co.minetro.epossupportapp.data.model

/**
 * QuestAnimationResourceクラス
 */
enum class QuestAnimationResource(val value: String) {

    /**
     * アイテム獲得アニメーション
     */
    ITEM_ANIMATION("item_animation"),

    /**
     * 場面展開アニメーション
     */
    SCENE_ANIMATION("scene_animation"),

    /**
     * エポぴょアニメーション
     */
    EPPOKE_ANIMATION("eppoke_animation"),

    /**
     * クエスト機能アニメーション
     */
    QUEST_ANIMATION("quest_animation"),

    /**
     * その他
     */
    OTHER_ANIMATION("other_animation")
}
