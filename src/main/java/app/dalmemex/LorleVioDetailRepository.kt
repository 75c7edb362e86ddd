/*
 * Backs the Lorlevio detail screen by combining LocalRepository storage with an EposRepository
 * update call. At construction it reads the stored LorlevioDetailLocal once and copies its comment
 * and image strings into lists, which getCommentList and getImageList then return. updateLorleVio
 * sends the lists passed to it, together with the device UUID and session ID. It applies
 * observeOnUiThread and drives a loading subject to true on subscribe and to false on finish. The
 * remaining methods pass straight through to LocalRepository for app name, permission flags,
 * session ID and detail storage.
 */
package app.dalmemex

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.LorleVioDetailInfo
import jp.co.minetro.epossupportapp.data.model.LorlevioDetailLocal
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.LorleVioUpdateResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread

/**
 * Property initializers and the init block run top to bottom, so imageList and commentList must
 * stay declared above the init block. Moving them below it would have the init block add to lists
 * that are not yet initialized.
 */
class LorleVioDetailRepository(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
): LorleVioDetailSource {

    /**
     * ローディング状態.
     */
    private var loadingState = PublishSubject.create<Boolean>()

    /**
     * imageList
     */
    private var imageList: MutableList<String> = mutableListOf()

    /**
     * commentList
     */
    private var commentList: MutableList<String> = mutableListOf()

    /**
     * EpologのLocal側の全要素
     */
    private var lorlevioDetailLocal: LorlevioDetailLocal = getLorlevioDetailLocal()

    /**
     * コメント一覧・画像一覧の初期化
     */
    init {
        // Runs once, at construction, so both lists are a snapshot of the stored detail. Later
        // saveLorlevioDetailLocal calls do not refresh them. A null comments list leaves commentList
        // empty, and null comment entries are skipped.
        lorlevioDetailLocal.comments?.forEach { commentInfo ->
            commentInfo.comment?.let { commentList.add(it) }
        }
        // Images are copied the same way: a null imageList adds nothing and null image entries are
        // skipped, so the list keeps the stored order minus nulls.
        lorlevioDetailLocal.imageList?.forEach { imageInfo ->
            imageInfo.image?.let { imageList.add(it) }
        }
    }

    /**
     * ローディング状態を取得
     */
    override fun getLoadingState() = loadingState

    /**
     * アプリ名を取得
     */
    override fun getAppName(): String? {
        // Null when the startup data lacks any link of the generalMaster chain.
        return localRepository.getCommonStartupData().generalMaster?.appInformation?.appName?.readValue
    }

    /**
     * Epologの更新を行う
     */
    override fun updateLorleVio(
        lorleVioUpdateDiv: String,
        recNumber: String,
        heartFlag: String,
        lorleVioCommentList: List<String>,
        lorleVioImgList: List<String>
    ): Single<LorleVioUpdateResponse>? {
        // With no stored session ID the whole let yields null, no request is built and the loading
        // subject is never touched. The request itself only starts, and loading only turns true,
        // when the returned Single is subscribed.
        return localRepository.getLoginInfo().sessionId?.let { session ->
            eposRepository.updateLorleVio(
                localRepository.getDeviceUUID(),
                session,
                lorleVioUpdateDiv,
                recNumber,
                heartFlag,
                lorleVioCommentList,
                lorleVioImgList
            ).observeOnUiThread()
                .doOnSubscribe { setLoading(true) }
                .doFinally { setLoading(false) }
        }
    }

    /**
     * LorlevioDetailLocalのコメント一覧を取得
     */
    override fun getCommentList(): List<String> {
        // Returns the construction-time list field itself, not a copy.
        return commentList
    }

    /**
     * 画像をBase64でダウンロードする
     */
    override fun downloadImageAsBase64(image: String): Single<String> {
        // Delegates entirely to LocalRepository with the image argument unchanged.
        return localRepository.downloadImageAsBase64(image)
    }

    /**
     * 編集フラグが"0"かを判定
     */
    override fun isEditable(): Boolean {
        // Queries localRepository afresh rather than reading the cached lorlevioDetailLocal field. A
        // null editFlag gives false.
        return getLorlevioDetailLocal().editFlag == "0"
    }

    /**
     * LorlevioDetailLocalの画像一覧を取得
     */
    override fun getImageList(): List<String> {
        return imageList
    }

    /**
     * ローカルからEpologDetailLocal取り出し
     */
    override fun getLorlevioDetailLocal(): LorlevioDetailLocal {
        // Reads storage on every call, unlike the lorlevioDetailLocal field that is cached once at
        // construction. isEditable relies on this fresh read.
        return localRepository.getLorlevioDetailLocal()
    }

    override fun isPermissionRequested(permission: String): Boolean {
        return localRepository.isPermissionRequested(permission)
    }

    /**
     * Writes to storage only. getLorlevioDetailLocal and isEditable see the new value on their
     * next call, but the cached field and lists keep their old contents.
     */
    override fun saveLorlevioDetailLocal(lorleVioDetailInfo: LorleVioDetailInfo?) {
        localRepository.saveLorlevioDetailLocal(lorleVioDetailInfo)
    }

    override fun savePermissionRequest(permission: String, isRequested: Boolean) {
        localRepository.savePermissionRequest(permission, isRequested)
    }

    /**
     * updateLorleVio never stores a session ID from its response, so in this class this method is
     * the only path that saves one.
     */
    override fun saveSessionId(sessionId: String) {
        localRepository.saveSessionId(sessionId)
    }

    /**
     * ローディング状態セット
     */
    private fun setLoading(isLoading: Boolean) {
        // Only observers already subscribed to loadingState receive this value.
        loadingState.onNext(isLoading)
    }
}
