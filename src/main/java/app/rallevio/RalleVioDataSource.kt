/*
 * Contract for point temporary registration: the registration request, a stream of in-progress
 * flags, and storage for a VeldeZo string.
 */
package app.rallevio

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.remote.response.PointTemporaryRegistrationResponse

interface RalleVioDataSource {
    fun getPointTemporaryRegistration(
        uuid: String,
        loginSessionId: String,
        paymentID: String,
        securityData: String,
        ralleVioDivision: String,
        usagePoints: String
    ): Single<PointTemporaryRegistrationResponse>

    /**
     * Returns a hot subject, so observers see only flags emitted after they subscribe.
     */
    fun observeRegistrationResult(): PublishSubject<Boolean>

    fun saveVeldeZo(point: String)

    fun getVeldeZo(): String?

}
