/*
 * Lists five kinds of quest images, such as item or scene images, each paired with its lowercase
 * snake_case string value.
 */
package jp.co.minetro.epossupportapp.data.model

// クエストイメージリソース
enum class QuestImageResource(val value: String) {

    ITEM_IMAGES("item_images"),     // アイテムイメージ
    SCENE_IMAGES("scene_images"),   // 景色イメージ
    EPPOKE_IMAGES("eppoke_images"), // エッポッケイメージ
    QUEST_IMAGES("quest_images"),   // クエストイメージ
    OTHER_IMAGES("other_images")    // その他イメージ
}
