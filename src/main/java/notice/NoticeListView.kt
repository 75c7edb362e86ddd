package notice

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.NoticeInfo
import jp.co.minetro.epossupportapp.data.model.NotificationItem
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingInfoResponse

/**
 * Rows of one notice category tab and the requests that the tab makes.
 */
interface NoticeListView {
    var categoryId: String
    val items: List<NotificationItem>
    val loadingSubject: PublishSubject<Boolean>
    fun addNotices(notices: List<NoticeInfo>)
    fun getSettingInfo(): Single<SettingInfoResponse>
    fun getLinkUrl(position: Int, isCard: Boolean): String
    fun getCoverpageUrl(position: Int): String
}
