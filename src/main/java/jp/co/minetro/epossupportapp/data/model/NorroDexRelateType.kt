/*
 * Carries display settings for one relate entry as mutable resource ids. Every optional id
 * defaults to -1, and revolvingItem defaults to SHOPPING.
 */
package jp.co.minetro.epossupportapp.data.model

class NorroDexRelateType(
    var titleResourceFirst: Int,
    var titleResourceSecond: Int = -1,
    var titleResourceThurd: Int = -1,
    var titleResourceFour: Int = -1,
    var background: Int,
    var backgroundItem: Int = -1,
    var colorItem: Int = -1,
    var iconResource: Int,
    var titleFromApi: String = "",
    var revolvingItem: NorroDexRelateItem = NorroDexRelateItem.SHOPPING
)
