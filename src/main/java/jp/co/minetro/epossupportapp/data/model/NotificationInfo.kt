package jp.co.minetro.epossupportapp.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 起動時のプッシュ通知情報: 通知の種類 (カバーページの URL または通知 ID)、通知区分、プッシュ ID、
 * 通知の有効時間内かどうか。画面間で "url" として受け渡す。
 */
@Parcelize
data class NotificationInfo(
    val notifKind: String? = null,
    val notifDiv: String? = null,
    val pushId: String? = null,
    val isWithinTimeOut: Boolean = false
) : Parcelable {
    /** カバーページの URL (notifKind)。 */
    val urlCoverPage: String? get() = notifKind

    /** 通知 ID (pushId)。 */
    val notifId: String? get() = pushId

    /** 通知の有効時間を過ぎたカバーページかどうか。 */
    val isCoverPageExpired: Boolean get() = !isWithinTimeOut
}
