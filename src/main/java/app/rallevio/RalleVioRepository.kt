/*
 * Implements RalleVioDataSource by passing the registration request to EposRepository and the
 * VeldeZo value to LocalRepository. Around each registration Single it publishes progress on a
 * shared subject. On a success result code, it stores the returned login session ID. The request
 * and these side effects run only when the returned Single is subscribed, and again on each new
 * subscription.
 */
package app.rallevio

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.PointTemporaryRegistrationResponse

class RalleVioRepository(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository
) : RalleVioDataSource {

    /**
     * Shared by all registration calls; PublishSubject does not replay, so late observers miss
     * earlier flags.
     */
    private val resultSubject: PublishSubject<Boolean> = PublishSubject.create()
    override fun observeRegistrationResult(): PublishSubject<Boolean> {
        return resultSubject
    }
    override fun saveVeldeZo(point: String) {
        localRepository.saveVeldeZoWelroVio(point)
    }
    override fun getVeldeZo(): String? {
        return localRepository.veldeZoWelroVio
    }
    override fun getPointTemporaryRegistration(
        uuid: String,
        loginSessionId: String,
        paymentID: String,
        securityData: String,
        ralleVioDivision: String,
        usagePoints: String
    ): Single<PointTemporaryRegistrationResponse> {
        return eposRepository.getPointTemporaryRegistration(
            uuid,
            loginSessionId,
            paymentID,
            securityData,
            ralleVioDivision,
            usagePoints
        ).doOnSubscribe {
            // Each call reports true to resultSubject here and false in the doFinally block.
            resultSubject.onNext(true)
        }.doFinally {
            resultSubject.onNext(false)
        }.doOnSuccess { response ->
            if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                // Only a success result code with a non-null session ID replaces the stored one;
                // any other result leaves it unchanged.
                response.loginSessionId?.let { localRepository.saveSessionId(it) }
            }
        }
    }
}
