/*
 * Pairs a title string with its list of CardDetail entries.
 */
package jp.co.minetro.epossupportapp.data.model

data class CardStatus(
    var cardTitle: String,
    var listCardDetail: List<CardDetail>
)
