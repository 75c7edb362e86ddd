/*
 * Keeps notice state in memory and loads it from the remote repository, taking device, login and
 * startup data from the local repository. fetchNotices and markCategoryRead return lazy Singles
 * whose subscribe, success and error hooks push flags into one shared loading subject and update
 * state, so nothing changes until a caller subscribes. A successful fetch rebuilds three parallel
 * lists in server order, so one index addresses the same category in tabs, badges and selection.
 * Cover URLs and the flags live only in memory, while cleared badges and returned session IDs are
 * written back to the local repository.
 */
package app.notice

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.CoverPageData
import jp.co.minetro.epossupportapp.data.model.MenuItemNativeType
import jp.co.minetro.epossupportapp.data.model.NoticeCategoryInfo
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.NoticeInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SetNoticeInfoReadResponse

/**
 * Data layer implementation for notice information.
 * Responsibilities:
 * - Manages notice data and its loading state
 * - Provides UI data (category names, cover URLs, selected index)
 * - Handles API communication
 * - Saves session IDs and badge state locally
 */
class NoticeRepositoryImpl(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) : NoticeRepository {
    // State
    private var initialized = false
    private var silentMode = false
    /**
     * Zero-based tab position; getSelectedIndex may report 0 instead of this value.
     */
    private var selectedIndex = 0

    // Data loading state
    private val loadingSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()

    // UI Data
    private val categories = mutableListOf<NoticeCategory>()  // Categories with notices for fragments
    /**
     * Filled in the same order as categories and categoryNames, so all three share indices.
     */
    private val categoryInfos = mutableListOf<NoticeCategoryInfo>()  // Full category metadata
    private val categoryNames = mutableListOf<String>()  // Just names for tabs
    private val coverUrls = mutableListOf<String>()

    // Cover
    override fun setCoverUrls(urls: List<String>) {
        coverUrls.clear()
        coverUrls.addAll(urls)
    }

    /**
     * Returns the backing list itself, so a later setCoverUrls changes what earlier callers hold.
     */
    override fun getCoverUrls(): List<String> = coverUrls
    override fun getCoverPageData(): CoverPageData = CoverPageData(coverUrls, null)

    // Category selection helper
    override fun selectCategoryById(id: String) {
        // Checks every entry without stopping, so with duplicate IDs the last match wins; with no
        // match the selection stays unchanged.
        categoryInfos?.forEachIndexed { index, category ->
            if (category.notifInfoCategoryId == id) {
                setSelectedIndex(index)
            }
        }
    }

    // Data loading
    override fun fetchNotices(): Single<NoticeInfoResponse> {
        // A missing session ID or customer number is sent as an empty string; the hooks below run
        // once per subscription, not when this method is called.
        val request = eposRepository.getNoticeInfoAcquisition(
            localRepository.deviceUUID,
            localRepository.loginInfo.sessionId ?: "",
            localRepository.loginInfo.scrambledCustomerNum ?: "",
            "list"
        )
            .doOnSubscribe { onFetchStart(it) }
            .doOnSuccess { onFetchSuccess(it) }
            .doOnError { onFetchError(it) }
        return request
    }

    // Loading state
    override fun getLoadingState(): PublishSubject<Boolean> = loadingSubject


    // UI Data
    override fun hasNewBadge(index: Int): Boolean {
        // Throws IndexOutOfBoundsException when index is outside the last loaded list, for example
        // index 3 with three categories.
        return categoryInfos?.get(index)?.categoryNewJudgment == "has_new"
    }
    /**
     * Both return the live lists, which the next successful fetch clears and refills in place.
     */
    override fun getCategoryNames(): List<String> = categoryNames
    override fun getCategories(): List<NoticeCategory> = categories

    // State
    override fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    override fun setSilentMode(silent: Boolean) {
        silentMode = silent
    }

    // Falls back to 0 unless a category with ID (selectedIndex + 1) exists
    override fun getSelectedIndex(): Int {
        // Example: selectedIndex 2 with IDs "1","2","3" finds "3" and returns 2; with IDs "5","6"
        // it returns 0.
        return if (categoryInfos?.any { it.notifInfoCategoryId == (selectedIndex + 1).toString() } == true) selectedIndex else 0
    }

