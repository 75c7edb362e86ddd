/*
 * Bundles the resource IDs, text and item kind for one virtual prepaid card entry.
 */
package jp.co.minetro.epossupportapp.data.model

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * titleResource and background must be passed; second title and icon default to -1, text fields to
 * empty.
 */
class PrePaidVirtualType(
    @StringRes var titleResource: Int,
    @StringRes var titleResourceSecond: Int = -1,
    @DrawableRes var iconResource: Int = -1,
    @ColorRes var background: Int,
    var money: String = "",
    var monthYear: String = "",
    var cardItem: PrePaidVirtualItem = PrePaidVirtualItem.AVAILABLE_BALANCE
)
