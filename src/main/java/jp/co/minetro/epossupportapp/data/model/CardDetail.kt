/*
 * Mutable card entry keyed by CardId; other fields default to zero, blank name, false, or a new
 * PointInvest.
 */
package jp.co.minetro.epossupportapp.data.model

data class CardDetail(
    var cardId: CardId,
    var cardSrc: Int? = 0,
    var cardName: String? = "",
    var isRegisteredStatus: Boolean? = false,
    var isAddedInfo: Boolean = false,
    var pointInvestItemData: PointInvest = PointInvest()
)
