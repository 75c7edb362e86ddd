/*
 * Backs a detail screen's image upload: it keeps in-memory lists of attachment paths, images and
 * uploaded paths, reads stored detail and startup data through LocalRepository, and sends the
 * update through EposRepository. A loading flag is pushed through loadingSubject. fetchImages
 * raises it when subscribed but lowers it only on error, while uploadImages lowers it when its
 * call ends, so calling fetchImages and then uploadImages keeps the indicator up across both.
 * Several members are plain pass-throughs to LocalRepository, or stores for one string value that
 * a paired property reads back.
 */
package dalmemex

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.LorleVioDetailInfo
import jp.co.minetro.epossupportapp.data.model.LorlevioDataChangeType
import jp.co.minetro.epossupportapp.data.model.LorlevioDetailLocal
import jp.co.minetro.epossupportapp.data.model.LorlevioImage
import jp.co.minetro.epossupportapp.data.model.Picture
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.LorleVioUpdateResponse

class LorlevioUploadPresenter(private val localRepository: LocalRepository
                            , private val eposRepository: EposRepository)
    : LorlevioDetailDataSource {

    /**
     * A PublishSubject keeps no last value, so an observer that subscribes after a loading change
     * does not see it and only receives later emissions.
     */
    private val loadingSubject : PublishSubject<Boolean> = PublishSubject.create()

    //写真一覧
    override val pictures: MutableList<Picture> = mutableListOf()
    /**
     * This is set only by deleteTempFile and read only by detailId.
     */
    private var currentPath : String? = null

    private var attachments: MutableList<String> = mutableListOf()

    private var lorlevioImages: MutableList<LorlevioImage> = mutableListOf()

    private var uploadedPaths : MutableList<String> = mutableListOf()
    /**
     * This is set by saveTempImagePath and returned by sessionId7.
     */
    private var filter : String = ""

    override fun observeLoading(): PublishSubject<Boolean> = loadingSubject


    /**
     * Null whenever any link in the chain is null, for example when generalMaster or
     * appInformation is absent.
     */
    override val lorlevioId: String?
        get() = localRepository.commonStartupData
            .generalMaster
            ?.appInformation
            ?.appName
            ?.readValue

    override val localDetail: LorlevioDetailLocal
        get() = localRepository.lorlevioDetailLocal

    override fun createTempImageFile(): String {
        return localRepository.createTempImageFile()
    }

    override val imagePaths: MutableList<String>
        get() = attachments

    override val images: MutableList<LorlevioImage>
        get() = lorlevioImages

    override fun saveDetailInfo(detailInfo: LorleVioDetailInfo?) {
        localRepository.saveLorlevioDetailLocal(detailInfo)
    }

    override fun saveTempImagePath(filter: String) {
        this.filter = filter
    }

    override val detailId: String?
        get() = currentPath

    override fun isPermissionRequested(permission: String): Boolean {
        return localRepository.isPermissionRequested(permission)
    }

    /**
     * sortedWith returns a new list, so the caller's files keep their order; for example, images
     * with pos 2 "b.jpg" and pos 1 "a.jpg" produce the request ["a.jpg", "b.jpg"].
     */
    override fun uploadImages(files: List<LorlevioImage>): Single<LorleVioUpdateResponse> {
        // ファイル名リストを作成する
        val request: MutableList<String> = mutableListOf()

        // posで昇順にソートしたEpologImageリストから画像のパスを取得してリクエスト用のリストに追加する
        files.sortedWith(PosComparator<LorlevioImage>()).forEach {
            request.add(it.path)
        }

        // This must run before updateLorleVio is called, because the same list is passed as its last
        // argument. The list holds the stored image paths and the paths of the current call.
        requestedPermissions.clear()
        // Stored entries come first and this call's sorted paths follow, so a stored image X and
        // the request [a, b] give [X, a, b]; a null imageList adds nothing.
        localDetail.imageList?.forEach { requestedPermissions.add(it.image.toString()) }
        requestedPermissions.addAll(request)

        // A null session id is sent as an empty string, recNumber and heart_flag are sent as their
        // toString text, and imagePaths hands over the attachments list itself.
        return eposRepository.updateLorleVio(this.localRepository.getDeviceUUID(),
            this.localRepository.getLoginInfo().sessionId ?: ""
            , LorlevioDataChangeType.ADD.value, this.localDetail.recNumber.toString()
            , this.localDetail.heart_flag.toString(), this.imagePaths, this.requestedPermissions)
            .doFinally { loading(false) }
    }

    override fun deleteTempFile(path: String) {
        currentPath = path
    }

    override val sessionId7: String?
        get() = filter

    override val requestedPermissions: MutableList<String>
        get() = uploadedPaths

    /**
     * Only the error path lowers the loading flag here; after success it stays raised until
     * another call, such as uploadImages finishing, emits false.
     */
    override fun fetchImages(): Single<List<LorlevioImage>> {
        // This processes whatever is in images at the time of the call.
        return localRepository.processFiles(images)
                .doOnSubscribe { loading(true) }
                .doOnError { loading(false) }
    }

    override fun savePermissionRequest(permission: String, granted: Boolean) {
        localRepository.savePermissionRequest(permission, granted)
    }

    override fun saveSessionId(sessionId: String) {
        localRepository.saveSessionId(sessionId)
    }

    /**
     * doOnSuccess runs before the value reaches subscribers, so they receive the gallery list with
     * three blank Picture entries appended in place; five gallery pictures arrive as eight. The
     * pictures property is not filled by this call.
     */
    override fun selectPictureGallery(): Single<List<Picture>> {
        return localRepository.selectPictureGallery()
            .doOnSuccess { fillPlaceholderPictures(it as MutableList<Picture>) }
    }

    /**
     * ローディング処理の表示・非表示を切り替える.
     * @param isLoading ローディング処理を表示する場合はtrue、非表示にする場合はfalse
     */
    private fun loading(isLoading: Boolean) {
        loadingSubject.onNext(isLoading)
    }

    private fun fillPlaceholderPictures(pictures: MutableList<Picture>) {
        for (i in 0 until 3) {
            pictures.add(Picture())
        }
    }

    /**
     * posの昇順でソートを行うためのComparator
     */
    class PosComparator<T> : Comparator<LorlevioImage> {
        /**
         * Orders images by pos ascending; compareValues places a null before any non-null value.
         */
        override fun compare(obj1: LorlevioImage, obj2: LorlevioImage) = compareValues(obj1.pos, obj2.pos)
    }
}
