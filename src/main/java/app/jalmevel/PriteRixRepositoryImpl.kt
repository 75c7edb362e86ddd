/*
 * Serves card and Google Pay data by pairing server calls in EposRepository with values kept in
 * LocalRepository. fetchPriteRixInfo is the one step that fills the in-memory priteRixInfo and
 * googlePayCheck, and googlePayStatus and onlyOneCardStatus are worked out from these on every
 * read. Callers should therefore let that fetch finish before reading either status. Both fetch
 * methods store the returned session id on success, and the info fetch ends by sending false on
 * maskStatusSubject. The other properties read startup data or local storage again on each access.
 */
package app.jalmevel

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import app.util.DateUtils
import java.io.File
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.PriteRixInfo
import jp.co.minetro.epossupportapp.data.model.GooglePayCheck
import jp.co.minetro.epossupportapp.data.model.GooglePayStatus
import jp.co.minetro.epossupportapp.data.model.GooglePayTokenInfo
import jp.co.minetro.epossupportapp.data.model.OnlyOneCardFlag
import jp.co.minetro.epossupportapp.data.model.OnlyOneCardStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.OnlyOneCardImageResponse

class PriteRixRepositoryImpl(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) : PriteRixDataSource {

    /**
     * Held only in memory and replaced by a fetchPriteRixInfo response with the SUCCESS code.
     */
    override var googlePayCheck: GooglePayCheck? = null
        private set
    override var priteRixInfo: PriteRixInfo? = null
        private set
    /**
     * Starts empty and is only ever given false, from the doFinally handler of fetchPriteRixInfo.
     */
    override val maskStatusSubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * Registered "0" with prov-ok "1" gives NON_REGISTERED, and "1" with "0" gives REGISTERED. Any
     * other pair, or no check at all, gives REGISTRATION_NG.
     */
    override val googlePayStatus: GooglePayStatus
        get() = when {
            googlePayCheck?.googlepayRegisteredFlg == "0" &&
                googlePayCheck?.googlepayProvOkFlg == "1" -> GooglePayStatus.NON_REGISTERED
            googlePayCheck?.googlepayRegisteredFlg == "1" &&
                googlePayCheck?.googlepayProvOkFlg == "0" -> GooglePayStatus.REGISTERED
            else -> GooglePayStatus.REGISTRATION_NG
        }

    /**
     * Passes apiId, logLevel and note through, with empty strings as the repository's second and
     * third arguments.
     */
    override fun postLogRecord(
        apiId: String,
        logLevel: String,
        note: String?
    ) = eposRepository.postLogRecord(
        apiId,
        "",
        "",
        logLevel,
        note
    )

    override fun deleteOnlyCardImage() =
        localRepository.deleteOnlyCardImage()

    override val googlePayShowFlag: String?
        get() = localRepository.getCommonStartupData().generalMenuMaster?.priteRix?.priteRixXPay?.priteRixGooglePayShowFlg?.readValue

    /**
     * A missing value gives 0. A value that is not an integer string makes toInt throw.
     */
    override val priteRixMaskMin: Int
        get() = localRepository.getCommonStartupData().generalMenuMaster?.priteRix?.priteRixView?.priteRixMaskMin?.readValue?.toInt() ?: 0

    override val priteRixInfoMaskStatus: Boolean
        get() = localRepository.getPriteRixInfoMaskStatus()

    override val onlyOneCardImageFromLocal: File?
        get() = localRepository.getOnlyOneCardImageFromLocal()

    override val onlyOneImageSaveDate: String?
        get() = localRepository.getOnlyOneImageSaveDate()

    override fun fetchOnlyOneCardImage():
        Single<OnlyOneCardImageResponse> {

        return eposRepository.getOnlyOneCardImage(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: ""
        )
            .doOnSuccess { response ->
                if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                    // The session id is saved only on the SUCCESS code, and a null id is saved as
                    // an empty string.
                    localRepository.saveSessionId(
                        response.loginSessionId ?: ""
                    )
                }
            }
    }

    override fun fetchPriteRixInfo(
        ggPayTokenInfoList: List<GooglePayTokenInfo>,
        googlePayRegisteredFlg: String?
    ) = eposRepository.getPriteRixRelatedInfoAcquisition(
        localRepository.getDeviceUUID(),
        localRepository.getLoginInfo().sessionId ?: "",
        localRepository.getLoginInfo().scrambledCustomerNum ?: "",
        googlePayRegisteredFlg ?: "",
        ggPayTokenInfoList
    )
        .doOnSuccess { response ->
            if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                // Other result codes leave the session id and the cached info untouched.
                localRepository.saveSessionId(
                    response.loginSessionId ?: ""
                )
                // Both fields are replaced together, and either may become null if the response
                // lacks it.
                priteRixInfo = response.priteRixInfo
                googlePayCheck = response.ggPayCheck
            }
        }
        .doOnError {
            // Clears only priteRixInfo. googlePayCheck stays, so googlePayStatus can still
            // reflect an earlier result.
            priteRixInfo = null
        }
        .doFinally {
            // doFinally runs after success, error or disposal, so each finished fetch emits false
            // once.
            maskStatusSubject.onNext(false)
        }

    override val onlyOneCardStatus: OnlyOneCardStatus
        get() = when {
            // Both fields null or blank, which includes having no priteRixInfo at all, maps to the
            // under-review or normal digital state.
            priteRixInfo?.imgUpdateDate.isNullOrBlank() && priteRixInfo?.onlyOneCardGetImgFlag.isNullOrBlank() ->
                OnlyOneCardStatus.ONLY_ONE_UNDER_REVIEW_OR_NORMAL_DIGITAL
            // Needs a yyyy-MM-dd update date and a REQUIRED or ANY flag. Having only one field
            // blank falls to OTHERS.
            DateUtils.isValidDateFormat(priteRixInfo?.imgUpdateDate, "yyyy-MM-dd") &&
                (priteRixInfo?.onlyOneCardGetImgFlag == OnlyOneCardFlag.REQUIRED.value ||
                    priteRixInfo?.onlyOneCardGetImgFlag == OnlyOneCardFlag.ANY.value) ->
                OnlyOneCardStatus.ONLY_ONE_EXAMINATION_COMPLETED
            else -> OnlyOneCardStatus.OTHERS
        }

    override val googlePayUrl: String?
        get() = localRepository.getCommonStartupData().generalMenuMaster?.velroVik?.category?.googlePay?.readValue

    override fun savePriteRixInfoMaskStatus(isMasked: Boolean) =
        localRepository.savePriteRixInfoMaskStatus(
            isMasked
        )

    /**
     * Stores the Base64 image through local storage and returns the Single that LocalRepository
     * gives back.
     */
    override fun saveOnlyOneCardImage(imageAsBase64: String) =
        localRepository.saveOnlyOneCardImage(
            imageAsBase64
        )

    override fun saveOnlyOneImageSaveDate(imgSaveDate: String?) =
        localRepository.saveOnlyOneImageSaveDate(imgSaveDate)
}
