package priterix.join

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.PriteRixReceiptNumberResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UserBehaviorHistoryRegisResponse

@Suppress("SpellCheckingInspection")
class PriteRixJoinViewModel(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) {

    companion object {
        private const val CLAUSE_STATUS = "tap"
        private const val CLAUSE_ASYNC = "agree_button"
        private const val DIGITAL_CARD_USAGE = "priterix-join"
        private const val PRE_DOWNLOAD = "priterix-join-001"
    }

    val loadingSubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * First two characters of the stored value, or the whole value if it is shorter.
     */
    private val appFlyerSub4Prefix: String? =
        localRepository.getAppFlyerSub4().takeIf { !it.isNullOrBlank() }?.take(2)

    /**
     * Everything from index 3 on, so the third character is dropped: "abXcdef" gives prefix "ab"
     * and suffix "cdef". A non-blank value of three characters or fewer gives an empty suffix.
     */
    private val appFlyerSub4Suffix: String? =
        localRepository.getAppFlyerSub4().takeIf { !it.isNullOrBlank() }?.drop(3)

    /**
     * Get digital card receipt number
     */
    fun fetchPriteRixReceiptNumber(): Single<PriteRixReceiptNumberResponse> {
        return eposRepository.getPriteRixReceiptNumber(localRepository.getDeviceUUID(),
            appFlyerSub4Prefix, appFlyerSub4Suffix)
            .doOnSubscribe {
                // Any earlier number is cleared here. The handler below stores a new one only when
                // the result is SUCCESS and the number is non-null.
                loadingSubject.onNext(true)
                // Clear old data
                localRepository.clearScrambleReceptionNumberDigital()
            }
            .doOnSuccess {
                // Save scramble reception number in local repository
                if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                    it.scrumbleReceptionNumber?.let { scrambleReceptionNumber ->
                        localRepository.saveScrambleReceptionNumberDigital(scrambleReceptionNumber)
                    }
                }
            }
            .doFinally {
                loadingSubject.onNext(false)
            }
    }

    /**
     * Register user's behavior history
     */
    fun registerUserBehaviorHistory(): Single<UserBehaviorHistoryRegisResponse> {
        // Sends the stored scramble number, so calling this before a successful fetch sends
        // whatever is stored then.
        return eposRepository.getUserBehaviorHistoryRegis(
            localRepository.getDeviceUUID(),
            null,
            null,
            DIGITAL_CARD_USAGE,
            PRE_DOWNLOAD,
            CLAUSE_ASYNC,
            CLAUSE_STATUS,
            localRepository.getScrambleReceptionNumberDigital(),
            appFlyerSub4Prefix,
            appFlyerSub4Suffix)
    }

    /**
     * Get digital card terms URL
     */
    fun getPriteRixTermsUrl(): String? {
        // Null if any level of the startup data is missing.
        return localRepository.getCommonStartupData().generalMaster?.priteRix?.priteRixTermsAndInfoWebUrl?.readValue
    }
}
