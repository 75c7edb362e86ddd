/*
 * Requests two authentication tokens from EposRepository, each keyed by the device UUID and a
 * reception number read from LocalRepository on every access. Both returned Singles push true into
 * tokenResultSubject on subscribe and false once the request ends, so the one subject signals
 * progress for either call. documentSelected and loading are plain state held for callers.
 */
package jalmevel

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import app.model.DocumentType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.PriteRixAuthenticationTokenNumberResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.ImmdUseTokenResponse

class PriteRixAuthViewModel(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository
) {

    /**
     * Starts as the driver license document type.
     */
    var documentSelected: DocumentType = DocumentType.DRIVER_LICENSE

    var loading = false
    val tokenResultSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()

    val deviceUuid: String
        get() {
            return localRepository.getDeviceUUID()
        }

    val digitalReceptionNumber: String
        get() {
            return localRepository.getScrambleReceptionNumberDigital()
        }

    val receptionNumber: String
        get() {
            return localRepository.getScrumbleReceptionNumber()
        }

    /**
     * Invoked on subscribe, so true marks the start of a request rather than its result.
     */
    private fun onTokenSuccess(disposable: Disposable) {
        tokenResultSubject.onNext(true)
    }

    /**
     * Invoked from doFinally, so false follows success, error or disposal alike.
     */
    private fun onTokenFailure() {
        tokenResultSubject.onNext(false)
    }

    /**
     * Same start signal as onTokenSuccess, used for the joining request.
     */
    private fun onJoinSuccess(disposable: Disposable) {
        tokenResultSubject.onNext(true)
    }

    private fun onJoinFailure() {
        tokenResultSubject.onNext(false)
    }

    fun requestPriteRixAuthToken(): Single<PriteRixAuthenticationTokenNumberResponse> {
        // Sends the digital reception number, while the joining request sends the value from
        // getScrumbleReceptionNumber.
        return eposRepository.getPriteRixAuthenticationTokenNumber(deviceUuid, digitalReceptionNumber)
            .doOnSubscribe(this::onTokenSuccess)
            .doFinally(this::onTokenFailure)
    }

    fun requestJoiningImmediatelyToken(): Single<ImmdUseTokenResponse> {
        // Shares tokenResultSubject with the other request, so overlapping calls interleave their
        // true and false values.
        return eposRepository.joiningImmediatelyUsageAuthenticationToken(deviceUuid, receptionNumber)
            .doOnSubscribe(this::onJoinSuccess)
            .doFinally(this::onJoinFailure)
    }

}
