package jalmevel

import app.model.DocumentType
import fd.b_2
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.PriteRixAuthenticationTokenNumberResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.ImmdUseTokenResponse
import mc.m_2

class PriteRixAuthViewModel(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository
) {

    var documentSelected: DocumentType = DocumentType.DRIVER_LICENSE

    var loading = false
    /**
     * The success handlers of both token requests push true and the failure handlers push false.
     * Both requests share this one subject, so a listener cannot tell which request emitted.
     */
    val tokenResultSubject: b_2<Boolean> = b_2.J<Boolean>()

    /**
     * Read from localRepository on every access, never cached.
     */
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

    private fun onTokenSuccess(disposable: pc.b_2) {
        tokenResultSubject.a(true)
    }

    private fun onTokenFailure() {
        tokenResultSubject.a(false)
    }

    private fun onJoinSuccess(disposable: pc.b_2) {
        tokenResultSubject.a(true)
    }

    private fun onJoinFailure() {
        tokenResultSubject.a(false)
    }

    fun requestPriteRixAuthToken(): m_2<PriteRixAuthenticationTokenNumberResponse> {
        // The two requests send different reception numbers: this one sends
        // digitalReceptionNumber, the joining one sends receptionNumber. Keep each paired with its
        // own endpoint.
        return eposRepository.getPriteRixAuthenticationTokenNumber(deviceUuid, digitalReceptionNumber)
            .g(this::onTokenSuccess)
            .e(this::onTokenFailure)
    }

    fun requestJoiningImmediatelyToken(): m_2<ImmdUseTokenResponse> {
        return eposRepository.joiningImmediatelyUsageAuthenticationToken(deviceUuid, receptionNumber)
            .g(this::onJoinSuccess)
            .e(this::onJoinFailure)
    }

}
