/*
 * Holds the loaded detail list in memory and wraps repository calls as RxJava Singles that push
 * true to loadingState on subscribe and false when they finish. getLorleVioDetail fetches entries;
 * on success it saves the session ID and passes the response to updateLorleVioList, which replaces
 * or appends the list and inserts one placeholder row. checkLoadNext sets the flag that makes that
 * next response append rather than replace. updateSelectedPosition must run before addImages,
 * because selectedPosition starts at -1 and indexes the list. updateLorlevio sends one entry's
 * like flag, comments and images, and on success merges the locally saved detail back into that
 * entry.
 */
package app.alvoro

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.LorleVioDetailInfo
import jp.co.minetro.epossupportapp.data.model.LorleVioImg
import jp.co.minetro.epossupportapp.data.model.LorlevioDataChangeType
import jp.co.minetro.epossupportapp.data.model.LorlevioDetailLocal
import jp.co.minetro.epossupportapp.data.model.LorlevioImage
import jp.co.minetro.epossupportapp.data.model.Picture
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.LorleVioDetailResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LorleVioUpdateResponse

class LorleVioListViewModel(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository
) : LorleVioRepository {
    override val loadingState: PublishSubject<Boolean> = PublishSubject.create()
    private val lorleVioDetailList = mutableListOf<LorleVioDetailInfo>()
    private var mLastEpoID: String? = null

    /**
     * Keeps placeholder insertion to at most one per rebuilt list; it is reset only when the list
     * is cleared.
     */
    private var mHasPlaceHolder = false
    /**
     * Set only by checkLoadNext; while true, the next updateLorleVioList appends instead of
     * clearing, and that call sets it back to false.
     */
    private var mHasNextData = false

    private var commentTextList = mutableListOf<String>()
    private var imgInfoList = mutableListOf<LorleVioImg>()
    private var activeImageList = mutableListOf<Picture>()

    private var imageNameList = mutableListOf<String>()
    override var isFavoriteOnly = false
    private var lorleVioImages = mutableListOf<String>()

    override fun hasNextData(): Boolean = mHasNextData

    override fun getLocalLorleVioDetail(): LorlevioDetailLocal {
        return localRepository.getLorlevioDetailLocal()
    }


    /**
     * position must index lorleVioDetailList.
     */
    override fun updateLorlevio(
        uuid: String, loginSessionId: String, position: Int,
        likeStatus: String?,
        needCleanComments: Boolean
    ): Single<LorleVioUpdateResponse> {
        val epoDetailInfo: LorleVioDetailInfo = lorleVioDetailList[position]
        // A null or empty likeStatus keeps the entry's current heartFlag, or "0" if that is null;
        // e.g. likeStatus "" with heartFlag "1" sends "1".
        val needData =
            if (likeStatus.isNullOrEmpty()) {
                epoDetailInfo.heartFlag ?: "0"
            } else {
                likeStatus
            }

        // Null image names are sent as "", and a null imageList is sent as an empty list.
        val images = epoDetailInfo.imageList?.map {
            it.image ?: ""
        } ?: listOf()
        return eposRepository.updateLorleVio(
            uuid, loginSessionId, LorlevioDataChangeType.UPDATE.value,
            epoDetailInfo.recNumber ?: "",
            needData, needCleanComments.let {
                // When needCleanComments is true an empty comment list is sent; otherwise each
                // comment's text is sent, with null texts as "".
                if (it) listOf() else epoDetailInfo.comments?.map { comment ->
                    comment.comment ?: ""
                } ?: listOf()
            }, images
        )
            .doOnSubscribe {
                loadingState.onNext(true)
            }
            .doOnSuccess { response ->
                if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                    // ログインセッションIDを更新
                    if (response.loginSessionId != null) {
                        localRepository.saveSessionId(response.loginSessionId!!)
                    }
                    // The in-memory entry changes only after a success result code; passing null
                    // as the image position means no image is removed.
                    updateLorlevioList(position, likeStatus, null, needCleanComments)
                }
            }
            .doFinally {
                // doFinally runs on success, error or disposal, so loadingState is always reset
                // for this call.
                loadingState.onNext(false)
            }
    }

    override fun saveLorleVioIdentifier(lorleVioIdentifier: String?) {
        mLastEpoID = lorleVioIdentifier
    }

    override fun getLorleVioCount(isConnected: Boolean, checkFirstLoad: Boolean): Single<Int> {
        // Emits synchronously on subscribe and never signals an error.
        return Single.create { emitter ->
            emitNetworkState(checkFirstLoad, isConnected, emitter)
        }
    }


    override val lastEpoId: String?
        get() = mLastEpoID

    /**
     * Exposes the same mutable list object, so changes made through it alter this view model's
     * state directly.
     */
    override val lorleVioList: MutableList<LorleVioDetailInfo>
        get() = lorleVioDetailList

    override val epoListTabs: List<EpoListTab> = mutableListOf(
        EpoListTab(EpoListTab.TabType.TAB_EPO_LIST_ALL),
        EpoListTab(EpoListTab.TabType.TAB_EPO_LIST_FAVORITE),
        EpoListTab(EpoListTab.TabType.TAB_EPO_LIST_HAVING_RECORD)
    )
    /**
     * Stays -1 until updateSelectedPosition is called; indexing the list with it before then
     * throws.
     */
    override var selectedPosition = -1
        private set

    override fun updateSelectedPosition(position: Int) {
        selectedPosition = position
        // Stores a snapshot of the selected entry; updateLorlevioList later reads it back and then
        // clears it.
        localRepository.saveLorlevioDetailLocal(lorleVioDetailList[selectedPosition])
    }

    override fun addImages(images: List<String>)
            : Single<LorleVioUpdateResponse> {
        val epoDetailInfo: LorleVioDetailInfo =
            lorleVioDetailList[selectedPosition]

        val needImgList = images.map { LorleVioImg(it) }

        // A null or empty image list is replaced with a new mutable list; otherwise the new images
        // are appended in place. They stay in the entry even if the request later fails.
        if (epoDetailInfo.imageList.isNullOrEmpty()) {
            epoDetailInfo.imageList = needImgList.toMutableList()
        } else {
            epoDetailInfo.imageList?.addAll(needImgList)
        }
        return updateLorlevio(
            localRepository.deviceUUID,
            localRepository.loginInfo.sessionId ?: "",
            selectedPosition
        )
    }

    override fun getLorleVioPicture(path: String): Single<List<LorlevioImage>> {
        // loadingState goes true on subscribe and is set back to false here only when processing
        // fails.
        return localRepository.processFiles(mutableListOf(LorlevioImage(path, 0))).doOnSubscribe {
            loadingState.onNext(true)
        }.doOnError {
            loadingState.onNext(false)
        }
    }

    override fun checkLoadNext(pos: Int): Boolean {
        // Paging is flagged only when a last ID is known and pos is the final index of a non-empty
        // list. The flag makes the next updateLorleVioList append instead of clearing.
        val needFetch = mLastEpoID != null
                && (pos == lorleVioDetailList.size - 1)
                && (lorleVioDetailList.size > 0)
        // E.g. with 20 entries and a saved ID, pos 19 returns true and pos 18 returns false; the
        // flag is never cleared here.
        if (needFetch) {
            mHasNextData = true
        }
        return needFetch
    }

    override fun getLorleVioDetail(
        uuid: String,
        loginSessionId: String,
        fromDate: String,
        furFlag: String,
        filterDiv: String
    ): Single<LorleVioDetailResponse> {
        // doOnSuccess sits downstream of doFinally, so the list is updated before loadingState
        // turns false.
        return eposRepository.getLorleVioDetail(
            uuid, loginSessionId,
            fromDate, furFlag, filterDiv
        ).doOnSubscribe {
            loadingState.onNext(true)
        }.doFinally {
            loadingState.onNext(false)
        }.doOnSuccess { response ->
            if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                // ログインセッションIDを更新
                if (response.loginSessionId != null) {
                    localRepository.saveSessionId(response.loginSessionId!!)
                }
                // Each successful fetch resets the favorite-only flag.
                isFavoriteOnly = false
                updateLorleVioList(response)
            }
        }
    }

    private fun setDetailInfoDate(it: LorleVioDetailInfo) {
        // Trims the image list in place to its first three items before the entry is appended;
        // e.g. five images leave the first three.
        if ((it.imageList?.size ?: 0) > 3) {
            it.imageList?.let { imgs ->
                val subList = imgs.take(3)
                it.imageList?.clear()
                it.imageList?.addAll(subList)
            }
        }
        lorleVioDetailList.add(it)
    }

    private fun updateLorlevioList(
        position: Int,
        likeStatus: String?,
        updateImagePosition: Int?,
        needCleanComments: Boolean
    ) {
        val detailInfo = lorleVioDetailList[position]

        // 状態を更新
        if (likeStatus?.isNotEmpty() == true) {
            detailInfo.heartFlag = likeStatus
        }

        // 画像をリストからクリア
        if (updateImagePosition != null) {
            val imgList = detailInfo.imageList
            // An out-of-range image index is ignored instead of throwing.
            if (imgList != null && imgList.size > updateImagePosition) {
                imgList.removeAt(updateImagePosition)
            }
        }

        // ローカル保存のログ詳細でリストの項目を更新
        val epoDetailLocal: LorlevioDetailLocal = localRepository.getLorlevioDetailLocal()

        // The merge runs only when the saved detail has a non-empty date, heart flag and record
        // number; its comments and images then replace those of the row at position.
        if (!epoDetailLocal.cardUseDate.isNullOrEmpty()
            && !epoDetailLocal.heart_flag.isNullOrEmpty()
            && !epoDetailLocal.recNumber.isNullOrEmpty()
        ) {
            // An empty row list takes the saved list object itself; a non-empty one is cleared and
            // refilled, so the row keeps its own list object.
            if (detailInfo.comments.isNullOrEmpty()) {
                detailInfo.comments = epoDetailLocal.comments
            } else {
                detailInfo.comments?.clear()
                detailInfo.comments?.addAll(epoDetailLocal.comments ?: listOf())
            }
            if (detailInfo.imageList.isNullOrEmpty()) {
                detailInfo.imageList = epoDetailLocal.imageList
            } else {
                detailInfo.imageList?.clear()
                detailInfo.imageList?.addAll(epoDetailLocal.imageList ?: listOf())
            }
        }
        // The saved detail is cleared after every update, whether or not it was merged.
        localRepository.saveLorlevioDetailLocal(null)

        // コメントをリストからクリア
        if (needCleanComments) {
            // This runs last, so it discards any comments merged from the saved detail above.
            detailInfo.comments = null
        }
    }

    private fun emitNetworkState(
        checkFirstLoad: Boolean,
        isConnected: Boolean,
        emitter: SingleEmitter<Int>
    ) {
        if (checkFirstLoad) {
            if (isConnected) {
                emitter.onSuccess(100)
            } else {
                emitter.onSuccess(101)
            }
        } else {
            if (isConnected) {
                emitter.onSuccess(103)
            } else {
                emitter.onSuccess(102)
            }
        }
    }

    fun updateLorleVioList(lorleVioDetailResponse: LorleVioDetailResponse) {
        val epoDetailInfos = lorleVioDetailList
        // 初回読み込み時
        if (!mHasNextData) {
            // リストデータをクリア
            epoDetailInfos.clear()
            // 既読プレースホルダーフラグ更新
            mHasPlaceHolder = false
        }

        // A null response list adds nothing, which leaves the list empty after a first-load clear.
        lorleVioDetailResponse.lorleVioDetailList?.forEach {
            setDetailInfoDate(it)
        }

        // Later responses replace the list again unless checkLoadNext sets the flag first.
        mHasNextData = false

        // 既読項目プレースホルダーチェック
        if (!mHasPlaceHolder) {
            // The placeholder goes right after the first entry whose editFlag is "0"; e.g. flags
            // "1","1","0" put it at index 3. It takes a list index, so position-based calls count
            // it too.
            epoDetailInfos.firstOrNull {
                it.editFlag == "0"
            }?.let {
                val pos = epoDetailInfos.indexOf(it) + 1
                val placeHolder = LorleVioDetailInfo()
                placeHolder.typeLorleVioList = 0
                epoDetailInfos.add(pos, placeHolder)
                mHasPlaceHolder = true
            }
        }
    }

    companion object {
    }
}
