package jp.co.minetro.epossupportapp.data.source.remote.response

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.co.minetro.epossupportapp.data.model.PushNoticeInfo

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Parceled by hand, so the field order in writeToParcel and createFromParcel must stay identical.
 */
@Root(name = "get_push_coverpage_response", strict = false)
@JsonIgnoreProperties
data class PushCoverPageResponse(
        // 結果コード
        @field:Element(name = "result_code", required = false)
        var resultCode: String? = null,
        // 詳細コード
        @field:Element(name = "detail_code", required = false)
        var detailCode: String? = null,
        // エラーメッセージ
        @field:Element(name = "error_message", required = false)
        var errorMessage: String? = null,
        // リクエストID
        @field:Element(name = "request_id", required = false)
        var requestId: String? = null,
        // ログインセッションID
        @field:Element(name = "login_session_id", required = false)
        var loginSessionId: String? = null,
        // 通知区分
        @field:Element(name = "notif_div", required = false)
        var notifDiv: String? = null,
        // PUSH通知ID
        @field:Element(name = "push_notif_id", required = false)
        var pushNotifId: String? = null,
        // PUSH通知マスタ情報
        @field:Element(name = "push_notice_mst_info", required = false)
        var pushNoticeMstInfo: PushNoticeInfo? = null
) : Parcelable {

    /**
     * Strings are written in constructor order, so a new field goes at the same position here and
     * in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(resultCode)
        parcel.writeString(detailCode)
        parcel.writeString(errorMessage)
        parcel.writeString(requestId)
        parcel.writeString(loginSessionId)
        parcel.writeString(notifDiv)
        parcel.writeString(pushNotifId)
        // 0/1 flag marks whether the notice info follows
        val info = pushNoticeMstInfo
        // The flag lets null survive the round trip; the info is written inline, without a class
        // name.
        if (info == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            info.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PushCoverPageResponse> {
        override fun createFromParcel(parcel: Parcel): PushCoverPageResponse {
            return PushCoverPageResponse(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt().let {
                        // Any non-zero flag means inline notice info follows, read back with its
                        // own CREATOR.
                        if (it == 0) null
                        else PushNoticeInfo.CREATOR.createFromParcel(parcel)
                    }
            )
        }

        override fun newArray(size: Int): Array<PushCoverPageResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushCoverPageResponse> = Creator()
    }
}
