/*
 * Declares what a notice screen needs: cover data, category selection and badges, screen flags,
 * remote calls that share one loading stream, and configured URLs. Index-based category methods
 * take positions in the category list filled by a successful fetchNotices.
 */
package app.notice

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.CoverPageData
import jp.co.minetro.epossupportapp.data.source.remote.response.NoticeInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SetNoticeInfoReadResponse

interface NoticeRepository {
    // Cover
    fun setCoverUrls(urls: List<String>)
    fun getCoverUrls(): List<String>
    fun getCoverPageData(): CoverPageData

    // Category
    fun setSelectedIndex(index: Int)
    fun getSelectedIndex(): Int
    fun selectCategoryById(id: String)
    fun getCategoryNames(): List<String>
    fun getCategories(): List<NoticeCategory>?
    fun hasNewBadge(index: Int): Boolean

    // State
    fun setInitialized(initialized: Boolean)
    fun isInitialized(): Boolean
    fun setSilentMode(silent: Boolean)
    fun isSilentMode(): Boolean

    // API
    fun fetchNotices(): Single<NoticeInfoResponse>
    fun markCategoryRead(categoryId: String): Single<SetNoticeInfoReadResponse>
    /**
     * A PublishSubject replays nothing, so a subscriber sees only the loading changes emitted
     * after it subscribes.
     */
    fun getLoadingState(): PublishSubject<Boolean>
    fun clearNoticeBadge()

    // Config
    fun getChatbotUrl(): String?
    fun getCategoryGuideUrl(): String?
}
