/*
 * Adapts the Pinch operations of PinchDataSource onto a PinchRemoteDataSource. Each of the seven
 * overrides passes its arguments, unchanged and in the same order, to the remote method of the
 * same name. It returns that method's Single as it is, adding no mapping, scheduling, caching or
 * error handling. The remote source is created on the first call and then shared by every later
 * call on the same repository instance. It is the only state kept here, and no call order is
 * required.
 */
package jp.co.minetro.epossupportapp.data.source

import io.reactivex.Single
import jp.co.minetro.epossupportapp.data.model.InstallPaymentTimeChangeInfo
import jp.co.minetro.epossupportapp.data.source.datasource.PinchDataSource
import jp.co.minetro.epossupportapp.data.source.remote.PinchRemoteDataSource
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallChangeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallChangeSimulationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallPaymentTimeChangeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchRevolveChangeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchRevolveChangeSimulationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchRevolveCourseResponse

class PinchRepository : PinchDataSource {
    /**
     * by lazy uses synchronized initialization by default, so even concurrent first calls produce
     * a single remote data source per repository.
     */
    private val pinchRemoteDataSource by lazy { PinchRemoteDataSource() }

    override fun getPinchInstallChange(uuid: String, loginSessionId: String, simulateId: String): Single<PinchInstallChangeResponse> {
        return pinchRemoteDataSource.getPinchInstallChange(
            uuid,
            loginSessionId,
            simulateId
        )
    }

    /**
     * Takes the preferred payment amount but no simulateId, yet returns the same
     * PinchInstallChangeSimulationResponse type as getPinchInstallChangeSimulation, which takes
     * both.
     */
    override fun getPinchInstallChangeNotSimulation(
        uuid: String,
        loginSessionId: String,
        paymentPreferAmt: String
    ): Single<PinchInstallChangeSimulationResponse> {
        return pinchRemoteDataSource.getPinchInstallChangeNotSimulation(
            uuid,
            loginSessionId,
            paymentPreferAmt
        )
    }

    override fun getPinchInstallChangeSimulation(
        uuid: String,
        loginSessionId: String,
        simulateId: String,
        paymentPreferAmt: String
    ): Single<PinchInstallChangeSimulationResponse> {
        return pinchRemoteDataSource.getPinchInstallChangeSimulation(
            uuid,
            loginSessionId,
            simulateId,
            paymentPreferAmt
        )
    }

    /**
     * The list is handed on as the same reference received. The repository neither copies nor
     * checks it, so an empty list is forwarded as is.
     */
    override fun getPinchInstallPaymentTimeChange(
        uuid: String,
        loginSessionId: String,
        simulateId: String,
        installPaymentTimeChangeInfoList: List<InstallPaymentTimeChangeInfo>
    ): Single<PinchInstallPaymentTimeChangeResponse> {
        return pinchRemoteDataSource.getPinchInstallPaymentTimeChange(
            uuid,
            loginSessionId,
            simulateId,
            installPaymentTimeChangeInfoList
        )
    }

    override fun getPinchRevolveChange(uuid: String, loginSessionId: String, simulateId: String): Single<PinchRevolveChangeResponse> {
        return pinchRemoteDataSource.getPinchRevolveChange(
            uuid,
            loginSessionId,
            simulateId
        )
    }

    override fun getPinchRevolveChangeCourse(
        uuid: String,
        loginSessionId: String,
        simulateId: String,
        revolveCourseDiv: String
    ): Single<PinchRevolveCourseResponse>  {
        return pinchRemoteDataSource.getPinchRevolveChangeCourse(
            uuid,
            loginSessionId,
            simulateId,
            revolveCourseDiv
        )
    }

    /**
     * Like getPinchInstallChangeNotSimulation, this takes a payment amount but no simulateId.
     */
    override fun getPinchRevolveChangeSimulation(
        uuid: String,
        loginSessionId: String,
        paymentPreferAmt: String
    ): Single<PinchRevolveChangeSimulationResponse> {
        return pinchRemoteDataSource.getPinchRevolveChangeSimulation(
            uuid,
            loginSessionId,
            paymentPreferAmt
        )
    }
}
