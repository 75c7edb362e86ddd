/*
 * Gson maps the JSON keys device_token, scrambled_cust_num and payload onto these fields; any
 * missing key leaves its field null.
 */
package jp.co.minetro.epossupportapp.data.model

import com.google.gson.annotations.SerializedName

data class NotificationCommonData(
    @SerializedName("device_token") var deviceToken: String? = null,
    @SerializedName("scrambled_cust_num") var scrambledCustNum: String? = null,
    @SerializedName("payload") val payload: Map<String, String>? = null
)
