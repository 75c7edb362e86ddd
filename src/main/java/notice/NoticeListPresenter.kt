package notice

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.NoticeInfo
import jp.co.minetro.epossupportapp.data.model.NotificationItem
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingInfoResponse
import jp.co.minetro.epossupportapp.extension.getUrlDomain

/**
 * Builds the rows of a notice tab: the setting-change button first, then one row per notice.
 * urls are the EPOS Net domains; links elsewhere open in the external browser.
 */
class NoticeListPresenter(
    private val dataRepository: EposRepository,
    private val localDataRepository: LocalRepository,
    private val urls: Array<String>?
) : NoticeListView {
    override var categoryId: String = ""
    override val items: MutableList<NotificationItem> = mutableListOf()
    override val loadingSubject: PublishSubject<Boolean> = PublishSubject.create()

    // Category "1" (important notices) shows the button as plain text.
    override fun addNotices(notices: List<NoticeInfo>) {
        items.add(NotificationItem.SettingChangeButton(categoryId == "1"))
        notices.forEach { notice ->
            notice.useNotifInfo?.let { info ->
                items.add(
                    when (info.notifDiv) {
                        "13" -> NotificationItem.NoticeCardUsageDivThirteen(
                            info, info.affstrName.hasLink(), info.notifMessage.hasLink()
                        )
                        "14" -> NotificationItem.NoticeCardUsageDivFourteen(info, info.meyasuAmt.orEmpty())
                        else -> NotificationItem.NoticeCardUsageOtherDiv(info, isExternal(info.linkUrl))
                    }
                )
            }
            notice.mineTroInfo?.let { items.add(NotificationItem.NoticeMineTroInfo(it, isExternal(it.url))) }
        }
    }

    override fun getSettingInfo(): Single<SettingInfoResponse> =
        dataRepository.getSettingInfo(localDataRepository.getDeviceUUID(), localDataRepository.getLoginInfo().sessionId ?: "")
            .doOnSubscribe { loadingSubject.onNext(true) }
            .doFinally { loadingSubject.onNext(false) }

    /** isCard: the row is card company info; otherwise a usage notice. */
    override fun getLinkUrl(position: Int, isCard: Boolean): String = when (val item = items.getOrNull(position)) {
        is NotificationItem.NoticeMineTroInfo -> if (isCard) item.mineTroInfo.url.orEmpty() else ""
        is NotificationItem.NoticeCardUsageOtherDiv -> if (isCard) "" else item.noticeInfo.linkUrl.orEmpty()
        else -> ""
    }

    override fun getCoverpageUrl(position: Int): String =
        (items.getOrNull(position) as? NotificationItem.NoticeCardUsageOtherDiv)?.noticeInfo?.coverpageUrl.orEmpty()

    private fun String?.hasLink(): Boolean = this != null && (contains("http://") || contains("https://"))

    // As Context.isOpenBrowser: only an EPOS Net https link without "webview=false" stays in the app.
    private fun isExternal(url: String?): Boolean =
        !(urls?.contains(url.getUrlDomain()) == true && url?.contains("webview=false") == false && !url.startsWith("http://"))
}
