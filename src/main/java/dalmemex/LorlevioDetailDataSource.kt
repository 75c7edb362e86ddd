/*
 * Declares the state and operations a Lorlevio detail data source has to provide, without
 * implementing any of them. Callers subscribe to loading flags through a PublishSubject, and temp
 * image files and permission flags are handled by matching write and read calls.
 */
package dalmemex


import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.LorleVioDetailInfo
import jp.co.minetro.epossupportapp.data.model.LorlevioDetailLocal
import jp.co.minetro.epossupportapp.data.model.LorlevioImage
import jp.co.minetro.epossupportapp.data.model.Picture
import jp.co.minetro.epossupportapp.data.source.remote.response.LorleVioUpdateResponse


/**
 * Properties expose stored state. Fetching, gallery selection and upload return Single results, while
 * the save and delete calls return nothing.
 */
interface LorlevioDetailDataSource {
    val images: MutableList<LorlevioImage>
    val imagePaths: MutableList<String>
    val lorlevioId: String?
    val localDetail: LorlevioDetailLocal
    val pictures: MutableList<Picture>
    val detailId: String?
    val sessionId7: String?
    val requestedPermissions: MutableList<String>

    /**
     * Because a PublishSubject replays nothing, a subscriber only sees loading flags emitted after
     * it subscribes, and the caller holding it can also push values.
     */
    fun observeLoading(): PublishSubject<Boolean>

    fun fetchImages(): Single<List<LorlevioImage>>
    fun deleteTempFile(tempPath: String)
    /**
     * The new file comes back as a path string, which is the same form that saveTempImagePath and
     * deleteTempFile take.
     */
    fun createTempImageFile(): String
    fun selectPictureGallery(): Single<List<Picture>>
    fun uploadImages(images: List<LorlevioImage>): Single<LorleVioUpdateResponse>
    fun saveDetailInfo(lorleVioDetailInfo: LorleVioDetailInfo?)
    fun saveTempImagePath(tempPath: String)
    /**
     * isPermissionRequested is the read side of the flag stored here under the same permission
     * string.
     */
    fun savePermissionRequest(permission: String, isRequested: Boolean)
    fun isPermissionRequested(permission: String): Boolean
    fun saveSessionId(sessionId: String)
}
