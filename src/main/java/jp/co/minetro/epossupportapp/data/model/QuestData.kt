/*
 * Holds a quest's fetched quest response and item-placement response together; either one stays
 * null until it is set.
 */
package jp.co.minetro.epossupportapp.data.model

import jp.co.minetro.epossupportapp.data.source.remote.response.ItemPlaceResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestInitialResponse

data class QuestData (
    var questInit: QuestInitialResponse? = null,       // クエスト処理(取得)結果
    var itemPlace: ItemPlaceResponse? = null           // アイテム配置処理(取得)結果
)
