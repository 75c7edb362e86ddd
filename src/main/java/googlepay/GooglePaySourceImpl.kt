/*
 * Wraps the Google Pay usage judgment around three repositories. fetchJudgment sends the device
 * UUID, the stored session id and the token list; nothing runs until the caller subscribes. The
 * returned Single pushes true into loadingSubject on subscribe and false once it succeeds, fails
 * or is disposed. A success result code stores the new session id and keeps the response, from
 * which googlePayStatus is recomputed on every read. The menu category is read once at
 * construction, while the show flag is re-read on each access.
 */
package googlepay

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.GooglePayStatus
import jp.co.minetro.epossupportapp.data.model.GooglePayTokenInfo
import jp.co.minetro.epossupportapp.data.model.VelroVikCategory
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.GooglePayRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.GooglePayUsageJudgmentResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PostLogRecordResponse

class GooglePaySourceImpl(
    private val localRepository: LocalRepository,
    private val googlePayRepository: GooglePayRepository,
    private val eposRepository: EposRepository

) : GooglePaySource {

    override val loadingSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()

    /**
     * Set once in init, so later changes to startup data are not reflected here.
     */
    override val velroVikCategory: VelroVikCategory?

    override var judgmentResponse: GooglePayUsageJudgmentResponse? = null
        private set

    init {
        velroVikCategory = localRepository.getCommonStartupData().generalMenuMaster?.velroVik?.category
    }

    private fun onRequestStart(disposable: Disposable) {
        loadingSubject.onNext(true)
    }

    private fun onJudgmentSuccess(response: GooglePayUsageJudgmentResponse) {
        // Any other result code leaves the session id and judgmentResponse as they were, so an
        // earlier successful response stays in use.
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            // A missing session id is saved as an empty string.
            localRepository.saveSessionId(response.loginSessionId ?: "")
            judgmentResponse = response
        }
    }

    private fun onRequestEnd() {
        loadingSubject.onNext(false)
    }

    override val googlePayStatus: GooglePayStatus
        get() {
            // Registered "0" with prov-ok "1" gives NON_REGISTERED, and "1" with "0" gives
            // REGISTERED. Any other pair, or no response yet, gives REGISTRATION_NG.
            return when {
                judgmentResponse?.googlepayRegisteredFlg == "0"
                        && judgmentResponse?.googlepayProvOkFlg == "1"
                -> GooglePayStatus.NON_REGISTERED

                judgmentResponse?.googlepayRegisteredFlg == "1"
                        && judgmentResponse?.googlepayProvOkFlg == "0"
                -> GooglePayStatus.REGISTERED

                else -> GooglePayStatus.REGISTRATION_NG
            }
        }

    override fun postLogRecord(apiId: String, logLevel: String, logMessage: String?)
            : Single<PostLogRecordResponse> {
        // The second and third arguments are always sent as empty strings.
        return eposRepository.postLogRecord(apiId, "", "", logLevel, logMessage)
    }

    override fun fetchJudgment(googlePayTokenInfo: List<GooglePayTokenInfo>)
            : Single<GooglePayUsageJudgmentResponse> {
        return googlePayRepository.getGooglePayUsageJudgment(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: "",
            googlePayTokenInfo
        ).doOnSubscribe(this::onRequestStart)
            .doOnSuccess(this::onJudgmentSuccess)
            .doFinally(this::onRequestEnd)
    }

    override val googlePayShowFlagValue: String?
        get() {
            // Re-read from startup data on each access, unlike velroVikCategory.
            return localRepository.getCommonStartupData()
                .generalMaster?.googlepay?.googlePayShowFlag?.readValue
        }
}
