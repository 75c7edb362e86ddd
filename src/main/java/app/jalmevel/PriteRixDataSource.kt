package app.jalmevel

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.io.File
import jp.co.minetro.epossupportapp.data.model.PriteRixInfo
import jp.co.minetro.epossupportapp.data.model.GooglePayCheck
import jp.co.minetro.epossupportapp.data.model.GooglePayStatus
import jp.co.minetro.epossupportapp.data.model.GooglePayTokenInfo
import jp.co.minetro.epossupportapp.data.model.OnlyOneCardStatus
import jp.co.minetro.epossupportapp.data.source.remote.response.PriteRixInformationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.OnlyOneCardImageResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PostLogRecordResponse

interface PriteRixDataSource {
    /**
     * Derived from googlePayCheck, which is set only by a successful fetchPriteRixInfo.
     */
    val googlePayStatus: GooglePayStatus
    val maskStatusSubject: PublishSubject<Boolean>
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
    ): Single<PostLogRecordResponse>
    fun deleteOnlyCardImage()
    fun fetchOnlyOneCardImage(): Single<OnlyOneCardImageResponse>
    /**
     * Successful responses refresh priteRixInfo and googlePayCheck, so read those only after
     * this completes.
     */
    fun fetchPriteRixInfo(
        ggPayTokenInfoList: List<GooglePayTokenInfo>,
        googlePayRegisteredFlg: String?
    ): Single<PriteRixInformationResponse>
    fun savePriteRixInfoMaskStatus(isMasked: Boolean)
    fun saveOnlyOneCardImage(imageAsBase64: String): Single<File>
    fun saveOnlyOneImageSaveDate(imgSaveDate: String?)
}
