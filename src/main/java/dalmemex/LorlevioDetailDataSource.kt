package dalmemex

import fd.b_2

import jp.co.minetro.epossupportapp.data.model.LorleVioDetailInfo
import jp.co.minetro.epossupportapp.data.model.LorlevioDetailLocal
import jp.co.minetro.epossupportapp.data.model.LorlevioImage
import jp.co.minetro.epossupportapp.data.model.Picture
import jp.co.minetro.epossupportapp.data.source.remote.response.LorleVioUpdateResponse

import mc.m_2

/**
 * Properties expose stored state. Fetching, gallery selection and upload return m_2 results, while
 * the save and delete calls return nothing.
 */
interface LorlevioDetailDataSource {
    val images: List<LorlevioImage>
    val imagePaths: List<String>
    val lorlevioId: String
    val localDetail: LorlevioDetailLocal
    val pictures: List<Picture>
    val detailId: String
    val sessionId7: String
    val requestedPermissions: List<String>

    fun observeLoading(): b_2<Boolean>

    fun fetchImages(): m_2<List<LorlevioImage>>
    fun deleteTempFile(tempPath: String)
    fun createTempImageFile(): String
    fun selectPictureGallery(): m_2<List<Picture>>
    fun uploadImages(images: List<LorlevioImage>): m_2<LorleVioUpdateResponse>
    fun saveDetailInfo(lorleVioDetailInfo: LorleVioDetailInfo)
    fun saveTempImagePath(tempPath: String)
    /**
     * Paired with isPermissionRequested, which takes the same permission string.
     */
    fun savePermissionRequest(permission: String, isRequested: Boolean)
    fun isPermissionRequested(permission: String): Boolean
    fun saveSessionId(sessionId: String)
}