    override fun setInitialized(initialized: Boolean) {
        this.initialized = initialized
    }

    override fun isInitialized() = initialized

    // Badge
    override fun clearNoticeBadge() {
        val info = localRepository.commonInfo
        // find clears only the first matching entry in each list; when a list is null or has no
        // match, the info is still saved unchanged.
        info.headerMenuList?.find { it.id == MenuItemNativeType.NOTICE_INFO.value }?.badgeId = null
        info.badgeList?.find { it.menuId == MenuItemNativeType.NOTICE_INFO.value }?.badgeId = null
        localRepository.saveCommonInfo(info)
    }

    // API operations
    private fun onFetchStart(disposable: Disposable) {
        loadingSubject.onNext(true)
    }

    private fun onFetchSuccess(response: NoticeInfoResponse) {
        // A non-success result code skips the rebuild, so the lists keep the previously loaded
        // categories.
        if (response.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            response.loginSessionId?.let { localRepository.saveSessionId(it) }

            // Store full category info for later use
            categoryInfos?.clear()
            response.notifCategoryInfoList?.let { categoryInfos?.addAll(it) }

            // Update categories and names for UI
            categoryNames.clear()
            // Rebuilt from the same response list as categoryInfos, one entry per server category,
            // with null IDs and names turned into empty strings so indices stay aligned.
            categories.clear()
            
            // Add categories with their notices
            response.notifCategoryInfoList?.forEach { categoryInfo ->
                categories.add(
                    NoticeCategory(
                        categoryId = categoryInfo.notifInfoCategoryId ?: "",
                        notices = categoryInfo.noticeInfoList
                    )
                )
                categoryNames.add(categoryInfo.categoryName ?: "")
            }
        }

        // In normal mode a successful fetch emits true at subscribe and again here, so this path
        // ends with false only on a failed result code.
        if (silentMode) {
            // Silent mode: always stop loading
            loadingSubject.onNext(false)
        } else {
            // Normal mode: emit true on success, false otherwise
            loadingSubject.onNext(response.resultCode.equals(ApiResultStatus.SUCCESS.code))
        }
    }

    /**
     * Errors bypass onFetchSuccess, so the category lists keep their previous contents.
     */
    private fun onFetchError(error: Throwable) {
        loadingSubject.onNext(false)
    }

    /**
     * Unlike fetchNotices, doFinally emits false after success, error or disposal, so a mark-read
     * subscription always ends its loading signal.
     */
    override fun markCategoryRead(categoryId: String): Single<SetNoticeInfoReadResponse> {
        val request = eposRepository.setNoticeInfoReadRegistration(
            localRepository.deviceUUID,
            localRepository.loginInfo.sessionId ?: "",
            localRepository.loginInfo.scrambledCustomerNum ?: "",
            categoryId
        )
            .doOnSubscribe { onMarkReadStart(it) }
            .doOnSuccess { onMarkReadSuccess(it) }
            .doFinally { onMarkReadDone() }
        return request
    }

    private fun onMarkReadStart(disposable: Disposable) {
        loadingSubject.onNext(true)
    }

    private fun onMarkReadSuccess(response: SetNoticeInfoReadResponse) {
        if (response.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            // This response carries the new ID in sessionId, while the fetch response uses
            // loginSessionId.
            response.sessionId?.let { localRepository.saveSessionId(it) }
        }
    }

    private fun onMarkReadDone() {
        loadingSubject.onNext(false)
    }

    // Config
    override fun getChatbotUrl(): String? {
        // Returns null when any link of the startup menu chain is missing; getCategoryGuideUrl
        // behaves the same way.
        return localRepository.commonStartupData.generalMenuMaster?.noticeInfo?.noticeInfoUrl?.noticeInfoChatbotUrl?.readValue
    }

    override fun isSilentMode(): Boolean {
        return silentMode
    }

    override fun getCategoryGuideUrl(): String? {
        return localRepository.commonStartupData.generalMenuMaster?.noticeInfo?.category?.noticeInfoUrlGuide?.readValue
    }

    companion object
}
