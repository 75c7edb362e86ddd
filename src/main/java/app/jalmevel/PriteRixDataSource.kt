package app.jalmevel

import fd.b_2
import java.io.File
import jp.co.minetro.epossupportapp.data.model.PriteRixInfo
import jp.co.minetro.epossupportapp.data.model.GooglePayCheck
import jp.co.minetro.epossupportapp.data.model.GooglePayStatus
import jp.co.minetro.epossupportapp.data.model.GooglePayTokenInfo
import jp.co.minetro.epossupportapp.data.model.OnlyOneCardStatus
import jp.co.minetro.epossupportapp.data.source.remote.response.PriteRixInformationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.OnlyOneCardImageResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PostLogRecordResponse
import mc.m_2

interface PriteRixDataSource {
    /**
     * Derived from googlePayCheck, which is set only by a successful fetchPriteRixInfo.
     */
    val googlePayStatus: GooglePayStatus
    val maskStatusSubject: b_2<Boolean>
    val googlePayCheck: GooglePayCheck?
    val priteRixInfo: PriteRixInfo?
    val googlePayShowFlag: String?
    val priteRixMaskMin: Int
    /**
     * This is the persisted flag. savePriteRixInfoMaskStatus writes it, and maskStatusSubject
     * is a separate live signal.
     */
    val priteRixInfoMaskStatus: Boolean
    val onlyOneCardStatus: OnlyOneCardStatus
    val googlePayUrl: String?
    val onlyOneCardImageFromLocal: File?
    val onlyOneImageSaveDate: String?
    fun postLogRecord(
        apiId: String,
        logLevel: String,
        note: String?,
    ): m_2<PostLogRecordResponse>
    fun deleteOnlyCardImage()
    fun fetchOnlyOneCardImage(): m_2<OnlyOneCardImageResponse>
    /**
     * Successful responses refresh priteRixInfo and googlePayCheck, so read those only after
     * this completes.
     */
    fun fetchPriteRixInfo(
        ggPayTokenInfoList: List<GooglePayTokenInfo>,
        googlePayRegisteredFlg: String?
    ): m_2<PriteRixInformationResponse>
    fun savePriteRixInfoMaskStatus(isMasked: Boolean)
    fun saveOnlyOneCardImage(imageAsBase64: String): m_2<File>
    fun saveOnlyOneImageSaveDate(imgSaveDate: String?)
}
