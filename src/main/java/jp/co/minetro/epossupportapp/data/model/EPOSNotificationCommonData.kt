package jp.co.minetro.epossupportapp.data.model

import com.google.gson.annotations.SerializedName

/**
 * リモート通知の共通データ
 *
 */
data class EPOSNotificationCommonData(

        @SerializedName("device_token")
        var deviceToken: String? = null,

        @SerializedName("scrambled_cust_num")
        var scrambledCustNum: String? = null,

        @SerializedName("payload")
        val payload: Map<String, String>? = null

)
