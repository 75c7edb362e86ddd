package jp.co.minetro.epossupportapp.data.model

import com.google.gson.annotations.SerializedName
import io.karte.android.notifications.KarteAttributes

/**
 * Karteの共通データモデル
 */
data class KarteNotificationCommonData(
    @field:SerializedName("device_token") var deviceToken: String? = null,
    @field:SerializedName("scrambled_cust_num") var scrambledCustNum: String? = null,
    @field:SerializedName("payload") val payload: KarteAttributes? = null
)
