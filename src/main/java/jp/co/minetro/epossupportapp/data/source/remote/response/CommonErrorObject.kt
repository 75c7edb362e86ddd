/*
 * Describes an error as a JSON object that Gson reads or writes under camelCase keys.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.google.gson.annotations.SerializedName

/**
 * Only httpStatusCode is mutable, so it can be set after the object is built; keys missing from
 * the JSON keep their empty-string defaults.
 */
data class CommonErrorObject(
    @SerializedName("httpStatusCode")
    var httpStatusCode: String = "",
    @SerializedName("detailCode")
    val detailCode: String? = "",
    @SerializedName("resultCode")
    val resultCode: String = "",
    @SerializedName("errorMessage")
    val errorMessage: String? = "",
    @SerializedName("requestId")
    val requestId: String? = ""
)
