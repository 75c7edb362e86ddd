/*
 * Loads advantageous information one page at a time and keeps paging state between requests. A
 * fetch marks loading while it runs and, on success, adds the page to advantageousInfos and moves
 * the cursor to the page's last item; shouldLoadMore reads that state, and setRefreshing decides
 * whether a page replaces or extends the list.
 */
package ui.advantageous


import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.AdvantageousInformation
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.AdvantageousInformationResponse


class AdvantageousInfoRepositoryImpl(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) : AdvantageousInfoRepository {

    companion object {
        /**
         * Page size used when the startup data has no readable otokuPerPage number.
         */
        private const val DEFAULT_ADV_COUNT = 10
        /**
         * Server paging flag meaning more pages exist; any other value stops further loading.
         */
        private const val PAGING_FLAG_SHOULD_LOAD_MORE = "1"
    }

    enum class DetailLevel(val value: String) {
        FULL("full")
    }

    private val loadingSubject: PublishSubject<Boolean> = PublishSubject.create()
    private var loading = false
    private var refreshing = false
    override var nextInfoDate: String = ""
        private set
    override val advantageousInfos: MutableList<AdvantageousInformation> = mutableListOf()
    private val lastPageInfos: MutableList<AdvantageousInformation> = mutableListOf()
    override var nextInfoId: String = ""
        private set

    /**
     * Starts as not-more, so shouldLoadMore is false until a response says otherwise.
     */
    private var pagingFlag = "0"

    override fun observeLoading(): PublishSubject<Boolean> {
        return loadingSubject
    }

    override fun fetchAdvantageousInfo(
        uuid: String,
        loginSessionId: String,
        scrambledCustomerName: String,
        otokuInfoDate: String,
        otokuInfoId: String
    ): Single<AdvantageousInformationResponse> {
        val pageSize =
            localRepository.getCommonStartupData().generalMenuMaster?.otoku?.category?.otokuPerPage?.readValue?.toIntOrNull()
                ?: DEFAULT_ADV_COUNT
        return eposRepository.getAdvantageousInformation(
            uuid,
            loginSessionId,
            scrambledCustomerName,
            otokuInfoDate,
            otokuInfoId,
            pageSize.toInt(),
            DetailLevel.FULL.value
        )
            .doOnSubscribe {
                // Runs at subscription, so loading turns true only when a subscriber starts the
                // request.
                onRequestStarted(it)
            }.doFinally {
                // Runs on success, error or disposal, after the downstream success, so onResponse
                // runs while loading is still true.
                onRequestFinished()
            }.doOnSuccess { onResponse(it) }
    }

    private fun onRequestStarted(disposable: Disposable) {
        loadingSubject.onNext(true)
        loading = true
    }

    private fun onRequestFinished() {
        loadingSubject.onNext(false)
        loading = false
    }

    private fun onResponse(response: AdvantageousInformationResponse?) {
        // An empty or missing page changes nothing, not even pagingFlag or the cursor.
        if (response == null || response.advantageousInformationList.isNullOrEmpty()) return
        pagingFlag = response.pagingFlag ?: pagingFlag
        response.advantageousInformationList?.apply {
            // refreshing stays set until setRefreshing(false), so every page received meanwhile
            // replaces the list instead of appending.
            if (refreshing) advantageousInfos.clear()
            advantageousInfos.addAll(this)
            lastPageInfos.clear()
            this@AdvantageousInfoRepositoryImpl.lastPageInfos.addAll(this)
            // The cursor moves only when the last item has a date; otherwise date and id keep the
            // previous page's values.
            this[size - 1].date?.let {
                updateNextInfoDate(it)
                updateNextInfoId(false)
            }
        }
    }

    override fun shouldLoadMore(position: Int): Boolean {
        // Example: with 10 items and pagingFlag 1, only position 9 asks for more, and not while a
        // request is in flight.
        if (loading || pagingFlag != PAGING_FLAG_SHOULD_LOAD_MORE) return false
        return (position == advantageousInfos.size - 1)
    }

    override fun setRefreshing(refreshing: Boolean) {
        this.refreshing = refreshing
    }

    override fun updateNextInfoDate(date: String) {
        nextInfoDate = date
    }

    override fun updateNextInfoId(isLastPage: Boolean) {
        nextInfoId = if (isLastPage) {
            ""
        } else {
            // Empty when no page has arrived yet or the last item has no id.
            lastPageInfos.lastOrNull()?.id ?: ""
        }
    }

    override fun saveSessionId(sessionId: String) {
        localRepository.saveSessionId(sessionId)
    }
}
